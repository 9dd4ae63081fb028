package com.telvivex.androidtv.dal;

import org.json.JSONObject;

/**
 * 广告: kind 1 a room ad (kept only when room_status is 1), kind 2 a web ad.
 */
public class AdsItem
{
	private int kind;
	private int room_status;

	public AdsItem(JSONObject obj, int kind) {
		this.kind = kind;
		try {
			// A missing room_status leaves 0, which is not 1, so such a room ad is not kept.
			if (obj.has("room_status") && obj.get("room_status") != null) {
				this.room_status = obj.getInt("room_status");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getKind() {
		return kind;
	}

	public int getRoom_status() {
		return room_status;
	}
}
