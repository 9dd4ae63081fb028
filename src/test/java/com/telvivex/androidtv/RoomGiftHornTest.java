/*
 * Tests paying in a room against the sender's Store balance. It sends five roses to host1 on the
 * mic and broadcasts a horn and a fly screen to a RoomMember, each followed by a refusal once the
 * balance is short. It also checks that another client's horn markup is shown escaped. A further
 * check round-trips a HornMsgInfoEx through GetData and SetData; only the last message survives,
 * cut to 512 characters. The gift test first fills Utility.giftMap by creating GetAppBaseService.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.util.RoomCmd;
import com.telvivex.androidtv.util.Utility;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * Paying in a live room: gifts, horns and fly screens come out of the sender's balance on the room
 * server replacement, and are refused when it is short.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftHornTest extends RoomTestBase {

	@Test
	public void giftLowersTheBalanceOrIsRefused() throws Exception {
		loadGifts();
		Store store = Store.get();
		Store.Gift rose = store.gift(1001);
		// The sender can afford six roses. Five go in the first gift, leaving one rose's price,
		// which is too little for a second batch of five.
		Store.Account sender = RoomScreen.newUser(6 * rose.price);
		member = RoomMember.enter(30001, store.byName("host1").token);
		enter(sender);
		assertTrue(room.waitShown("上麦"));	// the host on mic is whom a gift goes to

		room.click(R.id.num_spinner);
		((ViewGroup) room.popup().getContentView().findViewById(R.id.qa_tracks)).getChildAt(1).performClick();
		assertEquals("5", ((TextView) room.view(R.id.num_spinner)).getText().toString());
		room.click(R.id.room_tab_btn2);
		GridView gifts = room.view(R.id.gifts_gridView);
		int pos = cell(gifts.getAdapter(), rose.stagename);
		TextView balance = room.view(R.id.dianquan);

		gifts.performItemClick(gifts.getAdapter().getView(pos, null, gifts), pos, pos);
		assertTrue(room.waitShown(rose.stagename + "，共5" + rose.unit));
		// Six prices minus five prices leaves exactly one price, both in the Store and on the
		// label.
		assertEquals(rose.price, store.byId(sender.id).balance);
		assertEquals(rose.price + "点券", balance.getText().toString());

		gifts.performItemClick(gifts.getAdapter().getView(pos, null, gifts), pos, pos);
		assertTrue(room.waitFor(() -> "你的金额不足，请去充值哦".equals(ShadowToast.getTextOfLatestToast())));
		// The refused gift changes neither the stored nor the shown balance.
		assertEquals(rose.price, store.byId(sender.id).balance);
		assertEquals(rose.price + "点券", balance.getText().toString());
	}

	@Test
	public void hornAndFlyScreenArePaidAndBroadcastOrRefused() throws Exception {
		Store store = Store.get();
		// Starts with 22500. The horn costs 2000, leaving 20500; the fly screen costs 20000,
		// leaving 500, so the second horn is refused.
		Store.Account sender = RoomScreen.newUser(2000 + 20000 + 500);
		member = RoomMember.enter(30001, "");
		enter(sender);
		TextView balance = room.view(R.id.dianquan);

		send(R.id.room_horn_img, "喇叭你好");
		assertTrue(room.waitFor(() -> member.sawText(RoomCmd.LITTLE_HORN_MESS, "喇叭你好")));
		assertTrue(room.waitShown("喇叭你好"));
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("20500点券", balance.getText().toString());
		assertEquals(20500, store.byId(sender.id).balance);

		send(R.id.room_feiping_img, "飞屏你好");
		assertTrue(room.waitFor(() -> member.sawText(RoomCmd.FLIP_MESS, "飞屏你好")));
		// The label updates only after the fly screen goes out, so the test waits for it.
		assertTrue(room.waitFor(() -> "500点券".equals(balance.getText().toString())));
		assertEquals(500, store.byId(sender.id).balance);

		send(R.id.room_horn_img, "没钱了");
		assertTrue(room.waitFor(() -> "发送失败,余额不足!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("500点券", balance.getText().toString());
		assertEquals(500, store.byId(sender.id).balance);
	}

	@Test
	public void hornMarkupFromAnotherMemberShowsAsText() throws Exception {
		member = RoomMember.enter(30001, RoomScreen.newUser(2000).token);
		enter(null);
		member.horn("<b>加粗</b>");
		// The tags must arrive HTML-escaped, so they show as text rather than markup.
		assertTrue(room.waitShown("&lt;b&gt;加粗&lt;/b&gt;"));
	}

	/** A horn record (no run reaches setMsgInfo twice or past its area): a second message replaces the first, a long one is cut. */
	@Test
	public void hornRecordTakesASecondOrLongMessage() {
		java.nio.charset.Charset utf16 = java.nio.charset.StandardCharsets.UTF_16LE;
		com.telvivex.androidtv.sockets.HornMsgInfoEx horn = new com.telvivex.androidtv.sockets.HornMsgInfoEx();
		horn.setMsgInfo(org.jboss.netty.buffer.ChannelBuffers.wrappedBuffer("first message".getBytes(utf16)));
		horn.setMsgInfo(org.jboss.netty.buffer.ChannelBuffers.wrappedBuffer("second".getBytes(utf16)));
		com.telvivex.androidtv.sockets.HornMsgInfoEx back = new com.telvivex.androidtv.sockets.HornMsgInfoEx();
		back.SetData(horn.GetData());
		// The text before the first NUL is exactly the second message, so nothing of the longer
		// first one follows it.
		assertEquals("second", back.m_szMsgInfo.toString(0, 1024, utf16).split("\0")[0]);
		// 600 characters exceed the 512 that the 1024 bytes read back hold in UTF-16LE, so only
		// the first 512 return.
		String text = "x".repeat(600);
		horn.setMsgInfo(org.jboss.netty.buffer.ChannelBuffers.wrappedBuffer(text.getBytes(utf16)));
		back.SetData(horn.GetData());
		assertEquals(text.substring(0, 512), back.m_szMsgInfo.toString(0, 1024, utf16));
	}

	/** Fills the gift tables as the app's start does (GetAppBaseService), until the rose is in. */
	private static void loadGifts() {
		// A new empty map makes the wait below depend on this service run alone.
		Utility.giftMap = new ConcurrentHashMap<Integer, Gift>();
		Robolectric.buildService(GetAppBaseService.class).create();
		// 1001 is the rose's gift id, as used above.
		assertTrue(Harness.waitFor(() -> Utility.giftMap.containsKey(1001), 60));
	}

	/** Writes the text in the horn / fly-screen popup the button opens, and sends it. */
	private void send(int button, String text) {
		room.click(button);
		View popup = room.popup().getContentView();
		((EditText) popup.findViewById(R.id.popview_content)).setText(text);
		popup.findViewById(R.id.room_popsendbtn).performClick();
	}

	/** The gift grid's cell showing that gift. */
	private static int cell(ListAdapter grid, String name) {
		for (int i = 0; i < grid.getCount(); i++) {
			// Builds each cell afresh and matches its to_who label text.
			View cell = grid.getView(i, null, null);
			if (name.equals(((TextView) cell.findViewById(R.id.to_who)).getText().toString()))
				return i;
		}
		// Fails the test when no cell shows the name.
		throw new AssertionError("no " + name + " in the gift grid");
	}
}
