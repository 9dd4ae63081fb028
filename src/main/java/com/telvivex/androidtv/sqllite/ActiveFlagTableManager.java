/*
 * Keeps a local SQLite copy of the active event list in one table of the shared telvivex_xiuchang
 * database, with a static in-memory copy in front of it. getInstance builds one manager, which
 * creates the table when it finds it missing or empty. insert replaces every row, gives all of
 * them one timestamp and drops the memory copy, so getAllList rebuilds it from the table on the
 * next read. isNeedRefresh uses the first row's timestamp to decide whether the list is older than
 * a day, and setUtilityMap publishes the rows into Utility.allActiveMap keyed by event flag.
 */
package com.telvivex.androidtv.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.androidtv.dal.ActiveEvent;
import com.telvivex.androidtv.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActiveFlagTableManager {
	public static final String DB_NAME = "telvivex_xiuchang";
	private final static String TABLE_NAME = "telvivex_xiuchang_activeflag";

	private final static String DB_ID = "telvivex_xiuchang_activeflag_id";

	private SQLiteDatabase db;
	private static final String eventflag = "eventflag";

	private static final String eventname = "eventname";

	private static final String logopic = "logopic";

	private static final String enterroompic = "enterroompic";

	private static final String createdtime = "createdtime";

	private static ActiveFlagTableManager activeDb = null;

	private TelvivexDbManager manager;

	/**
	 * The context is used only on the first call; later calls return the same instance whatever
	 * they pass.
	 */
	public static ActiveFlagTableManager getInstance(Context context) {
		if (activeDb == null) {
			activeDb = new ActiveFlagTableManager(context);
		}
		return activeDb;
	}

	/**
	 * Static cache shared by every call; null or empty means the next getAllList reads the table
	 * again.
	 */
	private static List<ActiveEvent> activeEventList;

	private ActiveFlagTableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context);
		db = manager.getReadableDatabase();

		// An existing but empty table also fails this check, so it is dropped and created again.
		if (!isExsist()) {
			this.createTable();
		}
	}

	/**
	 * 数据库表是否存在
	 * 
	 * @return
	 */
	public Boolean isExsist() {
		// True only when the query succeeds and returns at least one row; a query that throws
		// gives a null cursor and so false.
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
	 * 判断活动表是否需要重新获取
	 * 
	 * @return
	 */
	public Boolean isNeedRefresh() {// 如果数据库没数据或大于1天需要重新获取
		Boolean result = true;
		try {
			List<ActiveEvent> activeList = getAllList();
			if (activeList.size() > 0) {
				ActiveEvent active = activeList.get(0);
				long lastTime = Long.parseLong(active.getCreatedtime());
				long _now = new Date().getTime();
				// 86400000 ms is 24 hours: a first row stamped 1000 and read at 86401001 gives a
				// gap of 86400001, so a refresh is needed. An empty table keeps the default true,
				// and an unparsable stamp lands in the catch, also true.
				if (_now - lastTime > 86400000) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			result = true;
		}
		return result;
	}

	/** 创建sqlite表 */
	public void createTable() {
		db = manager.getWritableDatabase();
		// Dropping first means any rows the table held are lost whenever it is created.
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		String sql = "CREATE TABLE " + TABLE_NAME + " ("
				+ DB_ID
				+ " INTEGER primary key autoincrement, "
				+ eventflag
				+ " integer,"
				+ eventname
				+ " varchar(255),"
				+ logopic
				+ " varchar(255),"
				+ enterroompic
				+ " varchar(255),"
				+ createdtime
				+ " varchar(255) )";
		db.execSQL(sql);
	}

	/** 查询 */
	public Cursor select() {
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			// Null selection and columns return every row with all columns in table order; any
			// failure returns null instead of throwing.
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

	/** 通过flagId查询 */
	public Cursor selectByFlagId(int flagId) {
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			String where = eventflag + "=" + flagId;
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

	/** 添加 */
	public void insert(List<ActiveEvent> activeList) {
		try {
			// Replaces rather than appends: old rows go first, and every new row gets the same
			// millisecond stamp, so isNeedRefresh can read it from any row. If an insert throws
			// partway, the rows already written stay.
			clear();
			db = manager.getWritableDatabase();

			ContentValues cv;
			String _time = String.valueOf(new Date().getTime());

			for (ActiveEvent event : activeList) {
				cv = dealWithInfo(event, _time);
				db.insert(TABLE_NAME, null, cv);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reset even after a failure, so the next read reflects whatever the table now holds.
		activeEventList = null;
	}

	/** 删除 */
	public void delete(long id) {
		db = manager.getWritableDatabase();
		String where = DB_ID + " = ?";
		String[] whereValue = { Long.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	/** 处理数据 */
	private ContentValues dealWithInfo(ActiveEvent active, String _time) {
		ContentValues cv = new ContentValues();

		cv.put(eventflag, active.getEventFlag());
		cv.put(eventname, active.getEventName());
		cv.put(logopic, active.getLogoPic());
		cv.put(enterroompic, active.getEnterRoomPic());
		cv.put(createdtime, _time);

		return cv;
	}

	/**
	 * activeMap
	 */
	public void setUtilityMap() {
		List<ActiveEvent> actives = getAllList();
		for (ActiveEvent active : actives) {
			// A later row with the same event flag replaces the earlier entry.
			Utility.allActiveMap.put(active.getEventFlag(), active);
		}

	}

	public List<ActiveEvent> getAllList() {

		if (activeEventList == null || activeEventList.size() <= 0) {
			activeEventList = new ArrayList<ActiveEvent>();
			Cursor cursor = select();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ActiveEvent active = new ActiveEvent();
				long db_id = cursor.getLong(0);
				// Positions follow the CREATE TABLE order: 0 id, 1 eventflag, 2 eventname, 3
				// logopic, 4 enterroompic, 5 createdtime; a schema change must change these
				// indexes too.
				active.setEventFlag(cursor.getInt(1));
				active.setEventName(cursor.getString(2));
				active.setLogoPic(cursor.getString(3));
				active.setEnterRoomPic(cursor.getString(4));
				active.setCreatedtime(cursor.getString(5));
				activeEventList.add(active);
				cursor.moveToNext();
			}

			// 关闭游标
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
			return activeEventList;
		}
		return activeEventList;
	}

}
