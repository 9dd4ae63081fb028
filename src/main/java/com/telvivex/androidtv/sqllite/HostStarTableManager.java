/*
 * Keeps host star entries in an SQLite table, each stamped with an expiry time, and caches them in
 * a static list. The batch insert replaces every row and gives all of them the same expiry: the
 * earlier of eight days after the start of the week and the time DateUtil gives for the month at
 * offset 1. isNeedRefresh reads the expiry of the first cached row and compares it with the
 * current time. getAllList loads the cache from select() and returns that same list until a batch
 * insert sets it to null.
 */
package com.telvivex.androidtv.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.androidtv.dal.HostStarInfo;
import com.telvivex.androidtv.util.DateUtil;
import com.telvivex.androidtv.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 明星操作
 */
public class HostStarTableManager {
	private static final String DB_ID = "telvivex_xiuchang_host_star_id";
	public static final String DB_NAME = "telvivex_xiuchang";
	
	private static final String TABLE_NAME = "telvivex_xiuchang_host_star";
	private static final String kind = "kind";
	private static final String stageId = "stageId";
	private static final String flag = "flag";
	//消息有效日期（毫秒时间戳）
	private static final String effecttime = "effecttime";
	//有效日期字符串
	private static final String effectstr = "effectstr";
	
	
	private static HostStarTableManager tabManager = null;
	
	/**
	 * Static cache, rebuilt while it is empty or after a batch insert resets it.
	 */
	private static List<HostStarInfo> hostStarList;
	
	private TelvivexDbManager manager;
	
	private SQLiteDatabase db;
	
	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static HostStarTableManager getInstance(Context context) {
		if(tabManager == null){
			tabManager = new HostStarTableManager(context);
		}
		return tabManager;
	}
	
	private HostStarTableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context);
		db = manager.getReadableDatabase();
		// A failed query or a table with no rows counts as missing, so an empty table is dropped
		// and recreated.
		if(!isExsist()){
			createTable();
		}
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
		// Starts at true, so an empty table, an effecttime that does not parse, or any exception
		// all ask for a refresh.
		Boolean result = true;
		try{
			List<HostStarInfo>  starList = getAllList();
			if(starList.size()>0){
				HostStarInfo star = starList.get(0);
				
				long lastTime = Long.parseLong(star.getEffecttime());
				long _now = (new Date()).getTime();
				// Example: effecttime 1000 and now 1500 give 500 > 0, so a refresh is needed; when
				// the two are equal the result is false.
				result = (_now - lastTime) > 0 ? true : false;
			}
		}catch(Exception e){
			result = true;
		}
		return result; 
	}
	
	public void createTable(){
		db = manager.getWritableDatabase();
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		
		// getAllList reads these columns by position, 0 for the row id through 5, so changing this
		// order means changing those reads.
		String sql = "CREATE TABLE " + TABLE_NAME +
				" (" + DB_ID + " INTEGER primary key autoincrement, "
					+ kind + " integer,"
					+ stageId + " integer,"
					+ flag + " integer,"
					+ effecttime + " varchar(255),"
					+ effectstr + " varchar(255) "
					+ ")";
		db.execSQL(sql);
	}
	
	public void setUtilityMap(){
		// Assigns the cached list object itself; after a batch insert nulls the cache, Utility
		// keeps the old list until this is called again.
		Utility.hostStarInfoList = this.getAllList();
	}
	
	public Cursor select(){
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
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
	
	public void clear(){
		try{
			db = manager.getReadableDatabase();
			db.delete(TABLE_NAME, null, null);
		}catch(Exception e){}
	}
	/**
	 * 批量添加记录
	 * @param starList
	 */
	public void insert(List<HostStarInfo> starList) {
		try {
			// Clearing first means all rows afterwards share one expiry computed here.
			this.clear();
			db = manager.getWritableDatabase();
			Date date = new Date();

			long weekStart = DateUtil.getFirstDayOfWeek(date).getTime();
			// 1000L * 60 * 60 * 24 * 8 = 691,200,000 ms, eight days; the L suffix keeps the
			// product in long arithmetic.
			long nextWeek = weekStart + 1000L * 60 * 60 * 24 * 8;
			long nextMonth = DateUtil.getFirstDayOfMonth(date, 1).getTime();
			// The earlier instant wins: if the week-based time falls 6 days from now and the month
			// time 3 days, every row expires at the month time.
			long effectTime =  Math.min(nextWeek, nextMonth);
			Date dateEff = new Date(effectTime);
			// Stored as decimal milliseconds in a varchar column; isNeedRefresh turns it back into
			// a number with Long.parseLong.
			String _time = String.valueOf(effectTime);
			
			for(HostStarInfo star : starList) {
				ContentValues cv = dealWithInfo(star,_time,DateUtil.formatToYYYYMMDD(dateEff));
				db.insert(TABLE_NAME, null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nulling the cache makes the next getAllList reread the table, even if inserting failed
		// partway.
		hostStarList = null;
	}
	//删除单条信息
	public void delete(long id){
		db = manager.getWritableDatabase();
		String where = DB_ID + " = ?";
		String[] whereValue = {Long.toString(id)};
		db.delete(TABLE_NAME, where, whereValue);
	}
	/**
	 * The two time values come from the caller and are the same for every row; the star supplies
	 * only kind, stageId and flag.
	 */
	private ContentValues dealWithInfo(HostStarInfo star,String _time,String _timeStr){
		ContentValues cv = new ContentValues();
		cv.put(HostStarTableManager.kind, star.getKind());
		cv.put(HostStarTableManager.stageId, star.getStageId());
		cv.put(HostStarTableManager.flag, star.getFlag());
		cv.put(HostStarTableManager.effecttime, _time);
		cv.put(HostStarTableManager.effectstr, _timeStr);
		return cv;
	}
	public List<HostStarInfo> getAllList(){
		if(hostStarList == null || hostStarList.size() <= 0){
			hostStarList = new ArrayList<HostStarInfo>();
			Cursor cursor = this.select();
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
            	HostStarInfo star = new HostStarInfo();
            	// Only positions 1 to 4 are copied, so each HostStarInfo loaded here has the
            	// numeric expiry but not the formatted date string.
            	cursor.getLong(0);
            	star.setKind(cursor.getInt(1));
            	star.setStageId(cursor.getInt(2));
            	star.setFlag(cursor.getInt(3));
            	star.setEffecttime(cursor.getString(4));
            	
            	hostStarList.add(star);
            }
            if (cursor != null)
            	try{cursor.close();}catch(Exception e){}
			return hostStarList;
		}else{
			return hostStarList;
		}
	}
	
}
