/*
 * Persists the automatically registered account in its own preferences file and rebuilds a User
 * from it, plus a one-way activation flag. keepUserInfo writes each field with its own commit, and
 * readLastUserInfo reads the same keys back with defaults, so the two must keep key names and
 * types in step. Failures in either are swallowed: the writer leaves whatever was committed before
 * the error, and the reader returns a partly filled User.
 */
package com.telvivex.androidtv.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.gaoqingenum.UserKindEnum;

/**
 * 存储客户端自动注册用户
 * 
 */
public class ClientUserKeeper {
	/**
	 * Kept apart from the "UserInfo" file used by TelvivexUserKeeper, so the auto-registered
	 * account and the logged-in account do not overwrite each other.
	 */
	private static final String PREFERENCES_NAME = "ClientUserInfo";

	public ClientUserKeeper() {

	}

	// 保存用户信息
	public static void keepUserInfo(Context ctx, User user) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			// Each put is committed at once, so if user is null or a getter throws, the keys
			// already written stay saved and the rest keep their old values.
			editor.putInt("userId", user.getUserid()).commit();
			// The kind is always the clientid code, whatever kind the passed User holds.
			editor.putString("kind", UserKindEnum.clientId.getKindStr()).commit();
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
			// Car keys are written only for a car with a nonzero image id; otherwise the car
			// stored earlier is cleared.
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
	 * 得到上次登录的用户信息
	 * 
	 * @return 用户信息
	 */
	public static User readLastUserInfo(Context ctx) {
		// Starts from User(0), whose own values serve as the defaults for userId, username and
		// nickname.
		User user = new User(0);

		try {

			SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
					ctx.MODE_PRIVATE);
			user.setUserid(pref.getInt("userId", user.getUserid()));
			// An unset kind falls back to the xiuchang code, not clientid, so a file never written
			// by keepUserInfo reads as that kind.
			user.setUserKind(pref.getString("kind", UserKindEnum.xiuchang.getKindStr()));
			user.setUsername(pref.getString("username", user.getUsername()));
			user.setPassword(pref.getString("password", ""));
			user.setAmount(pref.getInt("amount", 0));
			user.setAvarter(pref.getString("avarter", ""));
			user.setNickname(pref.getString("nickname", user.getNickname()));
			user.setGrade(pref.getInt("grade", 0));
			user.setStarlevel(pref.getInt("starlevel", 0));
			user.setExp(pref.getLong("exp", 0l));
			user.setToken(pref.getString("token",
					"0000000000000000000000000000000000000000000000000000000000000000"));
			user.setSign(pref.getString("sign", ""));
			user.setLevel(pref.getInt("level", 0));
			user.setFlag(pref.getInt("flag", 0));
			// A Car is attached only when the stored image id is above 0; with 0 or no key, the
			// car is left as User(0) set it.
			int _carImgId = pref.getInt("carimageid", 0);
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
		return user;
	}

	// 判断客户端是否被激活
	public static Boolean isActive(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		// Only the exact value 1 counts as active; a missing key reads as 0.
		int _active = pref.getInt("isActive", 0);
		if (_active == 1) {
			return true;
		}
		return false;
	}

	// 设置客户端已经被激活了
	public static void setActive(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("isActive", 1);
		editor.commit();
	}
}
