/*
 * Drives the guest home screen, opened fresh before each test, by clicking its views and popups.
 * It checks the results against the shared Store and the user info the keeper persists. The room
 * wall test renames a stored room and restores it in a finally block, because later tests read the
 * same Store. The popup test chains login, logout and registration on one activity, so each step
 * starts from the state the previous one left. The private helpers find the newest shown popup,
 * fill its fields and list the gallery's room names.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivex.androidtv.dal.Room;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.sharedpref.TelvivexUserKeeper;
import com.telvivex.androidtv.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The home screen as a guest: the room wall and its refresh, the login/register popup and logout, and the room search. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * The Robolectric application, used for shadow lookups of popups and started activities and
	 * for the user keeper calls.
	 */
	private Application app;
	private HomeActivity home;

	/**
	 * Runs before each test, so every test starts on a newly opened home activity.
	 */
	@Before
	public void setUp() {
		home = HomeScreen.open();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void roomWallShowsServerRoomsAndRefreshReloadsThem() {
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		// The gallery fills from the server after the screen opens, so its adapter must have rows
		// before any names are read.
		assertTrue(Harness.waitFor(() -> gallery.getAdapter().getCount() > 0, 30));
		Store store = Store.get();
		// Rooms 30001 and 30002 must both be on the wall; 30002 is the one renamed below.
		Store.Room room = store.roomById(30002);
		String name = room.roomname;
		assertTrue(roomNames(gallery).contains(store.roomById(30001).roomname));
		assertTrue(roomNames(gallery).contains(name));

		// The suffix makes a new name that the old one can never equal, so the refresh shows as
		// the old name disappearing.
		String renamed = name + "(新)";
		synchronized (store) {
			room.roomname = renamed;
		}
		// The finally puts the old name back even when an assertion fails, so later tests see the
		// Store unchanged.
		try {
			home.findViewById(R.id.refresh_btn).performClick();
			assertTrue(Harness.waitFor(() -> roomNames(gallery).contains(renamed), 30));
			assertFalse(roomNames(gallery).contains(name));
		} finally {
			synchronized (store) {
				room.roomname = name;
			}
		}

		HomeScreen.assertRecycledTileTogglesItsOverlay(gallery);
	}

	@Test
	public void refusedSavedLoginLeavesTheUserLoggedOutAndTheTypedLoginWorks() {
		// The saved password differs from the account's own, so the automatic login that the
		// reopened screen attempts must be refused.
		Store.Account user = HomeScreen.newUser("stale");
		User saved = new User(0);
		saved.setUsername(user.name);
		saved.setPassword("changed");
		TelvivexUserKeeper.keepUserInfo(app, saved);
		HomeActivity again = HomeScreen.open();
		assertTrue(Harness.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 30));
		assertFalse(Utility.IS_LOGIN);
		// The same account then logs in with its real credentials.
		HomeScreen.login(again, user);
	}

	@Test
	public void loginLogoutAndRegisterFromThePopups() {
		// login
		home.findViewById(R.id.user_login_btn).performClick();
		PopupWindow popup = shownPopup();
		submit(popup, "plainuser", "123456");
		// 10002 is plainuser's id in the Store. Both flags are checked together because the login
		// completes asynchronously.
		assertTrue(Harness.waitFor(() -> Utility.IS_LOGIN && Utility.user.getUserid() == 10002, 30));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());
		assertEquals(Store.get().byId(10002).nick, ((TextView) home.findViewById(R.id.username)).getText().toString());
		View logout = home.findViewById(R.id.logout_btn);
		assertEquals(View.VISIBLE, logout.getVisibility());
		// Login also persists the user, which is read back here through the keeper.
		assertEquals(10002, TelvivexUserKeeper.readLastUserInfo(app).getUserid());

		// logout
		logout.performClick();
		// Logout is checked right after the click with no wait, so it must complete synchronously.
		assertFalse(Utility.IS_LOGIN);
		assertTrue(Utility.user.getUsername().startsWith("游客"));
		assertFalse(TelvivexUserKeeper.isLogin(app));
		assertEquals(View.VISIBLE, home.findViewById(R.id.user_login_lay).getVisibility());
		assertEquals(View.GONE, logout.getVisibility());

		// register: a short password is refused before anything is sent
		String name = "home" + System.currentTimeMillis();
		// The popup is reopened after logout and switched to its register tab.
		home.findViewById(R.id.user_login_btn).performClick();
		popup = shownPopup();
		popup.getContentView().findViewById(R.id.reg_tab).performClick();
		// Five characters is one short of the six-character minimum, so the app refuses the
		// request locally and the Store never gets the name.
		submit(popup, name, "12345");
		assertEquals("密码至少6位!", ShadowToast.getTextOfLatestToast());
		assertFalse(Utility.IS_LOGIN);
		assertNull(Store.get().byName(name));

		// The second attempt opens the popup from the register button and uses six characters, the
		// minimum accepted.
		home.findViewById(R.id.user_reg_btn).performClick();
		submit(shownPopup(), name, "123456");
		assertTrue(Harness.waitFor(() -> Utility.IS_LOGIN, 30));
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		Store.Account created = Store.get().byName(name);
		assertNotNull(created);
		assertEquals("123456", created.password);
		assertEquals(created.id, Utility.user.getUserid());
		assertEquals(name, TelvivexUserKeeper.readLastUserInfo(app).getUsername());
		assertEquals(created.nick, ((TextView) home.findViewById(R.id.username)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.user_login_lay).getVisibility());
		assertEquals(View.VISIBLE, logout.getVisibility());
		// Neither the login nor the register request may carry the password in its URL.
		HomeScreen.assertNoPasswordInUrls("/user/login", "/user/register");
	}

	@Test
	public void searchOpensTheRoomOrSaysNotFound() {
		home.findViewById(R.id.search).performClick();
		PopupWindow popup = shownPopup();
		search(popup, "30002");
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it saw, since a lambda can only
		// capture effectively final locals.
		assertTrue(Harness.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 30));
		assertEquals(RoomActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(30002, ((Room) next[0].getSerializableExtra("room")).getRoomid());
		assertFalse(popup.isShowing());

		home.findViewById(R.id.search).performClick();
		// Clearing toasts first keeps an earlier toast from satisfying the wait.
		ShadowToast.reset();
		search(shownPopup(), "99999");
		assertTrue(Harness.waitFor(() -> "未找到对应的房间!".equals(ShadowToast.getTextOfLatestToast()), 30));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Takes the newest popup from the application shadow and fails the test if it is not showing.
	 */
	private PopupWindow shownPopup() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private static void submit(PopupWindow popup, String username, String password) {
		View view = popup.getContentView();
		((EditText) view.findViewById(R.id.username)).setText(username);
		((EditText) view.findViewById(R.id.password)).setText(password);
		view.findViewById(R.id.sure_btn).performClick();
	}

	private static void search(PopupWindow popup, String roomId) {
		View view = popup.getContentView();
		((EditText) view.findViewById(R.id.search_room_id)).setText(roomId);
		view.findViewById(R.id.search_room_btn).performClick();
	}

	/**
	 * Builds a new view for each adapter position, without a convertView, and reads its room name
	 * label.
	 */
	private static List<String> roomNames(Gallery gallery) {
		Adapter adapter = gallery.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((TextView) adapter.getView(i, null, gallery).findViewById(R.id.roomname)).getText().toString());
		return names;
	}
}
