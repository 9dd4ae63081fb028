/*
 * Stores the gift catalogue in one table of the shared telvivex_xiuchang database, tags it with a
 * catalogue version and keeps a static in-memory copy. The single manager captures the latest
 * version from Utility.baseInfo when it is built, and isNeedRefresh compares that version with the
 * one stored on the first row. insert(List) replaces the table and stamps every row with that
 * version, while insert(Gift) swaps one gift by server stage id. Readers get the cached list, a
 * per-type list sorted by ordernum, or Utility.giftMap keyed by stage id.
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

public class Gift51TableManager {
	public static final String DB_NAME = "telvivex_xiuchang";
	private final static String TABLE_NAME = "telvivex_xiuchang_gift51";

	private final static String DB_ID = "telvivex_xiuchang_gift51_id";

	private SQLiteDatabase db;

	/** 礼物名称 */
	private static final String stagename = "stagename";

	/** 礼物类型 */
	private static final String stagetype = "stagetype";

	/** 礼物ID */
	private static final String stageid = "stageid";

	/** 礼物版本 */
	private static final String version = "version";

	/** 礼物价格 */
	private static final String price = "price";

	private static final String unit = "unit";

	/** 礼物图片地址 */
	private static final String imageurl = "imageurl";

	/** 排序 */
	private static final String ordernum = "ordernum";

	private static Gift51TableManager giftDb = null;

	public static Gift51TableManager getInstance() {
		if (giftDb == null) {
			// Passes no context, so TelvivexDbManager must already have been created with a real
			// one.
			giftDb = new Gift51TableManager(Utility.baseInfo.getLatestGiftVersion51());
		}
		return giftDb;
	}

	private static List<Gift> giftList;

	private TelvivexDbManager manager;

	public static Map<Integer, Gift> giftMap;

	/**
	 * Captured once at construction, so later changes in Utility.baseInfo are not seen by this
	 * singleton.
	 */
	private int newVersion = -1;

	private Gift51TableManager(int _version) {
		manager = TelvivexDbManager.getInstance(null);
		db = manager.getReadableDatabase();
		newVersion = _version;

		// An existing but empty table also fails the check and is recreated.
		if (!isExsist()) {
			this.createTable();
		}

		giftList = null;

	}

	/**
	 * 数据库表是否存在
	 * 
	 * @return
	 */
	public Boolean isExsist() {
		Boolean result = false;
		Cursor cursor = select();
		if (cursor != null && cursor.getCount() != 0) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 判断礼物表是否需要重新获取
	 * 
	 * @return
	 */
	public Boolean isNeedRefresh() {// 如果数据库没数据或版本低于最新版本需要重新获取

		// Example: newVersion 7 with a first row at 5 gives true, and with 7 stored gives false.
		// An empty table counts as -1, so any newVersion of 0 or more asks for a refresh.
		int tableV = -1;
		List<Gift> gifts = getAllGiftList();
		if (gifts.size() > 0) {
			tableV = gifts.get(0).getVersion();
		}

		if (newVersion > tableV) {
			return true;
		}

		return false;
	}

	/** 创建sqlite表 */
	public void createTable() {
		db = manager.getWritableDatabase();
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		// The column order here fixes the positions getAllGiftList reads by index: 0 id, 1
		// stageid, 2 stagename, 3 stagetype, 4 price, 5 imageurl, 6 ordernum, 7 unit, 8 version.
		String sql = "CREATE TABLE " + TABLE_NAME + " (" + DB_ID
				+ " INTEGER primary key autoincrement, " + stageid
				+ " integer," + stagename + " varchar(255)," + stagetype
				+ " integer," + price + " integer," + imageurl
				+ " varchar(255)," + ordernum + " integer," + unit
				+ " varchar(255)," + version + " integer )";
		db.execSQL(sql);
	}

	/** 查询 */
	public Cursor select() {
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

			return cursor;
		} catch (Exception e) {
			return null;
		}
	}

	/** 通过id查询 */
	public Cursor selectByDBId(long DBId) {
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			String where = DB_ID + " = " + DBId;
			cursor = db.query(TABLE_NAME, null, where, null, null, null, null);
			return cursor;
		} catch (Exception e) {
			return null;
		}
	}

	/** 通过服务器id查询 */
	public Cursor selectByStageId(long stageid) {
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			// The qualified name picks the column-name constant, because the parameter of the same
			// name shadows it.
			String where = Gift51TableManager.stageid + "=" + stageid;
			cursor = db.query(TABLE_NAME, null, where, null, null, null, null);
			return cursor;
		} catch (Exception e) {

			return null;
		}
	}

	/** 清空表 */
	public void clear() {
		try {
			db = manager.getReadableDatabase();

			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {

		}
	}

	/**
	 * giftMap
	 */
	public void setUtilityMap() {
		List<Gift> gifts = getAllGiftList();
		for (Gift gift : gifts) {
			// Rows sharing a stage id overwrite each other, so the later row wins.
			Utility.giftMap.put(gift.getStageid(), gift);
		}

	}

	public List<Gift> getAllGiftList() {

		// The static cache is refilled only when it is null or empty; an empty table is therefore
		// read again on every call.
		if (giftList == null || giftList.size() <= 0) {
			giftList = new ArrayList<Gift>();
			Cursor cursor = select();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Gift gift = new Gift();
				long db_id = cursor.getLong(0);
				gift.setStageid(cursor.getInt(1));
				gift.setStagename(cursor.getString(2));
				gift.setStagetype(cursor.getInt(3));
				gift.setPrice(cursor.getInt(4));
				gift.setImageurl(cursor.getString(5));
				gift.setOrdernum(cursor.getInt(6));
				gift.setUnit(cursor.getString(7));
				gift.setVersion(cursor.getInt(8));

				giftList.add(gift);
				cursor.moveToNext();
			}

			// 关闭游标
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
			return giftList;
		}
		return giftList;
	}

	/**
	 * Filters the cached list by type into a new list and sorts only that copy with
	 * ComparatorGift; the cache keeps table order.
	 */
	public List<Gift> getGiftListByType(int stagetype) {
		List<Gift> allList = getAllGiftList();
		List<Gift> result = new ArrayList<Gift>();
		for (Gift gift : allList) {
			if (gift.getStagetype() == stagetype) {
				result.add(gift);
			}
		}

		Collections.sort(result, new ComparatorGift());
		return result;
	}

	/** 添加 */
	public void insert(List<Gift> giftList) {
		try {
			clear();
			db = manager.getWritableDatabase();

			ContentValues cv;

			for (Gift gift : giftList) {
				cv = dealWithInfo(gift);
				db.insert(TABLE_NAME, null, cv);
			}

			// 记录版本
			ContentValues cvVersion = new ContentValues();
			// dealWithInfo writes version -1, and this whole-table update gives every row
			// newVersion. If an insert throws first, no update runs, so the rows keep -1 and
			// isNeedRefresh reports them stale for any newVersion of 0 or more.
			cvVersion.put(version, newVersion);
			db.update(TABLE_NAME, cvVersion, null, null);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reset even after a failure, so the next read reloads from the table.
		Gift51TableManager.giftList = null;
	}

	/** 添加 */
	public long insert(Gift gift) {

		// Deletes every existing row with this stage id before inserting, so the id appears once
		// afterwards. Returns the new row id from SQLiteDatabase.insert, which is -1 when the
		// insert fails.
		Cursor cursor = selectByStageId(gift.getStageid());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				long db_id = cursor.getLong(0);
				delete(db_id);
				cursor.moveToNext();
			}
		}
		cursor.close();

		db = manager.getWritableDatabase();

		ContentValues cv = dealWithInfo(gift);

		// This single row keeps the version -1 that dealWithInfo writes.
		return db.insert(TABLE_NAME, null, cv);
	}

	/** 删除 */
	public void delete(long id) {
		db = manager.getWritableDatabase();
		String where = DB_ID + " = ?";
		String[] whereValue = { Long.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	/** 处理数据 */
	private ContentValues dealWithInfo(Gift gift) {
		ContentValues cv = new ContentValues();
		cv.put(stageid, gift.getStageid());
		cv.put(stagename, gift.getStagename());
		cv.put(stagetype, gift.getStagetype());
		cv.put(price, gift.getPrice());
		cv.put(imageurl, gift.getImageurl());
		cv.put(ordernum, gift.getOrdernum());
		cv.put(unit, gift.getUnit());
		cv.put(version, -1);

		return cv;
	}

	public class ComparatorGift implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			Gift gift0 = (Gift) arg0;
			Gift gift1 = (Gift) arg1;

			// Sorts in descending ordernum: comparing ordernum 9 with ordernum 3 gives 3 - 9 = -6,
			// so the gift with 9 comes first.
			return (gift1.getOrdernum() - gift0.getOrdernum());
		}
	}
}
