/*
 * Drives RoomActivity through RoomScreen, with state shared through RoomTestBase: @Before resets
 * the static user to a guest and @After closes whatever `room` and `member` hold at the end. Most
 * tests enter room 30001 and then poll with room.waitFor, which runs the main looper until a
 * condition holds. A second RoomMember shows what the socket broadcast. The rest check record
 * round trips and the audience adapter without opening a room.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvivex.androidtv.adapter.RoomUserListAdapter;
import com.telvivex.androidtv.sockets.UserInfoEx;
import com.telvivex.androidtv.util.RoomCmd;
import com.telvivex.androidtv.util.Utility;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * What a user does about himself in a live room: hide and show himself, follow the host, log in
 * from the room's popup, follow the welcome line's links.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomUserTest extends RoomTestBase {

	@Test
	public void vipHidesAndShowsHimselfPlainUserMayNot() throws Exception {
		enter(Store.get().byName("vipuser"));
		// The second member's saw(...) checks below prove that the change went out through the
		// socket, not only into the local list.
		member = RoomMember.enter(30001, "");
		// Read after enter(), because login replaces Utility.user with the server's record.
		int self = Utility.user.getmUserid();
		// The adapter is kept, and ownRow rebuilds the row on every poll, so later list updates
		// still show.
		ListAdapter audience = room.audience();
		// Waits until the user's own row exists. ownRow gives null until then, so the condition
		// simply stays false.
		assertTrue(room.waitFor(() -> "在线".equals(ownRow(audience, self))));

		room.click(R.id.guanzhong_img);
		assertTrue(room.waitFor(() -> "隐身成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("隐身", ownRow(audience, self));
		// Waits for the second member to receive USER_HIDE carrying this user's id.
		assertTrue(room.waitFor(() -> member.saw(RoomCmd.USER_HIDE, 4, self)));

		// his own row in the audience list carries the same toggle
		ownRowView(audience, self).findViewById(R.id.action_btn1_lay).performClick();
		assertTrue(room.waitFor(() -> "显身成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("在线", ownRow(audience, self));
		assertTrue(room.waitFor(() -> member.saw(RoomCmd.USER_SHOW, 4, self)));

		// The base class's @After closes only the last `room`, so this first screen must be closed
		// here before enter() replaces it.
		room.close();
		enter(Store.get().byName("plainuser"));
		room.click(R.id.guanzhong_img);
		// No wait: this asserts straight after the click, so the refusal toast must be shown on
		// the click itself.
		assertEquals("无权限！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followAndUnfollowTheHost() throws Exception {
		Store store = Store.get();
		// A fresh account with no follows, so the starting icon cannot depend on earlier tests.
		Store.Account fan = RoomScreen.newUser(0);
		Store.Account host = store.byName("host1");
		enter(fan);
		TextView hostName = room.view(R.id.room_manager_name);
		// Waiting for the host's nick means the room info has loaded before the icon is read.
		assertTrue(room.waitFor(() -> host.nick.equals(hostName.getText().toString())));
		ImageView icon = room.view(R.id.attent_next_img);
		// getCreatedFromResId tells which drawable resource the icon currently shows.
		assertEquals(R.drawable.not_focus, shadowOf(icon.getDrawable()).getCreatedFromResId());

		room.click(R.id.attent_next_img);
		// The server-side follow is checked first, then the icon that reflects it.
		assertTrue(room.waitFor(() -> store.isFollowing(fan.id, host.id)));
		assertTrue(room.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.focus));

		room.click(R.id.attent_next_img);
		assertTrue(room.waitFor(() -> !store.isFollowing(fan.id, host.id)));
		assertTrue(room.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.not_focus));
	}

	@Test
	public void guestLogsInFromTheRoomPopup() throws Exception {
		enter(null);
		// Taken before logging in from the popup, since that login replaces Utility.user.
		int guest = Utility.user.getmUserid();
		member = RoomMember.enter(30001, "");
		Store.Account plain = Store.get().byName("plainuser");

		// As a guest, pressing send refuses with a toast and opens the login popup; both are read
		// with no wait.
		room.click(R.id.room_send_btn);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		PopupWindow popup = room.popup();
		View login = popup.getContentView();
		((EditText) login.findViewById(R.id.username)).setText(plain.name);
		((EditText) login.findViewById(R.id.password)).setText(plain.password);
		login.findViewById(R.id.sure_btn).performClick();

		// The member must see the new user come in and the guest go out, although the room
		// activity stays open.
		assertTrue(room.waitFor(() -> member.saw(RoomCmd.USER_IN, 8, plain.id)));
		assertTrue(room.waitFor(() -> member.saw(RoomCmd.USER_OUT, 0, guest)));
		assertTrue(Utility.IS_LOGIN);
		assertEquals(plain.id, Utility.user.getmUserid());
		assertFalse(popup.isShowing());
	}

	@Test
	public void welcomeLineLinksLeadToLoginAndRecharge() throws Exception {
		enter(null);
		// waitShown searches every URL given to the page, so these match the anchor markup
		// anywhere in the welcome line.
		assertTrue(room.waitShown("android_notice_code=\"3\">注册"));
		assertTrue(room.waitShown("android_notice_code=\"2\">登录"));
		// callPage runs the bridge method on a separate thread and joins it, as the page itself
		// would.
		room.callPage(js -> js.noticeClick(2));
		assertTrue(room.waitFor(() -> room.popup() != null && room.popup().isShowing()));
		assertNotNull(room.popup().getContentView().findViewById(R.id.sure_btn));
		room.close();

		// Home is created and paused first, so that after noticeClick(1) finishes the room,
		// resuming it shows which pager page was chosen.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().pause();
		enter(Store.get().byName("plainuser"));
		assertTrue(room.waitShown("android_notice_code=\"1\">充值"));
		room.callPage(js -> js.noticeClick(1));
		assertTrue(room.waitFor(() -> room.activity.isFinishing()));
		home.resume();
		assertEquals(4, ((ViewPager) home.get().findViewById(R.id.pager)).getCurrentItem());
	}

	/** A user record (no run sends one without a NUL or with high star bits): a name filling its area, star halves of 0x8000 and more. */
	@Test
	public void userRecordKeepsFullNamesAndHighStarIds() {
		com.telvivex.androidtv.sockets.UserInfo user = new com.telvivex.androidtv.sockets.UserInfo();
		user.SetUserName("n".repeat(64));
		user.SetImgName("i".repeat(44));
		// The value packs two 16-bit halves. The low half, 0x8000, comes back in m_nStageStarId
		// and the high half, 0x8001, in m_nOtherFlag. Both have the top bit set, so a
		// sign-extended read would fail these asserts.
		user.SetStageStarId(0x80018000);
		com.telvivex.androidtv.sockets.UserInfo back = new com.telvivex.androidtv.sockets.UserInfo();
		back.SetData(user.GetData());
		assertEquals("n".repeat(64), back.m_strUserName);
		assertEquals("i".repeat(44), back.m_strImgName);
		assertEquals(0x8000, back.m_nStageStarId);
		assertEquals(0x8001, back.m_nOtherFlag);
	}

	/** A kick record (no run sends one): 140 bytes for any text, its text decoded back, and read from its own JSON key. */
	@Test
	public void kickRecordKeepsItsText() throws Exception {
		com.telvivex.androidtv.sockets.KickUserInfo kick = new com.telvivex.androidtv.sockets.KickUserInfo();
		kick.SetKickUserInfo(1, 30001, 2, 0, "bye");
		org.jboss.netty.buffer.ChannelBuffer data = kick.GetData();
		assertEquals(140, data.readableBytes());
		com.telvivex.androidtv.sockets.KickUserInfo back = new com.telvivex.androidtv.sockets.KickUserInfo();
		back.SetData(data);
		assertEquals("bye", back.m_strInfo);
		// 130 characters go in and 120 come back: the text is cut to 120 characters.
		kick.SetKickUserInfo(1, 30001, 2, 0, "k".repeat(130));
		back.SetData(kick.GetData());
		assertEquals("k".repeat(120), back.m_strInfo);
		// org.json accepts unquoted keys and values, so this object parses.
		String json = "{m_nMngerId:1,m_nRoomId:30001,m_nKickedUserId:2,m_nKickType:0,m_nResvered:7,m_strInfo:bye}";
		assertEquals("bye", new com.telvivex.androidtv.sockets.KickUserInfo(new org.json.JSONObject(json)).m_strInfo);
	}

	@Test
	public void nameCardAlbumTabInAPartnerRoom() {
		Store.Room shown = Store.get().roomById(30001);
		// Restored in the finally, even if open throws, so later tests find the room at 6 again;
		// the opened activity has already read flag 1. No enter(), so the test does not wait for
		// the welcome line.
		shown.roomflag = 1;	// not a host's own room: the card's detail is not asked for
		try {
			room = RoomScreen.open(30001);
		} finally {
			shown.roomflag = 6;
		}
		room.click(R.id.host_namecard);
		View card = room.popup().getContentView();
		card.findViewById(R.id.album_tab_lay).performClick();
		assertEquals(View.VISIBLE, card.findViewById(R.id.no_album_bg).getVisibility());
	}

	@Test
	public void hostSeesEveryPhotoOfHisNameCardAlbum() {
		Store.Account host = Store.get().byName("host2");
		// Logs in through the API, then opens the room directly; there is no wait for the welcome
		// line.
		RoomScreen.login(host);
		room = RoomScreen.open(30002);
		room.click(R.id.host_namecard);
		AdapterView<?> album = room.popup().getContentView().findViewById(R.id.album_gallery);
		assertTrue(room.waitFor(() -> album.getAdapter() != null));
		// Building row 0 starts the image load, and ImageLoader records the URI it is loading for
		// that view.
		View photo = album.getAdapter().getView(0, null, album).findViewById(R.id.image);
		String shown = ImageLoader.getInstance().getLoadingUriForView((ImageView) photo);
		assertTrue(shown, shown != null && shown.contains(host.album.get(0)));
	}

	@Test
	public void audienceTabLeavesNoThreadBehind() {
		enter(null);
		// Baseline is taken after entering, so the threads of the running room are already
		// counted.
		int before = Thread.activeCount();
		for (int i = 0; i < 40; i++)
			room.click(R.id.room_tab_btn3);
		// Up to nine extra threads are allowed. Polling gives threads started by the 40 clicks
		// time to end.
		assertTrue(room.waitFor(() -> Thread.activeCount() < before + 10));
	}

	/** Keeps the user an audience row's button was pressed for. */
	public static class Pressed extends RoomActivity {
		UserInfoEx user;

		/**
		 * Replaces the activity's handler, so the test can read which user object the row button
		 * passed.
		 */
		@Override
		public void onUserGiftPressed(UserInfoEx user) {
			this.user = user;
		}
	}

	@Test
	public void audienceRowButtonActsOnTheRowsUser() {
		// get() without setup(): onCreate never runs, and the activity serves only as the
		// adapter's context and callback.
		Pressed activity = Robolectric.buildActivity(Pressed.class).get();
		RoomUserListAdapter list = new RoomUserListAdapter(activity);
		UserInfoEx guest = new UserInfoEx(), plain = new UserInfoEx();
		guest.m_nUserInfo.m_nUserId = Utility.minYoukeId + 1;
		plain.m_nUserInfo.m_nUserId = Store.get().byName("plainuser").id;
		list.setM_arrUserInfo(Arrays.asList(guest, plain), 1);
		// Position 0 is built, and assertSame requires the very `plain` object, not the guest
		// listed first.
		list.getView(0, null, null).findViewById(R.id.action_btn2_lay).performClick();
		assertSame(plain, activity.user);
	}

	/** The hide button's text on the user's own audience row; null when he has no row. */
	private static String ownRow(ListAdapter audience, int userId) {
		View row = ownRowView(audience, userId);
		return row == null ? null : ((TextView) row.findViewById(R.id.textView1)).getText().toString();
	}

	/**
	 * Matches by getItemId, so the adapter's item id must equal the user id. A null convertView
	 * makes each call build a fresh row from current data.
	 */
	private static View ownRowView(ListAdapter audience, int userId) {
		for (int i = 0; i < audience.getCount(); i++) {
			if (audience.getItemId(i) == userId)
				return audience.getView(i, null, null);
		}
		return null;
	}
}
