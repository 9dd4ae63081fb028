/*
 * Tests a live room through a RoomActivity opened by the inherited enter, with a RoomMember socket
 * in room 30001 as a second client. The tests cover audience joins and leaves, public chat and
 * caitiao, the host's video coming and going with the mic, and room 30002's album while its host
 * is off. Each test keeps its socket in the inherited member field and its screen in room. The
 * player helper uses reflection on RoomActivity and AVModule to read the per-user video and audio
 * status maps.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TianGe9158.AVModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvivex.androidtv.sharedpref.AppInfoKeeper;
import com.telvivex.androidtv.sockets.MikeUserInfo;
import com.telvivex.androidtv.sockets.SocketsServer;
import com.telvivex.androidtv.util.RoomCmd;
import com.telvivex.androidtv.util.Utility;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/**
 * Entering a live room, chatting in it and seeing the host's video or, while he is off, his album, through RoomActivity against
 * the room server and API replacements, with a raw-socket member in the same room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEnterChatTest extends RoomTestBase {

	@Test
	public void guestEntersAndSeesMembersComeAndGo() throws Exception {
		enter(null);	// up to the welcome line
		// A guest gets an id above Utility.minYoukeId from the server.
		assertTrue(Utility.user.getmUserid() > Utility.minYoukeId);	// the server's guest id

		ListAdapter audience = room.audience();
		TextView count = room.view(R.id.room_person_num);
		// Waits until the audience has loaded and the count label has the 观众(N) form before taking
		// that label as the baseline.
		assertTrue(room.waitFor(() -> audience.getCount() > 0 && count.getText().toString().startsWith("观众(")));
		String before = count.getText().toString();

		Store.Account plain = Store.get().byName("plainuser");
		member = RoomMember.enter(30001, plain.token);
		assertTrue(room.waitFor(() -> row(audience, plain.id) >= 0));
		View row = audience.getView(row(audience, plain.id), null, null);
		assertEquals(plain.nick, ((TextView) row.findViewById(R.id.name)).getText().toString());
		// One join raises N by one over the baseline.
		assertEquals("观众(" + (people(before) + 1) + ")", count.getText().toString());

		member.close();
		// Closing the socket takes the member out of the list, and the label returns to the
		// baseline.
		assertTrue(room.waitFor(() -> row(audience, plain.id) < 0));
		assertEquals(before, count.getText().toString());
	}

	@Test
	public void chatAndCaitiaoReachAnotherMember() throws Exception {
		enter(Store.get().byName("plainuser"));
		// An empty token enters as a guest.
		member = RoomMember.enter(30001, "");

		EditText speak = room.view(R.id.room_speak_text);
		speak.setText("大家好");
		room.click(R.id.room_send_btn);
		// The app renders its own line through this exact JavaScript call.
		assertTrue(room.waitShown("javascript:appendItem2('<a class=\"personself\" >您 </a>说： ','大家好')"));
		assertEquals("", speak.getText().toString());
		assertTrue(room.waitFor(() -> member.sawText(RoomCmd.PUBLIC_MESS, "大家好")));
		// The sender's id must be the first int of the frame body.
		assertTrue(member.saw(RoomCmd.PUBLIC_MESS, 0, Utility.user.getmUserid()));

		room.click(R.id.room_catitiao_img);
		ListView caitiao = room.view(R.id.caitiao_lv);
		// Clicks position 3 of the caitiao list; the broadcast carries that index between number
		// markers.
		caitiao.performItemClick(caitiao.getAdapter().getView(3, null, caitiao), 3, 3);
		assertTrue(room.waitShown("javascript:appendCaitiao('<a class=\"personself\" >您 </a>说： <number>3<number>')"));
		assertTrue(room.waitFor(() -> member.sawText(RoomCmd.CAITIAO_MESS, "<number>3<number>")));
	}

	@Test
	public void hostOnMicShowsHisVideo() throws Exception {
		enter(null);
		ViewGroup media = room.view(R.id.play_media);
		assertEquals(0, media.getChildCount());

		// host1's token puts the host on the mic, which adds one player view and the on-mic line.
		member = RoomMember.enter(30001, Store.get().byName("host1").token);
		assertTrue(room.waitFor(() -> media.getChildCount() == 1));
		assertTrue(room.waitShown("上麦"));

		member.close();
		assertTrue(room.waitFor(() -> media.getChildCount() == 0));
		assertTrue(room.waitShown("下麦"));
	}

	@Test
	public void offlineRoomShowsTheHostsAlbum() throws Exception {
		room = RoomScreen.open(30002);	// its host is not live
		assertTrue(room.entered());
		ImageSwitcher album = room.view(R.id.switcher);
		String photo = Store.get().byName("host2").album.get(0);
		// Robolectric's ViewAnimator keeps the shown child to itself, so either view may be the one shown
		assertTrue(room.waitFor(() -> {
			for (int i = 0; i < album.getChildCount(); i++) {
				// ImageLoader maps each view to the URI it is loading. A child matches when that
				// URI contains the host's first photo.
				String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) album.getChildAt(i));
				if (key != null && key.contains(photo))
					return true;
			}
			return false;
		}));
		assertEquals(View.VISIBLE, album.getVisibility());
	}

	@Test
	public void videoAndAudioTurnedOffInTheSettingsStayOff() throws Exception {
		// Both settings are 0 before entering, so the room already reads them when it starts.
		AppInfoKeeper.setAppVedio(RuntimeEnvironment.getApplication(), 0);
		AppInfoKeeper.setAppAudio(RuntimeEnvironment.getApplication(), 0);
		enter(null);
		ViewGroup media = room.view(R.id.play_media);
		Store.Account host = Store.get().byName("host1");
		member = RoomMember.enter(30001, host.token);
		assertTrue(room.waitFor(() -> media.getChildCount() == 1));
		// The host's entries in the status maps, keyed by user id, must be 0, matching the
		// settings.
		assertEquals(0, player("videoStatus").get(host.id));
		assertEquals(0, player("audioStatus").get(host.id));
	}

	@Test
	public void nextPerformerIsShownWhenTheHostLeavesTheMic() throws Exception {
		enter(null);
		ViewGroup media = room.view(R.id.play_media);
		member = RoomMember.enter(30001, Store.get().byName("host1").token);
		assertTrue(room.waitFor(() -> media.getChildCount() == 1));
		// a second performer on mic 1, as the room server announces one (its replacement seats only the host)
		MikeUserInfo mic1 = SocketsServer.getInstance().m_arrMikeUserInfo.get(1);
		mic1.m_nUserId = Store.get().byName("host2").id;
		mic1.m_nMikeExFlag = 1;

		member.close();
		assertTrue(room.waitShown("下麦"));
		// After the off-mic line, the media area again holds one player view, now for the next
		// performer.
		assertTrue(room.waitFor(() -> media.getChildCount() == 1));
	}

	/** A status map ("videoStatus", "audioStatus") of the room's player stand-in. */
	private Map<?, ?> player(String status) throws Exception {
		// Reads RoomActivity's private aVModule, then the named map field of that module.
		Field module = RoomActivity.class.getDeclaredField("aVModule");
		module.setAccessible(true);
		Field map = AVModule.class.getDeclaredField(status);
		map.setAccessible(true);
		return (Map<?, ?>) map.get(module.get(room.activity));
	}

	/** The audience row of that user, -1 when he is not listed. */
	private static int row(ListAdapter audience, int userId) {
		// Compares each row's item id with the user id.
		for (int i = 0; i < audience.getCount(); i++) {
			if (audience.getItemId(i) == userId)
				return i;
		}
		return -1;
	}

	/** N of "观众(N)". */
	private static int people(String count) {
		// Drops the three leading characters 观众( and the closing parenthesis; for 观众(12) it
		// returns 12.
		return Integer.parseInt(count.substring(3, count.length() - 1));
	}
}
