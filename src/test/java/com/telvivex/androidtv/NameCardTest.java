/*
 * Logs a new account into a fresh home screen, with a preset grade, star level, experience and one
 * car. It then opens the account's name card and checks the labels, level images and car list
 * against those values.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** After login the user's name card shows who they are, their levels and their cars. */
@RunWith(RobolectricTestRunner.class)
public class NameCardTest {

	@Test
	public void nameCardShowsDetailsLevelsAndCars() {
		HomeActivity home = HomeScreen.open();
		Store.Account user = HomeScreen.newUser("card");
		// The account fields are changed under the Store's monitor before login, so the login
		// already carries them.
		synchronized (Store.get()) {
			user.grade = 3;
			user.starlevel = 3;
			user.exp = 150000;
		}
		Store.get().addCar(user.id, 502);
		HomeScreen.login(home, user);
		// The car count label fills only after login, so this wait also shows that the user
		// details have arrived.
		assertTrue(Harness.waitFor(() -> "共 1 辆".equals(text(home, R.id.carNumber)), 30));

		home.findViewById(R.id.username).performClick();
		// Clicking the user name swaps the pager for the name card.
		assertEquals(View.VISIBLE, home.findViewById(R.id.name_card).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.pager).getVisibility());
		assertEquals(user.nick, text(home, R.id.user_name));
		assertEquals("ID:" + user.id, text(home, R.id.user_id));
		assertEquals(R.drawable.xiu_vip2, image(home, R.id.vip_pic));
		assertEquals(R.drawable.xiu_star_3, image(home, R.id.star_img1));
		assertEquals(" 还差 240000 积分", text(home, R.id.star_diff));
		assertEquals(R.drawable.xiu_rich_2, image(home, R.id.rich_img1));
		assertEquals(" 还差 210000 点券", text(home, R.id.rich_diff));

		home.findViewById(R.id.car_tab_lay).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.zuojia_lay).getVisibility());
		AdapterView<?> cars = (AdapterView<?>) home.findViewById(R.id.zuojia_gallery);
		// The car tab lists only the single car added above.
		assertEquals(1, cars.getAdapter().getCount());
		View row = cars.getAdapter().getView(0, null, cars);
		assertEquals("宝马", ((TextView) row.findViewById(R.id.car_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.car_time)).getText().toString().startsWith("有效期还剩"));

	}

	/**
	 * Reads a TextView's current text by id.
	 */
	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id that the image's drawable was created from, read through
	 * Robolectric's shadow, so the image can be compared with R.drawable ids.
	 */
	private static int image(HomeActivity home, int id) {
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
