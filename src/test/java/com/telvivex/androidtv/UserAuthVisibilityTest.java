/*
 * Calls static flag checks directly, with no Robolectric runner. It checks who can see a hidden
 * user and who may hide, using the bit constants below.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvivex.androidtv.sockets.UserHasAuth;
import com.telvivex.androidtv.util.RoomUtils;
import com.telvivex.androidtv.util.Utility;

import org.junit.Test;

/** Who sees a hidden user in the room, and who may hide. */
public class UserAuthVisibilityTest {
	private static final int HIDDEN = 0x80;
	private static final int VIP5 = 0x280000;
	private static final int SYS_MANAGER = 0x1;
	private static final int ROOM_MANAGER = 0x4;
	private static final int WATCH_HIDE_EX = 0x1;

	@Test
	public void hiddenUsersAndHiding() {
		int member = 20001;
		int guest = Utility.minYoukeId + 7;
		// the list's badge and the auth rules read the same bits
		assertEquals(1, RoomUtils.isHideMan(HIDDEN | VIP5));
		assertEquals(4, RoomUtils.getVipLevelByFlag(VIP5));

		assertFalse(UserHasAuth.canSeeHideman(HIDDEN, 0, 0, guest));
		assertFalse(UserHasAuth.canSeeHideman(HIDDEN, 0, ROOM_MANAGER, member));
		assertFalse(UserHasAuth.canSeeHideman(HIDDEN, 0, VIP5, member));
		assertTrue(UserHasAuth.canSeeHideman(HIDDEN, WATCH_HIDE_EX, VIP5, member));
		assertTrue(UserHasAuth.canSeeHideman(HIDDEN | VIP5, 0, SYS_MANAGER, member));
		// A system manager cannot see a hidden user who also carries the system manager bit.
		assertFalse(UserHasAuth.canSeeHideman(HIDDEN | SYS_MANAGER, 0, SYS_MANAGER, member));

		assertTrue(UserHasAuth.canHideMan(VIP5));
		assertTrue(UserHasAuth.canHideMan(SYS_MANAGER));
		// The room manager bit alone does not allow hiding.
		assertFalse(UserHasAuth.canHideMan(ROOM_MANAGER));
		assertFalse(UserHasAuth.canHideMan(0));
	}
}
