/*
 * Stand-in for the Umeng auto-update SDK (com.umeng.update), which no registry serves and whose
 * update service no longer exists. update(Context) answers the listener later on the main thread:
 * UpdateStatus.No, unless the system property "umeng.update.version" names a version newer than
 * the app's versionName, then UpdateStatus.Yes with an UpdateResponse for that version.
 * startDownload only logs that there is nothing to download.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	private static UmengUpdateListener updateListener;
	private static boolean updateAutoPopup = true;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * The flag is kept but never read, so this stub never shows a dialog of its own, unlike
	 * Umeng's, which does when auto popup is on.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void update(Context context) {
		String current = "";
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e(TAG, "versionName: " + e);
		}
		final String latest = System.getProperty("umeng.update.version");
		final boolean hasUpdate = latest != null && compareVersion(latest, current) > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener == null) {
					return;
				}
				if (hasUpdate) {
					UpdateResponse response = new UpdateResponse();
					response.version = latest;
					response.target_size = "0";
					response.updateLog = "";
					updateListener.onUpdateReturned(UpdateStatus.Yes, response);
				} else {
					updateListener.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	public static void startDownload(Context context, UpdateResponse response) {
		Log.i(TAG, "startDownload " + (response == null ? "" : response.version) + ": the update service is gone, nothing to download");
	}

	/** Compares dotted versions part by part, numerically where both parts are numbers. */
	private static int compareVersion(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = (b == null ? "" : b.trim()).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(x), Long.parseLong(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
