/*
 * Keeps a history of rooms in one SQLite table. The first getInstance call builds the single
 * shared instance, and its constructor creates the table when select finds no rows. insert writes
 * a Room, replacing any earlier rows with the same roomid and carrying their entry count forward
 * plus one. getHistoryRoom reads the table back through select, ordered by entry count and then by
 * newest row, and turns each row into a Room with getRoomByCursor, which reads columns by position
 * and so depends on the column order set in createTable. The db field is shared by all methods:
 * each one fetches a fresh handle from manager before use, and the write paths close it through
 * closeDB afterwards.
 */
package com.telvivex.androidtv.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.androidtv.dal.Room;

import java.util.ArrayList;
import java.util.List;

public class RoomTableManager {

	/**
	 * Also prefixes the table and id column names, which gives table telvivex_xiuchang_room_his
	 * and id column telvivex_xiuchang_room_his_id.
	 */
	public static final String DB_NAME="telvivex_xiuchang";

	private static final String TABLE_NAME = DB_NAME + "_room" + "_his"; // 表名称
	/**
	 * Every query and write method reassigns this from manager, and closeDB sets it to null, so
	 * its value between calls should not be relied on.
	 */
	private SQLiteDatabase db; // 数据库操作类
	private TelvivexDbManager manager; // 管理器
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static RoomTableManager tabManager = null;
	
	/**
	 * Upper bound on the rows getHistoryRoom turns into Room objects.
	 */
	private static final int DB_RETURN_CNT = 20; //查询最大返回数量
	
	//-----------------
	private static final String DB_ID = TABLE_NAME + "_id"; // 表自增列，数据库字段
	
	/**
	 * Column names, declared in the order createTable lays the columns out. getRoomByCursor reads
	 * them by index 1 to 19 in this same order, so a new or moved column must be changed here, in
	 * createTable, in dealWithInfo and in getRoomByCursor together.
	 */
	private static final String roomid = "roomid", //房间Id
	roomname = "roomname", //房间名字
	usercount = "usercount", //连接数量
	image="image", //图片url
	srvip="srvip", //后台服务器ip地址
	port="port", //后台服务器端口
	onlineuser="onlineuser", //当期房间观看人数
	mngerid="mngerid", //管理员标识
	level = "level", //房间等级
	mngeridname="mngeridname", //管理员昵称
	sex="sex", //房间性质
	
	roomipaddr_ctc = "roomipaddr_ctc",
	port_ctc = "port_ctc",
	roomipaddr_cnc = "roomipaddr_cnc",
	port_cnc = "port_cnc",
	
			
	parterid = "parterid", //合作商标示
	roomflag = "roomflag", //房间标识
	agentsrvlist = "agentsrvlist",
	room_in_cnt = "room_in_cnt";
			
			
	/**
	 * 取得一个数据库操作句柄
	 */
	public static RoomTableManager getInstance(Context context) {
		// Once the instance exists, the Context passed on later calls is ignored.
		if ( tabManager == null ){
			tabManager= new RoomTableManager(context);
		}
		return tabManager;
	}
	
	/**
	 * 创建管理器，并用它创建一个数据库操作类
	 */
	private RoomTableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context); 
		db = manager.getReadableDatabase();
		// An empty table is treated the same as a missing one, so when no rows are found
		// createTable runs and drops any existing table before creating it again.
		if (!isExsist()) {
			createTable();
		}
	}

	/**
	 * 检查表是否已经存在
	 */
	public Boolean isExsist() {
		Cursor c = select();
		// A null cursor (select caught an error, such as a missing table) and a zero-row cursor
		// both give false.
		if (c != null&&c.getCount()!=0) {
			c.close();
			return true;
		} else {
			if (c != null)
				c.close();
			return false;
		}
	}
	/**
	 * 创建表
	 */
	public void createTable() {
		db = manager.getWritableDatabase();
		String sql = "";
		// Dropping first lets CREATE TABLE run without an IF NOT EXISTS clause, and any rows
		// already stored are lost.
		sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		
		// The column order here sets the indexes getRoomByCursor reads: 0 is the autoincrement id,
		// 1 is roomid, and so on through 19, room_in_cnt.
		sql = "CREATE TABLE " + TABLE_NAME + " ("
				+ DB_ID + " INTEGER primary key autoincrement, "
				+ roomid + " integer," 
				+ roomname + " varchar(255),"
				+ usercount + " integer,"
				+ image + " varchar(255)," 
				+ srvip + " varchar(255)," 
				+ port + " integer,"
				+ onlineuser + " integer," 
				+ mngerid + " integer," 
				+ level + " integer,"
				+ mngeridname + " varchar(255)," 
				+ sex + " integer,"
				+ roomipaddr_ctc + " varchar(255)," 
				+ port_ctc + " integer,"
				+ roomipaddr_cnc + " varchar(255)," 
				+ port_cnc + " integer,"
				+ parterid + " integer," 
				+ roomflag + " integer,"
				+ agentsrvlist + " varchar(255),"
				+ room_in_cnt + " integer"
			
				+ " )";
		db.execSQL(sql);
	}

	/**
	 * 查询表信息
	 * 
	 */
	public Cursor select() {
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			// Null columns return every column in table order. Sorting by room_in_cnt descending,
			// then id descending, puts the most-entered rooms first and breaks ties by the most
			// recent insert: rows id5 count 3, id9 count 1 and id7 count 1 come back as 5, 9, 7.
			cursor = db.query(TABLE_NAME, null, null, null, null, null, 
					room_in_cnt+" desc "+" , "+DB_ID+" desc");
		} catch (Exception e) {

		}
		// Null if the query threw; the caller owns the returned cursor and must close it.
		return cursor;
	}
	
	/**
	 * 按自增id查询单条记录
	 * 
	 * @param id
	 *            long
	 * @return Cursor
	 */
	public Cursor selectByDBId(long id) {
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			// The id is a long, so concatenating it into the where clause only ever adds digits.
			cursor = db.query(TABLE_NAME, null, 
					DB_ID+" = " + id, 
					null, null, null, null);
		} catch (Exception e) {
		}
		return cursor;
	}
	
	/**
	 * Returns every row whose roomid equals the argument, unsorted, or null if the query threw.
	 */
	public Cursor selectByRoomId(int _roomid) {
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, 
					roomid + "=" +_roomid , null, null, null, null);
		} catch (Exception e) {
		}
		return cursor;
	}
	
	/**
	 * 插入房间信息
	 * 
	 */
	public void insertbyroom(Room room) {
		// Plain insert with no duplicate check, using room_in_cnt exactly as the Room holds it;
		// the handle is closed after writing.
		db = manager.getWritableDatabase();
		ContentValues cv = dealWithInfo(room);
		db.insert(TABLE_NAME, null, cv);
		closeDB();
	}
	
	
	/**
	 * 插入房间信息，已有同房间记录时先删除，进入次数在原记录上加一
	 * 
	 */
	public long insert(Room room) {
		long rowid = -1;
		try{
			// Each row for this room is read and then deleted by its id in column 0, so after the
			// loop no row for the room is left, and tempRoom holds the last row read.
			Cursor cr=selectByRoomId(room.getRoomid());
			Room tempRoom=new Room();
			if (cr != null && cr.getCount()>0) {
				cr.moveToFirst();
				while (!cr.isAfterLast()) {
					tempRoom=getRoomByCursor(cr);
					long dbId = cr.getLong(0);
					// 先删除
					delete(dbId);
					cr.moveToNext();
				}
			}
			cr.close();
			// With a prior row, the count becomes its old room_in_cnt plus one (2 becomes 3). With
			// none, tempRoom is a freshly constructed Room, and the count is that object's default
			// plus one. This changes the caller's Room object.
			room.setRoomInCnt(tempRoom.getRoomInCnt()+1);
			db = manager.getWritableDatabase();
			ContentValues cv = dealWithInfo(room);
			// Returns the new row id; stays -1 if anything above threw.
			rowid = db.insert(TABLE_NAME, null, cv);
			closeDB();
			}catch(Exception e){
					e.printStackTrace();
			}
		return rowid;
	}
	/**
	 * 按id删除
	 * 
	 */
	public void delete(long id) {
		db = manager.getWritableDatabase();
		String where = DB_ID + " = ?";
		// Bound as a parameter rather than concatenated into the where clause.
		String[] whereValue = { Long.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
		closeDB();
	}
	
	/**
	 * 对房间信息进行处理，然后返回ContentValues
	 * 
	 * @param room
	 * @return
	 */
	private ContentValues dealWithInfo(Room room) {
		// 下面对数据进行处理，写入数据库
		ContentValues cv = new ContentValues();
		// The keys are the column constants, giving one entry per column except the autoincrement
		// id, which SQLite assigns.
		cv.put(roomid, room.getRoomid());
		cv.put(roomname, room.getRoomname());
		cv.put(usercount, room.getUsercount());
		cv.put(image, room.getImage());
		cv.put(srvip, room.getSrvip());
		cv.put(port, room.getPort());
		cv.put(onlineuser, room.getOnlineuser());
		cv.put(mngerid, room.getMngerid());
		cv.put(level, room.getLevel());
		cv.put(mngeridname, room.getMngeridname());
		cv.put(sex, room.getSex());
		cv.put(roomipaddr_ctc, room.getRoomipaddr_ctc());
		cv.put(port_ctc, room.getPort_ctc());
		cv.put(roomipaddr_cnc, room.getRoomipaddr_cnc());
		cv.put(port_cnc, room.getPort_cnc());
		cv.put(parterid, room.getParterid());
		cv.put(roomflag, room.getRoomflag());
		cv.put(agentsrvlist, room.getAgentsrvlist());
		cv.put(room_in_cnt, room.getRoomInCnt());
		return cv;
	}
	
	
	/**
	 * Expects the cursor to sit on a row holding all columns in createTable order, as select and
	 * selectByRoomId return them.
	 */
	private Room getRoomByCursor(Cursor cursor){

		Room room=new Room();

		cursor.getLong(0);
		room.setRoomid(cursor.getInt(1));
		room.setRoomname(cursor.getString(2));
		room.setUsercount(cursor.getInt(3));
		room.setImage(cursor.getString(4));
		room.setSrvip(cursor.getString(5));
		room.setPort(cursor.getInt(6));
		room.setOnlineuser(cursor.getInt(7));
		room.setMngerid(cursor.getInt(8));
		room.setLevel(cursor.getInt(9));
		room.setMngeridname(cursor.getString(10));
		room.setSex(cursor.getInt(11));
		room.setRoomipaddr_ctc(cursor.getString(12));
		room.setPort_ctc(cursor.getInt(13));
		room.setRoomipaddr_cnc(cursor.getString(14));
		room.setPort_cnc(cursor.getInt(15));
		room.setParterid(cursor.getInt(16));
		room.setRoomflag(cursor.getInt(17));
		room.setAgentsrvlist(cursor.getString(18));
		room.setRoomInCnt(cursor.getInt(19));
		
		return room;
	}
	
	
	
	/**
	 * 返回历史房间列表
	 * 
	 * @return
	 */
	public List<Room> getHistoryRoom() {
		Cursor cursor = null;
		List<Room> roomList=new ArrayList<Room>();
		try {
		
			// If select returned null, the next call throws and is caught below, so the method
			// returns an empty list.
			cursor = select();
			cursor.moveToFirst();
			int dbCnt=0;// 只取最多20个
			while (!cursor.isAfterLast()) {
				Room room=getRoomByCursor(cursor);
				
				roomList.add(room);
				cursor.moveToNext();
				dbCnt++;
				// Stops after 20 rooms; select has already sorted the rows, so these are the first
				// 20 in that order.
				if (dbCnt >= DB_RETURN_CNT) {
					break;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return roomList;
		} catch (Exception e) {

		}
		return roomList;

	}

	
	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// Nulling the field makes a second call do nothing; later methods get a new handle from
		// manager.
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
