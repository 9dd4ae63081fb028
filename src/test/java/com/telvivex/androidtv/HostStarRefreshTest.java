package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.telvivex.androidtv.dal.HostStarInfo;
import com.telvivex.androidtv.sqllite.HostStarTableManager;
import com.telvivex.androidtv.sqllite.TelvivexDbManager;
import com.telvivex.androidtv.util.DateUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host-star cache expires at the next week start (Monday 00:00) or month start, whichever
 * comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStarRefreshTest {

	@Test
	public void refreshWhenEmptyOrPastTheBoundary() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The database manager is a static singleton; resetting it makes this test open its own
		// database.
		Harness.resetStatic(TelvivexDbManager.class, "manager");
		HostStarTableManager table = freshManager(ctx);
		table.clear();
		// An empty table always needs a refresh.
		assertTrue(table.isNeedRefresh());

		table.insert(Arrays.asList(new HostStarInfo(1, 101, 1), new HostStarInfo(2, 102, 2)));
		// A fresh manager rereads the rows from the table, so the checks cover what was stored,
		// not the in-memory list.
		table = freshManager(ctx);
		assertFalse(table.isNeedRefresh());
		long now = System.currentTimeMillis();
		Calendar eff = Calendar.getInstance();
		eff.setTimeInMillis(Long.parseLong(table.getAllList().get(0).getEffecttime()));
		// 8 * 86400000L is eight days in milliseconds. The expiry must lie after now and no
		// further ahead than that.
		assertTrue(eff.getTimeInMillis() > now && eff.getTimeInMillis() <= now + 8 * 86400000L);
		assertTrue(eff.get(Calendar.HOUR_OF_DAY) == 0 && eff.get(Calendar.MINUTE) == 0);
		assertTrue(eff.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || eff.get(Calendar.DAY_OF_MONTH) == 1);

		// rows stored forty days ago carry an expiry that has passed
		Date then = new Date(now - 40 * 86400000L);
		// This is the same earliest-boundary rule as the stored expiry, but computed for forty
		// days ago, so the result is already in the past.
		long past = Math.min(DateUtil.getFirstDayOfWeek(then).getTime() + 8 * 86400000L,
				DateUtil.getFirstDayOfMonth(then, 1).getTime());
		ContentValues cv = new ContentValues();
		cv.put("effecttime", String.valueOf(past));
		// A null where clause updates every row.
		TelvivexDbManager.getInstance(ctx).getWritableDatabase().update("telvivex_xiuchang_host_star", cv, null, null);
		assertTrue(freshManager(ctx).isNeedRefresh());

		// fresh rows stored through the same manager replace the expired ones it had read
		table = HostStarTableManager.getInstance(ctx);
		table.insert(Arrays.asList(new HostStarInfo(1, 103, 1)));
		assertFalse(table.isNeedRefresh());
		// Seeing 103 rather than 101 or 102 shows the old rows are gone.
		assertEquals(103, table.getAllList().get(0).getStageId());
	}

	/** The manager and its row cache are static; start them again from the table. */
	private static HostStarTableManager freshManager(Context ctx) throws Exception {
		// Both the singleton and its row cache are static fields, cleared by name.
		Harness.resetStatic(HostStarTableManager.class, "tabManager", "hostStarList");
		return HostStarTableManager.getInstance(ctx);
	}

}
