package com.telvivex.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.sharedpref.TelvivexUserKeeper;
import com.telvivex.androidtv.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test (it asserts nothing, and its name keeps it out of `mvn test`): starts the
 * stubs/server replacements on 127.0.0.1, launches WelcomeActivity as the launcher intent does, does
 * the host's part (starting the activity and the service the screens ask for), and prints what the
 * home screen shows. With -Dstart.user=NAME -Dstart.password=PASS that user is saved first, as an
 * earlier session would have left it, so the splash logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Harness.startServers();
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("start.user");
		if (name != null) {
			// User 0 with only a name and password, as a previous login leaves it in the keeper.
			User saved = new User(0);
			saved.setUsername(name);
			saved.setPassword(System.getProperty("start.password", ""));
			TelvivexUserKeeper.keepUserInfo(app, saved);
		}
		// The real launcher intent, so WelcomeActivity gets the same action and category as a
		// launch from the TV home screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
		// The splash only asks for HomeActivity, and Robolectric records that request; Harness
		// builds the activity once the request appears, waiting up to 30 s.
		HomeActivity home = Harness.startedActivity(HomeActivity.class, 30);
		// HomeActivity asks for GetAppBaseService on setup; it is created here only if it was
		// asked for.
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null)
			Robolectric.buildService(GetAppBaseService.class, service).create();
		Gallery rooms = (Gallery) home.findViewById(R.id.gallery);
		// Rooms arrive from the stub API after setup, so the loop polls the main looper.
		Harness.waitFor(() -> rooms.getAdapter().getCount() > 0, 30);

		// The indicator's first child holds one TextView per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
		StringBuilder out = new StringBuilder("\n== Home ==\ntabs:");
		for (int i = 0; i < tabs.getChildCount(); i++)
			out.append("  ").append(((TextView) tabs.getChildAt(i)).getText());
		out.append("\nrooms on the home tab:");
		Adapter adapter = rooms.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView builds a fresh cell for every row.
			View cell = adapter.getView(i, null, rooms);
			out.append("\n  ").append(((TextView) cell.findViewById(R.id.roomname)).getText())
					.append(" (").append(((TextView) cell.findViewById(R.id.usercount)).getText()).append(" online)");
		}
		out.append("\nuser: ").append(Utility.IS_LOGIN
				? ((TextView) home.findViewById(R.id.username)).getText() + ", 点券 "
						+ ((TextView) home.findViewById(R.id.moneycount)).getText()
				: "not logged in (" + Utility.user.getUsername() + ")");
		System.out.println(out.append('\n'));
	}
}
