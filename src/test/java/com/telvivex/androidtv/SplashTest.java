/*
 * Checks what WelcomeActivity does with a user saved in preferences. The user is saved, the splash
 * is set up, and the test polls until it starts the next activity. It then reads the static
 * Utility state and the keepers. @Before resets that static state to a guest, because statics
 * outlive a test. The third test checks only the two keepers' save and read round trip.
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

import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.sharedpref.ClientUserKeeper;
import com.telvivex.androidtv.sharedpref.TelvivexUserKeeper;
import com.telvivex.androidtv.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash logs in the user an earlier session saved, or falls back to the guest when the server refuses it. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private Application app;

	@Before
	public void setUp() {
		Harness.startServers();
		app = RuntimeEnvironment.getApplication();
		Utility.user = new User(0);
		Utility.IS_LOGIN = false;
		Utility.amount = 0;
	}

	@Test
	public void savedUserLogsInAndOpensHome() {
		Intent home = splashWithSavedUser("vipuser", "123456");
		assertNotNull(home);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(Utility.IS_LOGIN);
		// 10001 is the id the server returns for vipuser. The saved user had id 0.
		assertEquals(10001, Utility.user.getUserid());
		assertEquals("vipuser", Utility.user.getUsername());
		// The keeper now holds the server's record, not the id-0 user saved before.
		assertEquals(10001, TelvivexUserKeeper.readLastUserInfo(app).getUserid());
	}

	@Test
	public void refusedSavedUserIsClearedToGuest() {
		Intent home = splashWithSavedUser("plainuser", "wrongpass");
		assertNotNull(home);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(Utility.IS_LOGIN);
		// When the saved user is refused, the guest's name starts with the guest prefix and the
		// keeper no longer reports a login.
		assertTrue(Utility.user.getUsername().startsWith("游客"));
		assertFalse(TelvivexUserKeeper.isLogin(app));
	}

	/** The saved user comes back with its level, and without the car of a user saved before it. */
	@Test
	public void savedUserKeepsItsLevelAndNoEarlierCar() {
		User withCar = new User(10001);
		withCar.setLevel(3);
		Car car = new Car();
		car.setCarimageid(2);
		withCar.setCarInfo(car);
		TelvivexUserKeeper.keepUserInfo(app, withCar);
		ClientUserKeeper.keepUserInfo(app, withCar);
		assertEquals(3, TelvivexUserKeeper.readLastUserInfo(app).getLevel());
		assertEquals(3, ClientUserKeeper.readLastUserInfo(app).getLevel());
		// Saving a user without a car must not keep the earlier user's car, for both keepers.
		TelvivexUserKeeper.keepUserInfo(app, new User(10002));
		ClientUserKeeper.keepUserInfo(app, new User(10002));
		assertNull(TelvivexUserKeeper.readLastUserInfo(app).getCarInfo());
		assertNull(ClientUserKeeper.readLastUserInfo(app).getCarInfo());
	}

	/** Saves the user as an earlier session would, starts the splash and returns the activity it opens. */
	private Intent splashWithSavedUser(String name, String password) {
		User saved = new User(0);
		saved.setUsername(name);
		saved.setPassword(password);
		TelvivexUserKeeper.keepUserInfo(app, saved);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is stored here rather than
		// read again.
		Harness.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 30);
		return next[0];
	}
}
