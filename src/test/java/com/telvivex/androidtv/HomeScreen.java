package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.util.Utility;

import java.lang.reflect.Field;
import java.net.URI;

import org.apache.http.client.methods.HttpUriRequest;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** What the home-screen tests share: a fresh home screen, a user of their own, the app's login popup, the tabs. */
final class HomeScreen {
	/**
	 * The counter plus nanoTime keeps names unique, because the Store is shared by every test in
	 * the JVM.
	 */
	private static int users;

	private HomeScreen() {
	}

	/** Starts the replacements, forgets the last test's login and opens the home screen. */
	static HomeActivity open() {
		Harness.startServers();
		// Login state lives in static fields and would carry over from the previous test.
		Utility.user = new User(0);
		Utility.IS_LOGIN = false;
		Utility.amount = 0;
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** A user no other test knows, with password 123456. */
	static Store.Account newUser(String prefix) {
		return Store.get().register(prefix + (++users) + "x" + System.nanoTime(), "123456");
	}

	/** Fills the login popup and presses its sure button; the reply comes later. */
	static void typeLogin(HomeActivity home, String name, String password) {
		// Opens the login popup that popup() returns.
		home.findViewById(R.id.user_login_btn).performClick();
		View login = popup();
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.sure_btn).performClick();
	}

	/** Logs in through the login popup and waits until the app counts the user as logged in. */
	static void login(HomeActivity home, Store.Account user) {
		typeLogin(home, user.name, user.password);
		// The user id must match too, so a login left from an earlier test does not pass.
		assertTrue("login of " + user.name,
				Harness.waitFor(() -> Utility.IS_LOGIN && Utility.user.getUserid() == user.id, 30));
	}

	/** Presses the home tab at the index, as the remote's select on the tab strip does. */
	static void tab(HomeActivity home, int index) {
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(index).performClick();
	}

	/** The content of the popup window shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** A tile the gallery recycles for another room shows and hides that room's overlay with focus. */
	static void assertRecycledTileTogglesItsOverlay(AdapterView<?> gallery) {
		// Row 0's view is handed back for row 1, so the tile is recycled as it would be in the
		// gallery.
		View tile = gallery.getAdapter().getView(1, gallery.getAdapter().getView(0, null, gallery), gallery);
		tile.getOnFocusChangeListener().onFocusChange(tile, true);
		tile.getOnFocusChangeListener().onFocusChange(tile, false);
		// After focus is lost, the overlay must be hidden for the room the tile now shows.
		assertEquals(View.INVISIBLE, tile.findViewById(R.id.singer_information_lay).getVisibility());
	}

	/** Each request the app sent to these paths (async-http's requests, which Harness keeps) carries no password in its URL. */
	static void assertNoPasswordInUrls(String... paths) {
		try {
			// AsyncHttpRequest keeps its HttpUriRequest in this private field.
			Field request = Class.forName("com.loopj.android.http.AsyncHttpRequest").getDeclaredField("request");
			request.setAccessible(true);
			for (String path : paths) {
				int sent = 0;
				for (Object r : Harness.requests) {
					URI uri = ((HttpUriRequest) request.get(r)).getURI();
					if (uri.getPath().endsWith(path)) {
						sent++;
						// A missing query becomes "null", and lowercasing also catches "Password".
						assertFalse(uri.toString(), String.valueOf(uri.getRawQuery()).toLowerCase().contains("pass"));
					}
				}
				// Each path must have been requested at least once, so a path that was never hit
				// fails.
				assertTrue(path, sent > 0);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
