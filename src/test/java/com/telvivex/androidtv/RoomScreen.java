package com.telvivex.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvivex.androidtv.dal.Room;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.data.ApiData;
import com.telvivex.androidtv.data.ApiHandler;
import com.telvivex.androidtv.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubserver.Store;

/**
 * RoomActivity as the room tests drive it: opened as HomeActivity.doInRoomById opens it (a Room from
 * the API replacement's /room/search in the intent's "room" extra), with the chat page's part played
 * (the page calls onReady() once loaded) and every URL the page is given kept in chat.
 */
final class RoomScreen {

	/**
	 * The activity under test; tests read its views and state directly.
	 */
	final RoomActivity activity;
	/** The URLs the chat page was given, in order ("javascript:appendItem(...)" and the like). */
	private final List<String> chat = new ArrayList<String>();
	private final ActivityController<RoomActivity> controller;
	private final ShadowWebView page;
	private String lastUrl;

	/** Logs the user in through the API as HomeActivity.doGetDataTask does. */
	static void login(Store.Account account) {
		String name = account.name;
		String password = account.password;
		// One-element holders let the anonymous handler hand its result out. If no success comes
		// within the wait, got[0] stays null and setUsername below throws.
		User[] got = new User[1];
		ApiClient.getInstance().doLoginAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				got[0] = ApiData.getInstance().doParseUser(response);
			}
		}, name, password);
		Harness.waitFor(() -> got[0] != null, 30);
		User user = got[0];
		// The user kept in Utility carries the credentials the account logged in with.
		user.setUsername(name);
		user.setPassword(password);
		Utility.user = user;
		Utility.IS_LOGIN = true;
		Utility.amount = user.getAmount();
	}

	/** A user no other test knows, with that balance. */
	static Store.Account newUser(int balance) {
		Store.Account a = HomeScreen.newUser("room");
		Store.get().credit(a.id, balance);
		return a;
	}

	static RoomScreen open(int roomId) {
		Room[] found = new Room[1];
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(roomId));
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// The first room the search returns is the one opened; an empty list throws here,
				// inside the callback.
				found[0] = ApiData.getInstance().doParseRoomList(response).get(0);
			}
		}, params);
		Harness.waitFor(() -> found[0] != null, 30);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, RoomActivity.class);
		intent.putExtra("room", found[0]);
		return new RoomScreen(Robolectric.buildActivity(RoomActivity.class, intent).setup());
	}

	private RoomScreen(ActivityController<RoomActivity> controller) {
		this.controller = controller;
		activity = controller.get();
		page = shadowOf((WebView) activity.findViewById(R.id.web_view));
		// The page does not load here, so its onReady call is made for it once the activity is set
		// up.
		callPage(RoomActivity.Jsobject::onReady);
	}

	/** Calls the chat page's "android" interface as the page does: on the WebView's own thread, not on the main one. */
	void callPage(Consumer<RoomActivity.Jsobject> call) {
		RoomActivity.Jsobject js = (RoomActivity.Jsobject) page.getJavascriptInterface("android");
		// A thread of its own, joined at once, makes the call synchronous. Work it posts to the
		// main looper runs only when waitFor turns that looper.
		Thread bridge = new Thread(() -> call.accept(js));
		bridge.start();
		try {
			bridge.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper one task at a time, keeping each URL the page is given, until the
	 * condition holds; false after 30 s.
	 */
	boolean waitFor(BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			keep();
			// One task at a time, so that keep sees each URL before the next load replaces it.
			while (!looper.isIdle()) {
				looper.runOneTask();
				keep();
			}
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				// Gives background threads (socket, HTTP) time to post more work before the next
				// check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The shadow holds only the last URL; a new load is a new String. */
	private void keep() {
		String url = page.getLastLoadedUrl();
		// Identity, not equals: the same text loaded twice is two Strings and counts twice.
		if (url != null && url != lastUrl) {
			chat.add(url);
			lastUrl = url;
		}
	}

	/** Waits for the welcome line the room shows once the socket has logged in to it. */
	boolean entered() {
		return waitShown(activity.getString(R.string.xiu_room_tips1));
	}

	/** Waits until a URL given to the page holds the text. */
	boolean waitShown(String text) {
		return waitFor(() -> {
			for (String url : chat) {
				if (url.contains(text))
					return true;
			}
			return false;
		});
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	void click(int id) {
		view(id).performClick();
	}

	/** Opens the audience tab; its list's adapter. */
	ListAdapter audience() {
		click(R.id.room_tab_btn3);
		// Read after the click, since the tab may set or fill the list.
		return ((ListView) view(R.id.room_user_listview)).getAdapter();
	}

	/** The popup window shown last. */
	PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	void close() {
		// Pause, stop and destroy, in lifecycle order.
		controller.pause().stop().destroy();
	}
}
