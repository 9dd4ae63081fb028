/*
 * Each test starts in @Before on HomeActivity with the settings panel open. The password test
 * fills the popup form three times, reading toasts and the Store account's password after each
 * try. It then logs out and tries both passwords. The second test compares the about popup with
 * the asset text. It then runs the update check twice, the second time with a system property that
 * makes the update stub report a newer version.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivex.androidtv.util.Utility;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The settings panel: change password, about, update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private HomeActivity home;

	@Before
	public void openSettings() {
		home = HomeScreen.open();
		home.findViewById(R.id.setting).performClick();
		// Precondition for every test: the settings panel is shown.
		assertEquals(View.VISIBLE, home.findViewById(R.id.xiu_home_setting_lay).getVisibility());
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		Store.Account user = HomeScreen.newUser("pass");
		HomeScreen.login(home, user);
		home.findViewById(R.id.change_password_lay).performClick();
		View form = HomeScreen.popup();

		// Mismatched confirmation: asserted with no wait, so it is refused before any request.
		change(form, "123456", "654321", "654320");
		assertEquals("两次密码输入不一致!", ShadowToast.getTextOfLatestToast());
		change(form, "111111", "654321", "654321");
		// A wrong old password is refused by the server, so the toast needs a wait, and the
		// account keeps 123456.
		assertTrue(Harness.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 30));
		assertEquals("123456", user.password);
		change(form, "123456", "654321", "654321");
		assertTrue(Harness.waitFor(() -> "密码修改成功!".equals(ShadowToast.getTextOfLatestToast()), 30));
		assertEquals("654321", user.password);

		home.findViewById(R.id.logout_btn).performClick();
		assertFalse(Utility.IS_LOGIN);
		HomeScreen.typeLogin(home, user.name, "123456");
		// After the change, the old password must fail and only the new one log in.
		assertTrue(Harness.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 30));
		assertFalse(Utility.IS_LOGIN);
		HomeScreen.typeLogin(home, user.name, "654321");
		assertTrue(Harness.waitFor(() -> Utility.IS_LOGIN && Utility.user.getUserid() == user.id, 30));
		HomeScreen.assertNoPasswordInUrls("/user/updatePass", "/user/login");
	}

	@Test
	public void aboutShowsTheTextAndUpdateCheckAnswers() throws Exception {
		home.findViewById(R.id.about_soft_lay).performClick();
		InputStream in = home.getAssets().open("about.txt");
		// about.txt is decoded as GBK; the popup must show exactly this text.
		String about = new String(in.readAllBytes(), "GBK");
		in.close();
		assertEquals(about, ((TextView) HomeScreen.popup().findViewById(R.id.content)).getText().toString());

		home.findViewById(R.id.soft_update_lay).performClick();
		// With the property unset, the update check answers that there is no update, and the toast
		// names version 1.0.
		assertTrue(Harness.waitFor(() -> "当前为最新版本1.0".equals(ShadowToast.getTextOfLatestToast()), 30));

		// Cleared in the finally, so the property cannot leak into later tests even if the wait
		// fails.
		System.setProperty("umeng.update.version", "9.9");
		try {
			home.findViewById(R.id.soft_update_lay).performClick();
			assertTrue(Harness.waitFor(() -> HomeScreen.popup().findViewById(R.id.umeng_update_content) != null, 30));
		} finally {
			System.clearProperty("umeng.update.version");
		}
		View dialog = HomeScreen.popup();
		String content = ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString();
		assertTrue(content, content.startsWith("Latest version:9.9\n"));
		dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
		// Cancel must leave the latest popup window dismissed.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** Fills the change-password popup and presses its sure button. */
	private static void change(View form, String old, String password, String again) {
		((EditText) form.findViewById(R.id.old_password)).setText(old);
		((EditText) form.findViewById(R.id.new_password)).setText(password);
		((EditText) form.findViewById(R.id.assure_password)).setText(again);
		form.findViewById(R.id.sure_btn).performClick();
	}
}
