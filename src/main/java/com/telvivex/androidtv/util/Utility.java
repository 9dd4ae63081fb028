/*
 * Holds app-wide state in public static fields (login flags, the current user, gift, car and event
 * caches, screen size) and provides UI, network and parsing helpers. Report reads its statistics
 * values from a Context given once through init; before that its getters return empty strings or
 * 1. getDensity stores the density that dip2px then reuses. The progress dialog helpers share one
 * field, so at most one dialog is open at a time. initBeforeClose resets the dialog, the user JSON
 * cache, the quick-gift values and three room flags.
 */
package com.telvivex.androidtv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.telvivex.androidtv.dal.ActiveEvent;
import com.telvivex.androidtv.dal.BaseInfo;
import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.dal.HostStarInfo;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.dal.UserJson;
import com.telvivex.androidtv.sharedpref.AppInfoKeeper;
import com.telvivex.androidtv.views.MyProgressDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局状态和工具方法
 */
public final class Utility {

	/** 请求签名密钥 (appended before the md5 in ApiClient.getSignParam) */
	public static final String TOKEN = "telvivex-sign-secret";
	/** 头像服务器 */
	public static final String imgHost = "http://img.example";
	/** 大于此ID的用户为游客 */
	public static final int minYoukeId = 1000000000;

	public static User user = new User(0);
	public static BaseInfo baseInfo = new BaseInfo();
	public static Report report = new Report();

	public static boolean IS_LOGIN = false;
	public static boolean IS_LOGIN_IN_ROOM = false;
	public static boolean IS_LOGIN_IN_ROOM_FOR_REFRESHNAMECARD = false;
	/** 房间里点了充值/注册：回到首页时打开充值页/注册框 */
	public static boolean IS_GOTO_PAY_FROM_ROOM = false;
	public static boolean IS_GOTO_REGIEST_FROM_ROOM = false;
	public static boolean IS_NEED_REFRESH_MENU = false;
	public static boolean netWorkOk = false;

	/** 点券 */
	public static int amount = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int onlineUser = 0;

	/**
	 * The gift and event maps are ConcurrentHashMap, so they can be read and updated from
	 * different threads without extra locking; the two lists are plain ArrayLists.
	 */
	public static Map<Integer, Gift> giftMap = new ConcurrentHashMap<Integer, Gift>();
	public static List<Car> allCarList = new ArrayList<Car>();
	public static Map<Integer, ActiveEvent> allActiveMap = new ConcurrentHashMap<Integer, ActiveEvent>();
	public static List<HostStarInfo> hostStarInfoList = new ArrayList<HostStarInfo>();

	/**
	 * Keys are user ids as decimal strings, matching String.valueOf in addUserJson, so a lookup
	 * must use the same form, e.g. "12345" and not " 12345".
	 */
	private static Map<String, UserJson> userJsonMap = new ConcurrentHashMap<String, UserJson>();
	private static MyProgressDialog progressDialog;
	private static float density = 0;

	/** 快捷礼物: the last gift sent */
	private static int giftFastStageId;
	private static int giftFastNum;
	private static int giftFastParterId;

	private Utility() {
	}

	/**
	 * 统计上报参数; the Application gives it the Context at start.
	 */
	public static final class Report {
		private Context context;

		public void init(Context ctx) {
			// Only the application context is kept, so a Report held in a static field does not
			// reference the Activity that was passed in.
			context = ctx.getApplicationContext();
		}

		public int getClientKind() {
			return ParterEnum.getCurrentParter().getKind();
		}

		public int getPartnerId() {
			return ParterEnum.getCurrentParter().getParterId();
		}

		public String getClientId() {
			if (context == null)
				return "";
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null ANDROID_ID becomes "", so callers never receive null.
			return id == null ? "" : id;
		}

		public String getProductId() {
			return context == null ? "" : context.getPackageName();
		}

		public String getVersion() {
			return context == null ? "" : getVerName(context);
		}

		/** 1: 首次启动 */
		public int getIsNew() {
			if (context == null)
				return 1;
			// A start count of 0 means this is the first launch and gives 1; any other count gives
			// 0.
			return AppInfoKeeper.getAppStartNum(context) == 0 ? 1 : 0;
		}
	}

	public static void showToast(Context context, String text) {
		if (context == null)
			return;
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text, int gravity) {
		if (context == null)
			return;
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void showProgressDialog(Context context, String title, String message) {
		// Any earlier dialog is closed first, so the single field never loses track of a dialog
		// that is still showing.
		closeProgressDialog();
		try {
			progressDialog = new MyProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// MyProgressDialog's message view exists only after show()
			progressDialog.setMessage(message);
		} catch (Exception e) {
			// Exceptions are printed and swallowed, so the caller gets no signal that the dialog
			// failed to appear.
			e.printStackTrace();
		}
	}

	public static void closeProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The field is cleared even if dismiss throws, so a second close call does nothing.
		progressDialog = null;
	}

	/**
	 * Returns the screen density and keeps it for dip2px.
	 */
	public static float getDensity(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		return density;
	}

	public static int dip2px(float dp) {
		// Before getDensity runs, the system density is used. Adding 0.5 rounds positive values to
		// the nearest pixel: with density 2.0 and 10.3 dp, 20.6 + 0.5 = 21.1, which truncates to
		// 21.
		float scale = density > 0 ? density : Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// The drawable is first drawn at its intrinsic size. A drawable with no intrinsic size
		// reports -1, and createBitmap then throws.
		Bitmap oldbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(oldbmp);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return new BitmapDrawable(Bitmap.createScaledBitmap(oldbmp, w, h, true));
	}

	public static Bitmap InputStream2Bitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	public static Drawable getBitMapDrawableFromId(int resId, Context context) {
		return new BitmapDrawable(context.getResources(), BitmapUtil.readBitMap(context, resId));
	}

	/**
	 * Escapes & < > " ' for the chat page and the socket.
	 */
	public static String HtmlEncode(String text) {
		if (text == null)
			return null;
		// The initial capacity is the input length. The output grows by one entity for each
		// escaped character, e.g. "a<b" becomes "a&lt;b".
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			// Each & is escaped on its own, so text that is already encoded, such as "&lt;",
			// becomes "&amp;lt;".
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static boolean getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, e.g. in airplane mode, and
		// that case reports false.
		return info != null && info.isConnected();
	}

	/**
	 * 0 无网络, 1 Wi-Fi, 2 其他
	 */
	public static int getNetWorkKind(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		// Only TYPE_WIFI gives 1; mobile, ethernet and every other connected type give 2.
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		return 2;
	}

	public static String getVerName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int toInt(String str) {
		try {
			// trim lets " 42 " parse as 42. Null, empty, non-numeric or out-of-range input returns
			// 0, so a real 0 cannot be told apart from a failed parse.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static void setGiftFast(int stageId, int num, int parterId) {
		giftFastStageId = stageId;
		giftFastNum = num;
		giftFastParterId = parterId;
	}

	public static void addUserJson(UserJson userJson) {
		// A second UserJson with the same id replaces the first.
		userJsonMap.put(String.valueOf(userJson.getUserid()), userJson);
	}

	public static UserJson getUserJson(String userId) {
		return userJsonMap.get(userId);
	}

	public static void clearUserJson() {
		userJsonMap.clear();
	}

	/**
	 * Called before the app closes: drops the dialog, the caches and the room flags.
	 */
	public static void initBeforeClose() {
		closeProgressDialog();
		clearUserJson();
		setGiftFast(0, 0, 0);
		// IS_LOGIN and the user object are left unchanged here; only the room-related flags are
		// cleared.
		IS_LOGIN_IN_ROOM = false;
		IS_LOGIN_IN_ROOM_FOR_REFRESHNAMECARD = false;
		IS_NEED_REFRESH_MENU = false;
	}
}
