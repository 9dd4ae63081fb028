/*
 * Credits a new account with 300 and logs it in. It then follows the name card's pay button to the
 * recharge page and presses two amount buttons, first while ApiServer reports bills unpaid and
 * then while it reports them paid. The unpaid bill leaves both the shown and the stored balance at
 * 300; the paid one raises the label to 310. The finally sets the flag back to unpaid for the
 * other tests.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.Store;

/** The recharge tab shows the balance and sends the chosen amount to the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	@Test
	public void unpaidBillKeepsTheBalancePaidOneRefreshesIt() {
		HomeActivity home = HomeScreen.open();
		Store.Account payer = HomeScreen.newUser("payer");
		Store.get().credit(payer.id, 300);
		HomeScreen.login(home, payer);
		// The home balance shows the credited 300 as soon as login returns.
		assertEquals("300", ((TextView) home.findViewById(R.id.moneycount)).getText().toString());
		// the name card's pay button, beside its balance, leads to the recharge tab
		assertTrue(Harness.waitFor(() -> "点券：300".equals(((TextView) home.findViewById(R.id.user_acount_num)).getText().toString()), 30));
		home.findViewById(R.id.username).performClick();
		home.findViewById(R.id.pay_btn).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.name_card).getVisibility());
		assertTrue(Harness.waitFor(() -> home.findViewById(R.id.cz_amount) != null, 30));
		// Page 4 of the pager is the recharge tab.
		assertEquals(4, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		TextView amount = (TextView) home.findViewById(R.id.cz_amount);
		assertEquals("当前余额：300点券", amount.getText().toString());

		ApiServer.setPaid(false);
		home.findViewById(R.id.cz_btn_30).performClick();
		assertTrue(Harness.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()), 30));
		assertEquals("当前余额：300点券", amount.getText().toString());
		// The Store balance is unchanged too, not only the label.
		assertEquals(300, Store.get().byId(payer.id).balance);

		ApiServer.setPaid(true);
		try {
			home.findViewById(R.id.cz_btn_10).performClick();
			assertTrue(Harness.waitFor(() -> "当前余额：310点券".equals(amount.getText().toString()), 30));
			assertEquals("充值成功!", ShadowToast.getTextOfLatestToast());
		} finally {
			ApiServer.setPaid(false);
		}
	}
}
