/*
 * Serializable activity record built from a JSON object plus a creation time, with a getter and a
 * setter for every field.
 */
package com.telvivex.androidtv.dal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 活动标识: eventFlag n matches bit n-1 of a user's m_nReserveFlag. The JSON keys equal the
 * ActiveFlagTableManager column names.
 */
public class ActiveEvent implements Serializable
{
	private static final long serialVersionUID = -6306329787519958337L;
	private int eventFlag;
	private String eventName;
	private String logoPic;
	private String enterRoomPic;
	/* 毫秒时间戳字符串 */
	private String createdtime;

	/**
	 * Empty record, to be filled through the setters.
	 */
	public ActiveEvent() {
	}

	public ActiveEvent(JSONObject obj, String time) {
		// Stored before parsing, so the time is kept even when the JSON is incomplete.
		this.createdtime = time;
		// Keys are read in order, and the first one that is missing or cannot be converted throws,
		// which leaves it and every later field at null or 0; for example, without "logopic" both
		// logoPic and enterRoomPic stay null.
		try {
			this.eventFlag = obj.getInt("eventflag");
			this.eventName = obj.getString("eventname");
			this.logoPic = obj.getString("logopic");
			this.enterRoomPic = obj.getString("enterroompic");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getEventFlag() {
		return eventFlag;
	}

	public void setEventFlag(int eventFlag) {
		this.eventFlag = eventFlag;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getLogoPic() {
		return logoPic;
	}

	public void setLogoPic(String logoPic) {
		this.logoPic = logoPic;
	}

	public String getEnterRoomPic() {
		return enterRoomPic;
	}

	public void setEnterRoomPic(String enterRoomPic) {
		this.enterRoomPic = enterRoomPic;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}
}
