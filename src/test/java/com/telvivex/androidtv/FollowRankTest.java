package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** The follow tab lists the hosts the user follows; the rank tab shows the ranks the gift log makes. */
@RunWith(RobolectricTestRunner.class)
public class FollowRankTest {
	private HomeActivity home;

	@Before
	public void openHome() {
		home = HomeScreen.open();
	}

	@Test
	public void followTabListsFollowedHosts() {
		Store.Account fan = HomeScreen.newUser("fan");
		// Followed as 20002 and then 20001, and the tab keeps that order.
		Store.get().follow(fan.id, 20002);
		Store.get().follow(fan.id, 20001);
		HomeScreen.login(home, fan);
		HomeScreen.tab(home, 1);

		// Taken from the follow fragment, because the home screen also has a room gallery under
		// R.id.gallery.
		AdapterView<?> gallery = (AdapterView<?>) home.focusPageFragment.getView().findViewById(R.id.gallery);
		assertTrue(Harness.waitFor(() -> gallery.getAdapter().getCount() == 2, 30));
		assertEquals("主播小雪", text(gallery, 0, R.id.roomname));
		assertEquals("主播小美", text(gallery, 1, R.id.roomname));

		HomeScreen.assertRecycledTileTogglesItsOverlay(gallery);
	}

	@Test
	public void rankPeriodsStayReachableAfterHeaderClicksAndAStop() {
		// The test keeps its own controller so it can drive the stop and restart later.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		HomeScreen.tab(home, 2);
		assertTrue(Harness.waitFor(() -> home.findViewById(R.id.rank_gridview) != null, 30));
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.rank_gridview);
		// The first and third labels are shared by all headers: day and month for stars, this week
		// and last week for gifts.
		View first = home.findViewById(R.id.ribang_text), third = home.findViewById(R.id.yuebang_text);

		// stars by month, their header again, then by day
		third.performClick();
		home.findViewById(R.id.mingxin_rank_lay).performClick();
		first.performClick();
		assertTrue(first.isSelected());

		// gift stars: the seeded 跑车 is this week's, not last week's; last week, the header again, this week
		home.findViewById(R.id.gift_rank_lay).performClick();
		assertTrue(Harness.waitFor(() -> row(grid, "跑车") >= 0, 30));
		third.performClick();
		// The count must be above zero so a list emptied mid-reload does not pass.
		assertTrue(Harness.waitFor(() -> grid.getAdapter().getCount() > 0 && row(grid, "跑车") < 0, 30));
		home.findViewById(R.id.gift_rank_lay).performClick();
		first.performClick();
		assertTrue(Harness.waitFor(() -> row(grid, "跑车") >= 0, 30));

		// the app goes to the background and comes back: last week still shows in the gift list
		controller.pause().stop().restart().start().resume();
		third.performClick();
		assertTrue(Harness.waitFor(() -> grid.getAdapter().getCount() > 0 && row(grid, "跑车") < 0, 30));
	}

	@Test
	public void rankTabShowsRanksFromTheGiftLog() {
		HomeScreen.tab(home, 2);
		assertTrue(Harness.waitFor(() -> home.findViewById(R.id.rank_gridview) != null, 30));
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.rank_gridview);
		assertTrue(Harness.waitFor(() -> grid.getAdapter().getCount() > 0, 30));

		// a big spender sends host2 a thousand castles: host2 heads the hosts, the spender the rich
		Store.Account spender = HomeScreen.newUser("rich");
		home.findViewById(R.id.fuhao_rank_lay).performClick();
		assertTrue(Harness.waitFor(() -> grid.getAdapter().getCount() > 0, 30));
		// The spender is not yet ranked, so the top spot below is earned by the gift.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			assertTrue(!spender.nick.equals(text(grid, i, R.id.name)));
		// 1000 of gift 4003 to host 20002.
		Store.get().recordGift(spender.id, 20002, 4003, 1000);

		home.findViewById(R.id.yuebang_text).performClick();
		assertTrue(Harness.waitFor(() -> spender.nick.equals(text(grid, 0, R.id.name)), 30));
		assertEquals("ID:" + spender.id, text(grid, 0, R.id.text_level_1));

		home.findViewById(R.id.mingxin_rank_lay).performClick();
		assertTrue(Harness.waitFor(() -> "主播小雪".equals(text(grid, 0, R.id.name)), 30));
		home.findViewById(R.id.zhoubang_text).performClick();
		assertTrue(Harness.waitFor(() -> "主播小雪".equals(text(grid, 0, R.id.name)), 30));

		// gift stars of this week: host2 holds the castle
		home.findViewById(R.id.gift_rank_lay).performClick();
		// The gift header renames the first label to this week.
		assertEquals("本周排行", ((TextView) home.findViewById(R.id.ribang_text)).getText().toString());
		assertTrue(Harness.waitFor(() -> row(grid, "城堡") >= 0, 30));
		assertEquals("主播小雪", text(grid, row(grid, "城堡"), R.id.name));
		// startsWith, since the number may carry more text after it.
		assertTrue(text(grid, row(grid, "城堡"), R.id.gift_num_text).startsWith("1000"));
	}

	/** The text of a view in the adapter's row at the position; null past the end. */
	private static String text(AdapterView<?> list, int position, int id) {
		Adapter adapter = list.getAdapter();
		// Returning null past the end lets waitFor poll a list that is still loading.
		if (position >= adapter.getCount())
			return null;
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The gift-star row of the gift, -1 when none. */
	private static int row(AdapterView<?> grid, String gift) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (gift.equals(text(grid, i, R.id.gift_name)))
				return i;
		return -1;
	}
}
