/*
 * Keeps app-wide counters, media switches and a reminder timestamp in the private "AppInfo"
 * preferences file, and each getter and setter opens that file afresh. The counter getters default
 * to 0 and the audio/video switches default to 1 when the key has never been written. Every setter
 * commits synchronously, so the value is written by the time the call returns. shouldShowAtttips
 * and setAppAttInfo work as a pair around one stored time in milliseconds.
 */
package com.telvivex.androidtv.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * 存储应用信息
 * 
 */
public class AppInfoKeeper {
	private static final String PREFERENCES_NAME = "AppInfo";

	public AppInfoKeeper() {

	}

	public static int getAppLoginNum(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getInt("login_count", 0);
	}

	public static void setAppLoginNum(Context ctx, int num) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("login_count", num);
		editor.commit();
	}

	/**
	 * Reads the key "is_first", not a key named after starts, so any code touching this count must
	 * use the same key through setAppStartNum.
	 */
	public static int getAppStartNum(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getInt("is_first", 0);
	}

	public static void setAppStartNum(Context ctx, int num) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("is_first", num);
		editor.commit();
	}

	public static int getAppRoomInNum(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getInt("room_count", 0);
	}

	public static void setAppRoomInNum(Context ctx, int num) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("room_count", num);
		editor.commit();
	}

	public static int getAppShareNum(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getInt("share_count", 0);
	}

	public static void setAppShareNum(Context ctx, int num) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("share_count", num);
		editor.commit();
	}

	public static int getAppVideoNum(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getInt("video_count", 0);
	}

	public static void setAppVideoNum(Context ctx, int num) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("video_count", num);
		editor.commit();
	}

	/**
	 * Wipes every key in this file, including the counters, the media switches (which then read as
	 * 1 again) and the reminder timestamp, so the next shouldShowAtttips call returns true.
	 */
	public static void clear(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Defaults to 1 rather than 0, so an unset switch reads as 1; getAppAudio and getAppWifiVedio
	 * do the same.
	 */
	public static int getAppVedio(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getInt("app_vedio", 1);
	}

	public static void setAppVedio(Context ctx, int num) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("app_vedio", num);
		editor.commit();
	}

	public static int getAppAudio(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getInt("app_audio", 1);
	}

	public static void setAppAudio(Context ctx, int num) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("app_audio", num);
		editor.commit();
	}

	public static int getAppWifiVedio(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getInt("app_wifi_vedio", 1);
	}

	public static void setAppWifiVedio(Context ctx, int num) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("app_wifi_vedio", num);
		editor.commit();
	}

	/**
	 * True when more than 24 hours (86,400,000 ms) have passed since the time saved by
	 * setAppAttInfo. With nothing saved, the stored 0 makes the gap the whole epoch time, so the
	 * first call is true. Saved at T: T+23h gives false, T+25h gives true, and exactly T+24h gives
	 * false because the test is strict. A clock set back before T gives a negative gap and false.
	 */
	public static Boolean shouldShowAtttips(Context ctx) {

		long _alertTs = 0l;
		Date _now = new Date();
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		_alertTs = pref.getLong("app_att_tips", 0l);
		long _sync = _now.getTime() - _alertTs;
		// 24*60*60*1000 = 86,400,000 fits in an int and is widened to long for the compare.
		if (_sync > 1000 * 60 * 60 * 24) {
			return true;
		}

		return false;
	}

	/**
	 * Stamps the current wall-clock time, which restarts the 24-hour window that shouldShowAtttips
	 * measures.
	 */
	public static void setAppAttInfo(Context ctx) {
		Date _now = new Date();
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("app_att_tips", _now.getTime());
		editor.commit();
	}
}
