package com.telvivex.androidtv;

import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.sqllite.Gift51TableManager;
import com.telvivex.androidtv.sqllite.Gift55TableManager;
import com.telvivex.androidtv.sqllite.Gift98TableManager;
import com.telvivex.androidtv.sqllite.TelvivexDbManager;
import com.telvivex.androidtv.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** What the room tests share: the room screen under test and a second member, left after each test. */
public abstract class RoomTestBase {

	RoomScreen room;
	RoomMember member;

	/**
	 * Starts the replacements and puts the app's static state back to a guest on this test's empty
	 * database (statics outlive a test).
	 */
	@Before
	public void resetToGuest() throws Exception {
		Harness.startServers();
		// Drops the database singletons, so that getInstance below opens them anew for this
		// application.
		Harness.resetStatic(TelvivexDbManager.class, "manager", "db");
		for (Class<?> table : new Class<?>[] { Gift51TableManager.class, Gift55TableManager.class, Gift98TableManager.class })
			Harness.resetStatic(table, "giftDb", "giftList");
		// Created here, before any activity asks for it.
		TelvivexDbManager.getInstance(RuntimeEnvironment.getApplication());
		Utility.user = new User(0);
		Utility.IS_LOGIN = false;
		Utility.amount = 0;
		// as HomeActivity does before any room is opened
		DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		Utility.screenWidth = metrics.widthPixels;
		Utility.screenHeight = metrics.heightPixels;
	}

	/** Logs the user in (none: a guest) and enters room 30001, up to the welcome line the room shows once the socket is in. */
	void enter(Store.Account user) {
		if (user != null)
			RoomScreen.login(user);
		room = RoomScreen.open(30001);
		// Fails the test if the welcome line is not shown within 30 s.
		assertTrue(room.entered());
	}

	@After
	public void leave() throws Exception {
		// The second member goes first, then the screen under test.
		if (member != null)
			member.close();
		if (room != null)
			room.close();
	}
}
