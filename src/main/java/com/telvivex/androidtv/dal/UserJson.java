package com.telvivex.androidtv.dal;

import org.json.JSONObject;

/**
 * Extra user info pushed by the room socket (code 42): the user's id and avatar URL.
 */
public class UserJson
{
	private int userid;
	private String pic;

	/**
	 * A missing userid stops parsing, so pic stays null as well.
	 */
	public UserJson(JSONObject obj) {
		try {
			this.userid = obj.getInt("userid");
			this.pic = obj.getString("pic");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getUserid() {
		return userid;
	}

	public String getPic() {
		return pic;
	}
}
