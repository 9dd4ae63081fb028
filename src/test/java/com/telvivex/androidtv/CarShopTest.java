/*
 * Checks a car purchase from start to end. The home screen's service loads the four shop cars, a
 * new user is credited 6000 and logged in, and the shop tab's gallery opens a buy popup for a
 * chosen car. Buying car 501 at 5000 leaves a balance of 1000 and one owned car. Car 502 is then
 * refused with the low-balance toast, and the balance and car count stay the same.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The car shop sells a car the balance covers and refuses one it does not. */
@RunWith(RobolectricTestRunner.class)
public class CarShopTest {

	@Test
	public void buyWithAndWithoutEnoughBalance() {
		HomeActivity home = HomeScreen.open();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GetAppBaseService.class, service).create();
		// pick maps car ids to gallery positions through Utility.allCarList, so the list must hold
		// all four cars first.
		assertTrue(Harness.waitFor(() -> Utility.allCarList.size() == 4, 30));
		Store.Account buyer = HomeScreen.newUser("buyer");
		Store.get().credit(buyer.id, 6000);
		HomeScreen.login(home, buyer);
		HomeScreen.tab(home, 3);
		assertTrue(Harness.waitFor(() -> home.findViewById(R.id.mygallery) != null, 30));
		Gallery shop = (Gallery) home.findViewById(R.id.mygallery);

		View popup = pick(shop, 501);
		assertEquals("5000点券", ((TextView) popup.findViewById(R.id.price_view)).getText().toString());
		popup.findViewById(R.id.sure_btn).performClick();
		assertTrue(Harness.waitFor(() -> "购买成功!".equals(ShadowToast.getTextOfLatestToast()), 30));
		assertEquals(1000, Store.get().byId(buyer.id).balance);
		assertEquals(1, Store.get().carsOf(buyer.id).size());
		assertEquals(501, Store.get().carsOf(buyer.id).get(0).carId);

		pick(shop, 502).findViewById(R.id.sure_btn).performClick();
		assertTrue(Harness.waitFor(() -> "点券不足，请充值".equals(ShadowToast.getTextOfLatestToast()), 30));
		assertEquals(1000, Store.get().byId(buyer.id).balance);
		assertEquals(1, Store.get().carsOf(buyer.id).size());
	}

	/** Selects the car in the shop's gallery and returns the buy popup it opens. */
	private static View pick(Gallery shop, int carId) {
		// The position is the car's index in allCarList, which assumes the gallery lists the cars
		// in that order. An id that is not in the list gives the list size.
		int position = 0;
		for (Car car : Utility.allCarList)
			if (car.getCarID() != carId)
				position++;
			else
				break;
		shop.performItemClick(shop.getAdapter().getView(position, null, shop), position, position);
		View popup = HomeScreen.popup();
		// Matching the popup's name to the car at that position confirms that the index picked the
		// right car.
		assertEquals(Utility.allCarList.get(position).getCarName(),
				((TextView) popup.findViewById(R.id.car_name)).getText().toString());
		return popup;
	}
}
