/*
 * Persists the logged-in account in the "UserInfo" preferences file and reads it back, using an
 * isLogin flag to tell whether the saved record counts. keepUserInfo writes the full record and
 * sets isLogin to 1, while clear only resets that flag, so the other keys survive logout.
 * readLastUserInfo honours the flag and returns a blank User when it is not 1. The readX helpers
 * and the partial updaters read or write single keys regardless of the flag.
 */
package com.telvivex.androidtv.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.gaoqingenum.UserKindEnum;

/**
 * 存储GaoqinUser
 * 
 */
public class TelvivexUserKeeper {
	private static final String PREFERENCES_NAME = "UserInfo";

	public TelvivexUserKeeper() {

	}

	// 保存用户信息
	public static void keepUserInfo(Context ctx, User user) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			editor.putInt("userId", user.getUserid()).commit();
			// Unlike the client keeper, this takes the kind from the User itself.
			editor.putString("kind", user.getUserKind()).commit();
			editor.putString("username", user.getUsername()).commit();
			editor.putString("password", user.getPassword()).commit();
			editor.putInt("amount", user.getAmount()).commit();
			editor.putString("avarter", user.getAvarter()).commit();
			editor.putString("nickname", user.getNickname()).commit();
			editor.putInt("grade", user.getGrade()).commit();
			editor.putInt("starlevel", user.getStarlevel()).commit();
			editor.putLong("exp", user.getExp()).commit();
			editor.putString("token", user.getToken()).commit();
			editor.putString("sign", user.getSign()).commit();
			editor.putInt("level", user.getLevel()).commit();
			editor.putInt("flag", user.getFlag()).commit();
			// Marks the record as current; readLastUserInfo returns stored data only after this is
			// set.
			editor.putInt("isLogin", 1).commit();
			// Old car keys are cleared first, so a user with no car, or with a car whose image id
			// is 0, does not inherit the previous car.
			editor.remove("CarID").remove("CarName").remove("CarImage").remove("carimageid").commit();
			if (user.getCarInfo() != null) {
				if (user.getCarInfo().getCarimageid() != 0) {

					editor.putInt("CarID", user.getCarInfo().getCarID())
							.commit();
					editor.putString("CarName", user.getCarInfo().getCarName())
							.commit();
					editor.putString("CarImage",
							user.getCarInfo().getCarImage()).commit();
					editor.putInt("carimageid",
							user.getCarInfo().getCarimageid()).commit();
				}
			}

		} catch (Exception e) {
		}

		editor.commit();
	}

	/**
	 * Writes only kind, username and password and leaves isLogin unchanged. After this call alone,
	 * readLastUserInfo still returns a blank User, while readUserName and readUserKind see the new
	 * values.
	 */
	public static void keepUserTinyInfo(Context ctx, String platformStr,
			String usrname, String passwd) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {

			editor.putString("kind", platformStr).commit();
			editor.putString("username", usrname).commit();
			editor.putString("password", passwd).commit();

		} catch (Exception e) {
		}

		editor.commit();
	}

	/**
	 * Writes car keys only for a non-null car with a nonzero image id, and unlike keepUserInfo it
	 * removes nothing first, so a null or zero-id car leaves the stored car in place.
	 */
	public static void updateCarInfo(Context ctx, Car car) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (car != null) {
			try {
				if (car.getCarimageid() != 0) {

					editor.putInt("CarID", car.getCarID()).commit();
					editor.putString("CarName", car.getCarName()).commit();
					editor.putString("CarImage", car.getCarImage()).commit();
					editor.putInt("carimageid", car.getCarimageid()).commit();
				}
			} catch (Exception e) {
			}
		}
		editor.commit();
	}

	// 更新用户的昵称
	public static void keepUserNick(Context ctx, String nickName) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("nickname", nickName).commit();
		editor.commit();
	}

	// 更新用户的登录用户名
	public static void keepUserName(Context ctx, String username) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("username", username);
		editor.commit();
	}

	// 更新用户的登录密码
	public static void keepPassword(Context ctx, String password) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * 得到上次登录的用户信息
	 * 
	 * @return 用户信息
	 */
	public static User readLastUserInfo(Context ctx) {
		User user = new User(0);
		// When isLogin is not 1, no key is read and the result is User(0) as constructed, even if
		// an older record is still stored.
		if (isLogin(ctx)) {
			try {

				SharedPreferences pref = ctx.getSharedPreferences(
						PREFERENCES_NAME, ctx.MODE_PRIVATE);
				user.setUserid(pref.getInt("userId", user.getUserid()));
				user.setUserKind(pref.getString("kind", UserKindEnum.xiuchang.getKindStr()));
				user.setUsername(pref.getString("username", user.getUsername()));
				user.setPassword(pref.getString("password", ""));
				user.setAmount(pref.getInt("amount", 0));
				user.setAvarter(pref.getString("avarter", ""));
				user.setNickname(pref.getString("nickname", user.getNickname()));
				user.setGrade(pref.getInt("grade", 0));
				user.setStarlevel(pref.getInt("starlevel", 0));
				user.setExp(pref.getLong("exp", 0l));
				user.setToken(pref
						.getString(
								"token",
								"0000000000000000000000000000000000000000000000000000000000000000"));
				user.setSign(pref.getString("sign", ""));
				user.setLevel(pref.getInt("level", 0));
				user.setFlag(pref.getInt("flag", 0));
				int _carImgId = pref.getInt("carimageid", 0);
				// A Car is attached only when the stored image id is above 0.
				if (_carImgId > 0) {
					Car car = new Car();
					car.setCarID(pref.getInt("CarID", 0));
					car.setCarImage(pref.getString("CarImage", ""));
					car.setCarName(pref.getString("CarName", ""));
					car.setCarimageid(pref.getInt("carimageid", 0));
					user.setCarInfo(car);
				}

			} catch (Exception e) {
			}
		}
		return user;
	}

	/**
	 * Logs out by setting isLogin to 0 without removing data, so readUserId, readUserName,
	 * readNickName and readUserKind keep returning the last account's values.
	 */
	public static void clear(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("isLogin", 0);
		editor.commit();
	}

	public static Boolean isLogin(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		int _isLogin = pref.getInt("isLogin", 0);
		if (_isLogin == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Reads straight from the file without checking isLogin, and returns 0 when no id was ever
	 * saved.
	 */
	public static int readUserId(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getInt("userId", 0);
	}

	public static String readUserName(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getString("username", "");
	}

	public static String readNickName(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		return pref.getString("nickname", "");
	}

	/**
	 * Falls back to the xiuchang code both when the key is missing and when an empty kind was
	 * stored, for example by keepUserTinyInfo.
	 */
	public static String readUserKind(Context ctx) {
		String _userKind = UserKindEnum.xiuchang.getKindStr();
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		_userKind = pref.getString("kind", UserKindEnum.xiuchang.getKindStr());
		if (_userKind.equals("")) {
			_userKind = UserKindEnum.xiuchang.getKindStr();
		}
		return _userKind;
	}
}
