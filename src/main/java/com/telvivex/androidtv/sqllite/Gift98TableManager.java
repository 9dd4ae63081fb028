/*
 * Handles a second gift table, built the same way, with its own table and id column, and caches
 * its rows in a static list shared by every instance. Construction drops and recreates the table
 * when a full query finds no rows, and then clears the cache. getAllGiftList loads the cache once
 * and reuses it until a batch insert nulls it. isNeedRefresh checks the first cached row's version
 * against the version taken at construction, and the batch insert writes that version into every
 * row.
 */
package com.telvivex.androidtv.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Gift98TableManager {
	public static Map<Integer, Gift> giftMap;
	
	private static final String DB_ID = "telvivex_xiuchang_gift98_id";
	public static final String DB_NAME = "telvivex_xiuchang";
	
	private static final String TABLE_NAME = "telvivex_xiuchang_gift98";
	
	private static final String stageid = "stageid";
	
	private static final String stagename = "stagename";
	
	private static final String stagetype = "stagetype";
	
	private static final String price = "price";
	
	private static final String imageurl = "imageurl";
	
	private static final String ordernum = "ordernum";
	
	private static final String unit = "unit";
	
	//版本
	private static final String version = "version";
	
	private static Gift98TableManager giftDb = null;
	
	private int newVersion;
	
	private static List<Gift> giftList;
	
	private TelvivexDbManager manager;
	
	private SQLiteDatabase db;
	
	/**
	 * The first call fixes the version to Utility.baseInfo.getLatestGiftVersion98(); later calls
	 * return the same instance, whatever baseInfo holds then.
	 */
	public static Gift98TableManager getInstance() {
		if(giftDb == null){
			giftDb = new Gift98TableManager(Utility.baseInfo.getLatestGiftVersion98());
		}
		return giftDb;
	}
	
	/**
	 * The cache field is static, so each new instance clears the list that every other instance
	 * reads.
	 */
	public Gift98TableManager(int _version) {
		newVersion = _version;
		manager = TelvivexDbManager.getInstance(null);
		db = manager.getReadableDatabase();
		// A null cursor or a table with zero rows both count as missing, so an empty table is
		// dropped and built again.
		if(!isExsist()){
			createTable();
		}
		giftList = null;
	}
	
	public Boolean isExsist(){
		Cursor cursor = this.select();
		if(cursor == null || cursor.getCount() == 0){
			if(cursor != null)
				cursor.close();
			return false;
		}else{
			cursor.close();
			return true;
		}
	}
	
	/**
	 * 判断是否需要刷新
	 * return true 需要刷新 ; return false 不需要刷新
	 */
	public Boolean isNeedRefresh() {
		int tableV = -1;
		List<Gift> gifts = getAllGiftList();
		// Example: the constructor gets version 4; a first row at 2 gives true and a first row at
		// 4 gives false. An empty table keeps tableV at -1. Rows added by the single insert carry
		// -1.
		if(gifts.size() > 0)
			tableV = gifts.get(0).getVersion();
		
		return newVersion > tableV ? true : false; 
	}
	
	public void createTable(){
		db = manager.getWritableDatabase();
		// The drop makes createTable wipe an existing table before building it again.
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		
		// getAllGiftList reads columns by position 0 to 8 in this order, so the two must change
		// together.
		String sql = "CREATE TABLE " + TABLE_NAME +
				" (" + DB_ID + " INTEGER primary key autoincrement, "
					+ stageid + " integer,"
					+ stagename + " varchar(255),"
					+ stagetype + " integer,"
					+ price + " integer,"
					+ imageurl + " varchar(255),"
					+ ordernum + " integer,"
					+ unit + " varchar(255),"
					+ version + " integer "
					+ ")";
		db.execSQL(sql);
	}
	
	public Cursor select(){
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
			// On any exception the cursor stays null and the error is discarded.
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		}catch(Exception e){}
		return cursor;
	}
	
	public Cursor selectByDBId(long dbId){
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, DB_ID + " = " + dbId, null, null, null, null);
		}catch(Exception e){}
		return cursor;
	}
	
	public Cursor selectByStageId(long _stageid){
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, stageid + "=" + _stageid, null, null, null, null);
		}catch(Exception e){}
		return cursor;
	}
	
	public void clear(){
		try{
			db = manager.getReadableDatabase();
			db.delete(TABLE_NAME, null, null);
		}catch(Exception e){}
	}
	
	public void setUtilityMap(){
		List<Gift> gifts	= this.getAllGiftList();
		for(Gift gift : gifts){
			// Keyed by stageid: if two rows share a stageid, the one read later wins in
			// Utility.giftMap.
			Utility.giftMap.put(gift.getStageid(), gift);
		}
	}
	
	public List<Gift> getAllGiftList(){
		// An empty cache counts the same as no cache, so an empty table is queried again on each
		// call.
		if(giftList == null || giftList.size() <= 0){
			giftList = new ArrayList<Gift>();
			Cursor cursor = this.select();
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
            	Gift gift = new Gift();
            	// The row id in position 0 is read and thrown away; Gift gets no id field from
            	// here.
            	cursor.getLong(0); //DB ID
            	gift.setStageid(cursor.getInt(1));
            	gift.setStagename(cursor.getString(2));
            	gift.setStagetype(cursor.getInt(3));
            	gift.setPrice(cursor.getInt(4));
            	gift.setImageurl(cursor.getString(5));
            	gift.setOrdernum(cursor.getInt(6));
            	gift.setUnit(cursor.getString(7));
            	gift.setVersion(cursor.getInt(8));
            	giftList.add(gift);
            }
            if (cursor != null)
            	try{cursor.close();}catch(Exception e){}
			return giftList;
		}else{
			return giftList;
		}
	}
	
	/**
	 * Works on a fresh list, so the sort by ComparatorGift does not reorder the shared cache.
	 */
	public List<Gift> getGiftListByType(int type){
		List<Gift> allList = this.getAllGiftList();
		List<Gift> result = new ArrayList<Gift>();
		for(Gift gift : allList){
			if(gift.getStagetype() == type){
				result.add(gift);
			}
		}
		
		Collections.sort(result, new ComparatorGift());
		return result;
	}
	
	
	/**
	 * 批量添加记录
	 * @param giftList
	 */
	public void insert(List<Gift> giftList) {
		try {
			// After clear the table holds only the given gifts; with an empty list, no rows are
			// left.
			this.clear();
			db = manager.getWritableDatabase();
			// Rows go in with version -1 from dealWithInfo, and one update then gives all of them
			// newVersion.
			for(Gift gift : giftList) {
				ContentValues cv = dealWithInfo(gift);
				db.insert(TABLE_NAME, null, cv);
			}
			
			ContentValues cvVersion = new ContentValues();
			cvVersion.put(Gift98TableManager.version, newVersion);
			db.update(TABLE_NAME, cvVersion, null, null);
		} catch (Exception e) {
			// The exception is printed and dropped; rows inserted so far remain, and the cache
			// reset still runs.
			e.printStackTrace();
		}
		// The parameter giftList shadows the static field, so the class prefix is required;
		// clearing the field makes the next read load the new rows.
		Gift98TableManager.giftList = null;
	}
	
	/**
	 * 添加一条记录
	 * @param gift
	 * @return long id
	 */
	public long insert(Gift gift){
		// Rows that share this stageid are deleted first, one delete per row id, so only the new
		// row remains for it. The new row has version -1, and the cache is left as it is. The
		// result is the new row id, or -1 if SQLiteDatabase.insert fails.
		Cursor cursor = selectByStageId(gift.getStageid());
		if(cursor != null && cursor.getCount() > 0){
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
				long dbId = cursor.getLong(0);
				delete(dbId);
            }
		}
		cursor.close();
		
		db = manager.getWritableDatabase();
		ContentValues cv = dealWithInfo(gift);
		return db.insert(TABLE_NAME, null, cv);
	}
	
	//删除单条信息
	public void delete(long id){
		db = manager.getWritableDatabase();
		String where = DB_ID + " = ?";
		String[] whereValue = {Long.toString(id)};
		db.delete(TABLE_NAME, where, whereValue);
	}
	
	/**
	 * Fills every column except the row id; version is set to -1 until a batch insert replaces it.
	 */
	private ContentValues dealWithInfo(Gift gift){
		ContentValues cv = new ContentValues();
		cv.put(Gift98TableManager.stageid, gift.getStageid());
		cv.put(Gift98TableManager.stagename, gift.getStagename());
		cv.put(Gift98TableManager.stagetype, gift.getStagetype());
		cv.put(Gift98TableManager.price, gift.getPrice());
		cv.put(Gift98TableManager.imageurl, gift.getImageurl());
		cv.put(Gift98TableManager.ordernum, gift.getOrdernum());
		cv.put(Gift98TableManager.unit, gift.getUnit());
		cv.put(Gift98TableManager.version, -1);
		return cv;
	}
	
    /**
     * For gifts with ordernum 2 and 9, compare returns 9 - 2 = 7, so the 9 goes ahead of the 2 in
     * the sorted list.
     */
    public class ComparatorGift implements Comparator{

		@Override
		public int compare(Object obj1, Object obj2) {
			Gift gift1 = (Gift) obj1;//强制转型   
			Gift gift2 = (Gift) obj2; 
			
			return gift2.getOrdernum()-gift1.getOrdernum();                //按ordernum从大到小排序   
		}   
     }
			
    
}
