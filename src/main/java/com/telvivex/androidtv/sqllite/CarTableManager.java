/*
 * Mirrors the car list in one table of the shared telvivex_xiuchang database, with a static
 * in-memory copy in front of it. The single manager creates the table when it is missing or empty.
 * insert swaps in a new list, stamps every row with the current time and drops the memory copy,
 * which getAllList then reloads from the table. isNeedRefresh treats data older than cacheTime as
 * stale, and setUtilityMap hands the cached list to Utility.allCarList.
 */
package com.telvivex.androidtv.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarTableManager {
	public static final String DB_NAME = "telvivex_xiuchang";
	private final static String TABLE_NAME = "telvivex_xiuchang_carlist_0101";

	private final static String DB_ID = "telvivex_xiuchang_carlist_0101_id";

	private SQLiteDatabase db;

	/** 创建时间 */
	private static final String createdtime = "createdtime";

	/** 车ID */
	private static final String car_id = "car_id";

	/** 车名字 */
	private static final String car_name = "car_name";

	/** 车价格 */
	private static final String car_price = "car_price";

	/** 车图片地址 */
	private static final String car_image = "car_image";

	/** 车状态 */
	private static final String car_state = "car_state";

	/** 车图片ID */
	private static final String car_imageid = "car_imageid";

	/** 车PNG图片地址 */
	private static final String car_image_png = "car_image_png";

	/** 单例 */
	private static CarTableManager tabManager = null;

	/**
	 * Only the first call's context matters; the same instance is returned afterwards.
	 */
	public static CarTableManager getInstance(Context context) {
		if (tabManager == null) {
			tabManager = new CarTableManager(context);
		}
		return tabManager;
	}

	private static List<Car> carTableList;

	private TelvivexDbManager manager;

	/** 缓存时间 */
	private static int cacheTime = 3600000 * 24;

	private CarTableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context);
		db = manager.getReadableDatabase();

		// An existing but empty table also counts as absent and is recreated.
		if (!isExsist()) {
			this.createTable();
		}

		// The static cache is reset when the singleton is built, so the first read comes from the
		// table.
		carTableList = null;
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
	 * 判断车表是否需要重新获取
	 * 
	 * @return
	 */
	public Boolean isNeedRefresh() {// 如果数据库没数据或大于24小时需要重新获取
		Boolean result = true;
		try {
			List<Car> carList = getAllList();
			if (carList.size() > 0) {
				Car car = carList.get(0);
				// getEndTime holds the createdtime column (index 7), which insert fills with the
				// save time in milliseconds.
				long lastTime = Long.parseLong(car.getEndTime());
				long _now = new Date().getTime();
				// cacheTime is 3600000 * 24 = 86400000 ms, one day: rows saved at 5000 and checked
				// at 86405001 give a gap of 86400001, so a refresh is needed. An empty list or an
				// unparsable stamp also returns true.
				if (_now - lastTime > cacheTime) {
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
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		// The column order here fixes the positions getAllList reads by index.
		String sql = "CREATE TABLE " + TABLE_NAME + " (" + DB_ID
				+ " INTEGER primary key autoincrement, " + car_id
				+ " integer," + car_name + " varchar(255)," + car_price
				+ " integer," + car_image + " varchar(255)," + car_state
				+ " integer," + car_imageid + " integer," + createdtime
				+ " varchar(255)," + car_image_png + " varchar(255) )";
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

	/** 清空表 */
	public void clear() {
		try {
			db = manager.getReadableDatabase();

			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {

		}
	}

	/** 添加 */
	public void insert(List<Car> carList) {
		try {
			clear();
			db = manager.getWritableDatabase();

			ContentValues cv;
			String _time = String.valueOf(new Date().getTime());

			for (Car car : carList) {
				// Rows are first written with createdtime "0"; the update below overwrites it.
				cv = dealWithInfo(car, "0");
				db.insert(TABLE_NAME, null, cv);
			}

			// 记录时间
			ContentValues cvVersion = new ContentValues();
			cvVersion.put(createdtime, _time);
			// With no where clause, every row gets the same stamp. If an insert throws before this
			// point, the saved rows keep "0", which parses to 0, so isNeedRefresh reports them as
			// stale.
			db.update(TABLE_NAME, cvVersion, null, null);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reset even after a failure, so the next getAllList reloads from the table.
		carTableList = null;
	}

	/** 删除 */
	public void delete(long id) {
		db = manager.getWritableDatabase();
		String where = DB_ID + " = ?";
		String[] whereValue = { Long.toString(id) };
		// The id is passed as a bound argument, while the select methods build their where clause
		// by concatenation.
		db.delete(TABLE_NAME, where, whereValue);
	}

	/** 处理数据 */
	private ContentValues dealWithInfo(Car car, String _time) {
		ContentValues cv = new ContentValues();
		cv.put(car_id, car.getCarID());
		cv.put(car_name, car.getCarName());
		cv.put(car_price, car.getCarPrice());
		cv.put(car_image, car.getCarImage());
		cv.put(car_state, car.getCarState());
		cv.put(car_imageid, car.getCarimageid());
		cv.put(createdtime, _time);
		cv.put(car_image_png, car.getCarPngImage1());
		return cv;
	}

	/**
	 * Utility
	 */
	public void setUtilityMap() {
		// Shares the cached list object itself. After insert nulls the cache, Utility.allCarList
		// keeps the old list until this is called again.
		Utility.allCarList = getAllList();
	}

	public List<Car> getAllList() {

		if (carTableList == null || carTableList.size() <= 0) {
			carTableList = new ArrayList<Car>();
			Cursor cursor = select();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Car car = new Car();
				long db_id = cursor.getLong(0);
				// Indexes follow the CREATE TABLE order: 0 id, 1 car_id, 2 car_name, 3 car_price,
				// 4 car_image, 5 car_state, 6 car_imageid, 7 createdtime, 8 car_image_png.
				car.setCarID(cursor.getInt(1));
				car.setCarName(cursor.getString(2));
				car.setCarPrice(cursor.getInt(3));
				car.setCarImage(cursor.getString(4));
				car.setCarState(cursor.getInt(5));
				car.setCarimageid(cursor.getInt(6));
				car.setEndTime(cursor.getString(7));
				car.setCarPngImage1(cursor.getString(8));
				carTableList.add(car);
				cursor.moveToNext();
			}

			// 关闭游标
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
			return carTableList;
		}
		return carTableList;
	}
}
