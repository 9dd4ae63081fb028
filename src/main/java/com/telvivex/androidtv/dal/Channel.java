/*
 * Read-only channel id and name parsed from one JSON object.
 */
package com.telvivex.androidtv.dal;

import org.json.JSONObject;

/**
 * 频道: one entry of /room/channelListAndroid's childList.
 */
public class Channel
{
	private int channelid;
	private String channelname;

	/**
	 * A missing "channelid" throws before the name is read, so both stay at 0 and null.
	 */
	public Channel(JSONObject obj) {
		try {
			this.channelid = obj.getInt("channelid");
			this.channelname = obj.getString("channelname");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getChannelid() {
		return channelid;
	}

	public String getChannelname() {
		return channelname;
	}
}
