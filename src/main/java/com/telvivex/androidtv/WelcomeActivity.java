/*
 * Shows a splash screen, tries to log in again with the last saved user, then opens HomeActivity.
 * onCreate sets the background bitmap and, when the network is up, reads the saved user. A
 * non-guest user triggers doLoginAction, whose callback updates the saved user and Utility's login
 * state before setTimer opens HomeActivity after 500 ms. A guest user skips the login and goes
 * straight to setTimer, and a failed request opens HomeActivity at once. With no network only a
 * toast is shown and no navigation happens.
 */
package com.telvivex.androidtv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.data.ApiData;
import com.telvivex.androidtv.data.ApiHandler;
import com.telvivex.androidtv.sharedpref.TelvivexUserKeeper;
import com.telvivex.androidtv.util.BitmapUtil;
import com.telvivex.androidtv.util.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends TelvivexBaseActivity {
	private WelcomeActivity instance;
	private ApiHandler apiHandler;
	private TextView welcomeTextView;
	private Bitmap bitmap;
	private RelativeLayout _main_view;
	private Timer timer;
	PopupWindow popLoginWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		bitmap = BitmapUtil.readBitMap(instance, R.drawable.about);
		setContentView(R.layout.xiu_activity_welcome);
		_main_view = (RelativeLayout) findViewById(R.id._main_view);
		if (bitmap != null) {
			// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				_main_view.setBackgroundDrawable(new BitmapDrawable(instance.getResources(), bitmap));
			} else {
				_main_view.setBackground(new BitmapDrawable(instance.getResources(), bitmap));
			}
		}
		apiHandler = new ApiHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.showToast(instance, "网络连接不给力", Gravity.CENTER);
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, HomeActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}

			@Override
			public void onSuccess(String response) {
				User user = ApiData.getInstance().doParseUser(response);
				// On return code 0, the saved user's kind, name and password are copied onto the
				// parsed user before it is saved, so the next launch can log in with them again.
				if (user.getReturnCode() == 0) {
					user.setUserKind(Utility.user.getUserKind());
					user.setUsername(Utility.user.getUsername());
					user.setPassword(Utility.user.getPassword());
					TelvivexUserKeeper.keepUserInfo(instance, user);
					Utility.user = user;
					Utility.IS_LOGIN = true;
				} else {
					// Return code 1001 or the wrong-credentials message clears the saved user and
					// resets it to new User(0). Any other error code keeps the saved user and
					// leaves IS_LOGIN unchanged.
					if (user.getReturnCode() == 1001) {
						TelvivexUserKeeper.clear(instance);
						Utility.user = new User(0);
						Utility.IS_LOGIN = false;
					}
					if (user.getMessage() != null && user.getMessage().equals("用户名或密码错误")) {
						TelvivexUserKeeper.clear(instance);
						Utility.user = new User(0);
						Utility.IS_LOGIN = false;
					}
				}
				// A successful response always continues to HomeActivity after the delay, whatever
				// its return code.
				setTimer();
			}
		};

		if (Utility.getNetWorkStatus(instance)) {
			Utility.netWorkOk = true;
			Utility.user = TelvivexUserKeeper.readLastUserInfo(instance);
			if (!Utility.user.getUsername().startsWith("游客")) {
				doGetData();
			} else {
				Utility.IS_LOGIN = false;
				setTimer();
			}
		} else {
			Utility.netWorkOk = false;
			Utility.showToast(instance, "网络有故障，请先检查网络设置！", Gravity.CENTER);
		}

	}

	private void setTimer() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, HomeActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}
		};
		// Fires once after 500 ms on the Timer's own thread, starting HomeActivity and finishing
		// this activity.
		timer.schedule(task, 500);
	}

	private void doGetData() {
		ApiClient.getInstance().doLoginAction(apiHandler, Utility.user.getUsername(), Utility.user.getPassword());
	}

	@Override
	public void onDestroy() {
		// Cancelling drops the pending task if the activity is destroyed before the 500 ms pass.
		if (timer != null) {
			timer.cancel();
		}
		// The background bitmap is recycled only here, once the activity no longer shows it.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
		super.onDestroy();
	}

}
