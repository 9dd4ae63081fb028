/*
 * Replacement for the live-show room server, not the real one. A small TCP server on 127.0.0.1
 * that speaks the frame protocol written down in the class comment of
 * com.telvivex.androidtv.sockets.SocketsServer, and shares accounts, balances, gift prices and
 * room hosts with the HTTP API replacement through Store.
 */
package stubserver;

import com.telvivex.androidtv.sockets.HideUserInfo;
import com.telvivex.androidtv.sockets.HornMsgInfoEx;
import com.telvivex.androidtv.sockets.RoomAVSetting;
import com.telvivex.androidtv.sockets.UserHasAuth;
import com.telvivex.androidtv.sockets.UserInfo;
import com.telvivex.androidtv.util.RoomCmd;
import com.telvivex.androidtv.util.RoomUtils;
import com.telvivex.androidtv.util.Utility;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Login (a registered user by the token the API replacement handed out, anyone else as a guest
 * with an id above Utility.minYoukeId), the user list and user in / out, chat relay, gifts and
 * horns paid from the Store balance, hide / show, the room's AV settings and TS list, the host on
 * mic 0 while he is in the room, and the guest count.
 */
public class RoomServer {

	static final int HORN_PRICE = 2000;
	static final int FLY_PRICE = 20000;
	static final int HIDE_FLAG = 0x80;

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset UTF16LE = Charset.forName("UTF-16LE");

	private static ServerSocket serverSocket;
	private static Store store;
	private static int lastGuestId;
	private static final List<Conn> conns = new ArrayList<Conn>();

	/** One client connection. */
	static class Conn {
		Socket socket;
		OutputStream out;
		Store.Account account;	// null for a guest
		int userId;				// 0 until LOGIN_SERVER
		int roomId;
		UserInfo user;			// set by LOGIN_ROOM
		boolean inRoom;
	}

	/** Listens on 127.0.0.1, an ephemeral port; sets store.roomPort and returns the port. */
	public static synchronized int start(Store s) {
		store = s;
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			lastGuestId = Utility.minYoukeId;
			final ServerSocket ss = serverSocket;
			Thread t = new Thread("room-server") {
				public void run() {
					try {
						while (true) {
							final Socket socket = ss.accept();
							final Conn c = new Conn();
							c.socket = socket;
							c.out = socket.getOutputStream();
							socket.setTcpNoDelay(true);
							synchronized (RoomServer.class) {
								conns.add(c);
							}
							Thread reader = new Thread("room-server-conn") {
								public void run() {
									serve(c);
								}
							};
							reader.setDaemon(true);
							reader.start();
						}
					} catch (IOException e) {
						// closed by stop()
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}
		s.roomPort = serverSocket.getLocalPort();
		return s.roomPort;
	}

	public static synchronized void stop() {
		if (serverSocket == null)
			return;
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		serverSocket = null;
		for (Conn c : new ArrayList<Conn>(conns)) {
			try {
				c.socket.close();
			} catch (IOException e) {
			}
		}
		conns.clear();
	}

	private static void serve(Conn c) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
			while (true) {
				int len = Integer.reverseBytes(in.readInt());
				byte[] rest = new byte[len - 4];
				in.readFully(rest);
				ChannelBuffer body = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, rest, 4, rest.length - 4);
				int cmd = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, rest).getInt(0);
				synchronized (RoomServer.class) {
					handle(c, cmd, body);
				}
			}
		} catch (Exception e) {
			// the client closed, or sent something this replacement does not read
		} finally {
			synchronized (RoomServer.class) {
				leave(c);
				conns.remove(c);
			}
			try {
				c.socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static void handle(Conn c, int cmd, ChannelBuffer body) throws IOException {
		switch (cmd) {
		case RoomCmd.KEEP_MESSAGE:
			send(c, RoomCmd.KEEP_MESSAGE, null);
			break;
		case RoomCmd.LOGIN_SERVER:
			loginServer(c, body);
			break;
		case RoomCmd.LOGIN_ROOM:
			loginRoom(c, body);
			break;
		case RoomCmd.USER_OUT:
			leave(c);
			break;
		case RoomCmd.ROOM_BREAK:
			c.socket.close();
			break;
		case RoomCmd.PUBLIC_MESS:
		case RoomCmd.PRIVATE_MESS:
		case RoomCmd.CAITIAO_MESS:
			chat(c, cmd, body);
			break;
		case RoomCmd.GIFT_MESS:
			gift(c, body);
			break;
		case RoomCmd.LITTLE_HORN_MESS:
			horn(c, body);
			break;
		case RoomCmd.USER_HIDE:
		case RoomCmd.USER_SHOW:
			hide(c, cmd);
			break;
		default:
			break;
		}
	}

	private static void loginServer(Conn c, ChannelBuffer body) {
		c.roomId = body.capacity() >= 8 ? body.getInt(4) : 0;
		String token = "";
		if (body.capacity() > 72)
			token = cutNul(body.toString(72, Math.min(64, body.capacity() - 72), UTF8));
		c.account = store.byToken(token);
		c.userId = c.account != null ? c.account.id : ++lastGuestId;
		ChannelBuffer answer = buffer(8);
		answer.writeInt(0);
		answer.writeInt(c.userId);
		send(c, RoomCmd.LOGIN_SERVER, answer);
	}

	private static void loginRoom(Conn c, ChannelBuffer body) {
		if (c.userId == 0 || c.inRoom)
			return;
		UserInfo u = new UserInfo();
		u.m_nUserId = c.userId;
		u.m_nRoomId = c.roomId;
		u.m_nUserExFlag = body.capacity() >= 140 ? body.getInt(136) : 0;
		if (c.account != null) {
			Store.Account a = c.account;
			u.m_strUserName = a.nick != null ? a.nick : a.name;
			u.m_nUserFlag = a.flag;
			if ((a.flag & 0x1f000000) == 0)
				u.m_nUserFlag |= (a.starlevel & 0x1f) << 24;
			u.m_nUserExp = (int) a.exp;
			u.m_nUserLevel = RoomUtils.getRichLevel(a.exp);
		} else {
			u.m_strUserName = "游客" + c.userId;
		}
		c.user = u;
		c.inRoom = true;
		store.setRoomUsers(c.roomId, room(c.roomId).size());

		ChannelBuffer answer = buffer(16);
		answer.writeInt(0);
		answer.writeInt(u.m_nUserId);
		answer.writeInt(u.m_nUserFlag);
		answer.writeInt(u.m_nUserExFlag);
		send(c, RoomCmd.LOGIN_ROOM, answer);

		send(c, RoomCmd.VEDIO_CHANGE, avSetting());

		String ts = "127.0.0.1:" + serverSocket.getLocalPort() + ";127.0.0.1:" + serverSocket.getLocalPort();
		byte[] tsBytes = ts.getBytes(UTF8);
		ChannelBuffer tsList = buffer(12 + tsBytes.length);
		tsList.writeInt(serverSocket.getLocalPort());
		tsList.writeInt(serverSocket.getLocalPort());
		tsList.writeInt(tsBytes.length);
		tsList.writeBytes(tsBytes);
		send(c, RoomCmd.ROOM_TS_MESS, tsList);

		List<Conn> room = room(c.roomId);
		ChannelBuffer list = buffer(4 + 172 * room.size());
		list.writeInt(room.size());
		for (Conn m : room)
			writeUser(list, m.user);
		send(c, RoomCmd.USER_IN_22, list);
		send(c, RoomCmd.YOUKE_CNT, guestCount(c.roomId));

		ChannelBuffer in = buffer(172);
		writeUser(in, u);
		for (Conn m : room) {
			if (m != c) {
				send(m, RoomCmd.USER_IN, in);
				if (c.account == null)
					send(m, RoomCmd.YOUKE_CNT, guestCount(c.roomId));
			}
		}

		int host = store.roomHost(c.roomId);
		if (host != 0 && host == c.userId) {
			for (Conn m : room)
				send(m, RoomCmd.VEDIO_MESS, mike(1, host));
		} else if (host != 0 && find(c.roomId, host) != null) {
			send(c, RoomCmd.VEDIO_MESS, mike(1, host));
		}
	}

	private static void leave(Conn c) {
		if (!c.inRoom)
			return;
		c.inRoom = false;
		List<Conn> room = room(c.roomId);
		store.setRoomUsers(c.roomId, room.size());
		boolean host = c.userId == store.roomHost(c.roomId);
		ChannelBuffer out = buffer(4);
		out.writeInt(c.userId);
		for (Conn m : room) {
			if (host)
				send(m, RoomCmd.VEDIO_MESS, mike(0, c.userId));
			send(m, RoomCmd.USER_OUT, out);
			if (c.account == null)
				send(m, RoomCmd.YOUKE_CNT, guestCount(c.roomId));
		}
	}

	private static void chat(Conn c, int cmd, ChannelBuffer body) {
		if (!c.inRoom)
			return;
		body.readInt();
		int to = body.readInt();
		int n = body.readInt();
		byte[] text = new byte[n];
		body.readBytes(text);
		ChannelBuffer relay = buffer(12 + n);
		relay.writeInt(c.userId);
		relay.writeInt(to);
		relay.writeInt(n);
		relay.writeBytes(text);
		for (Conn m : room(c.roomId)) {
			if (m != c && (cmd != RoomCmd.PRIVATE_MESS || m.userId == to))
				send(m, cmd, relay);
		}
	}

	private static void gift(Conn c, ChannelBuffer body) {
		if (!c.inRoom)
			return;
		body.readInt();
		int to = body.readInt();
		int stageId = body.readInt();
		int count = body.readInt();
		int price = store.giftPrice(stageId);
		int cost = price * count;
		boolean ok = c.account != null && price >= 0 && count > 0 && store.spend(c.account.id, cost);
		Conn dest = find(c.roomId, to);
		String toName = "";
		if (dest != null)
			toName = dest.user.m_strUserName;
		else if (store.byId(to) != null)
			toName = store.byId(to).nick;
		if (ok) {
			store.credit(to, cost);
			store.recordGift(c.account.id, to, stageId, count);
		}
		int balance = c.account != null ? store.byId(c.account.id).balance : 0;
		boolean destHidden = dest != null && (dest.user.m_nUserFlag & HIDE_FLAG) != 0;
		send(c, RoomCmd.GIFT_SELF_MESS, stage(c, to, toName, destHidden, stageId, count, price, balance, cost, ok ? 0 : 1));
		if (ok) {
			ChannelBuffer all = stage(c, to, toName, destHidden, stageId, count, price, cost, cost, 0);
			for (Conn m : room(c.roomId)) {
				if (m != c)
					send(m, RoomCmd.GIFT_MESS, all);
			}
		}
	}

	/** A PresentStageResInfo record. */
	private static ChannelBuffer stage(Conn c, int to, String toName, boolean destHidden, int stageId, int count,
			int price, int dotMoney, int realDotMoney, int result) {
		byte[] from = c.user.m_strUserName.getBytes(UTF16LE);
		byte[] dest = toName == null ? new byte[0] : toName.getBytes(UTF16LE);
		int dataLen = 8 + from.length + dest.length;
		ChannelBuffer b = buffer(68 + dataLen);
		b.writeShort(68 + dataLen);		// m_nSize
		b.writeShort(dataLen);			// m_nDataLen
		b.writeInt(c.userId);			// m_nUserID
		b.writeInt(to);					// m_nDestUserID
		b.writeInt(stageId);			// m_nStageID
		b.writeInt(count);				// m_nStageNumb
		b.writeInt(dotMoney);			// m_nDotMoney
		b.writeInt(count);				// m_nRealStageNumb
		b.writeInt(realDotMoney);		// m_nRealDotMoney
		b.writeShort(result);			// m_nResult
		b.writeByte(1);					// m_nRecvValueFlag
		b.writeByte(0);					// m_nOPFlag
		b.writeInt(count);				// m_nHistoryStageNumb
		b.writeInt(c.roomId);			// m_nRoomId
		b.writeByte(0);					// m_nNextNumb
		b.writeByte(0);					// m_nParterId
		b.writeByte(0);					// m_nSkyStage
		b.writeByte(0);					// m_nSendPriceFlag
		b.writeInt((int) (System.currentTimeMillis() / 1000));	// m_nSendTime
		b.writeInt(0);					// m_dwScore
		b.writeByte((c.user.m_nUserFlag & HIDE_FLAG) != 0 ? 1 : 0);	// m_btSendUserHideFlag
		b.writeByte(destHidden ? 1 : 0);	// m_btRecvUserHideFlag
		b.writeShort(0);				// m_nRecvUserType
		b.writeInt(c.roomId);			// m_dwRecvRoomId
		b.writeInt(price);				// m_dwStagePrice
		b.writeInt(from.length);
		b.writeBytes(from);
		b.writeInt(dest.length);
		b.writeBytes(dest);
		return b;
	}

	private static void horn(Conn c, ChannelBuffer body) {
		if (!c.inRoom)
			return;
		HornMsgInfoEx info = new HornMsgInfoEx();
		info.SetData(body);
		String text = cutNul(info.m_szMsgInfo.toString(0, HornMsgInfoEx.MAX_MSGINFO_EX_SIZE, UTF16LE));
		int price = info.m_nMsgType == 12 ? FLY_PRICE : HORN_PRICE;
		boolean ok = c.account != null && store.spend(c.account.id, price);
		ChannelBuffer answer = buffer(8);
		answer.writeInt(ok ? 0 : 1);
		answer.writeInt(ok ? price : 0);
		send(c, RoomCmd.SEND_STATUS_MESS, answer);
		if (!ok)
			return;
		// a RecvHornInfo record, wCmd 0 (user horn)
		ChannelBuffer recv = buffer(512);
		byte[] msg = (c.user.m_strUserName + "(" + c.userId + "):\r\n" + text).getBytes(UTF16LE);
		recv.setBytes(100, msg, 0, Math.min(msg.length, 412));
		recv.writerIndex(512);
		int cmd = info.m_nMsgType == 12 ? RoomCmd.FLIP_MESS : RoomCmd.LITTLE_HORN_MESS;
		for (Conn m : new ArrayList<Conn>(conns)) {
			if (m.inRoom)
				send(m, cmd, recv);
		}
	}

	/** Allowed for the users UserHasAuth.canHideMan accepts. */
	private static void hide(Conn c, int cmd) {
		if (!c.inRoom)
			return;
		int hideFlag = cmd == RoomCmd.USER_HIDE ? 1 : 0;
		HideUserInfo answer = new HideUserInfo();
		answer.nRoomID = c.roomId;
		answer.nUserID = c.userId;
		answer.bHideFlag = hideFlag;
		if (UserHasAuth.canHideMan(c.user.m_nUserFlag)) {
			c.user.setHideFlag(hideFlag);
			answer.bResult = 0;
			for (Conn m : room(c.roomId))
				send(m, cmd, answer.GetData());
		} else {
			answer.bResult = 1;
			send(c, cmd, answer.GetData());
		}
	}

	/** The host is on mic 0. */
	private static ChannelBuffer mike(int kind, int userId) {
		ChannelBuffer b = buffer(16);
		b.writeInt(kind);
		b.writeInt(0);
		b.writeInt(userId);
		b.writeInt(0);
		return b;
	}

	/** A RoomAVSetting record with the defaults of RoomAVSetting.Init. */
	private static ChannelBuffer avSetting() {
		RoomAVSetting av = new RoomAVSetting();
		ChannelBuffer b = buffer(20);
		b.writeShort(av.m_nVideoWide);
		b.writeShort(av.m_nVideoHeight);
		b.writeByte(av.m_btVideoframe);
		b.writeByte(av.m_btVideoQuality);
		b.writeByte(av.m_btVideoType);
		b.writeByte(av.m_btAudioType);
		b.writeByte(av.m_btAudioChannels);
		b.writeByte(av.m_btResver1);
		b.writeByte(av.m_btResver2);
		b.writeByte(av.m_btResver3);
		b.writeInt(av.m_nAudioBitRate);
		b.writeInt(av.m_nAudioSample);
		return b;
	}

	private static ChannelBuffer guestCount(int roomId) {
		int n = 0;
		for (Conn m : room(roomId)) {
			if (m.userId > Utility.minYoukeId)
				n++;
		}
		ChannelBuffer b = buffer(4);
		b.writeInt(n);
		return b;
	}

	/** A UserInfo record, its names written as UTF-8 (UserInfo.SetData reads UTF-8; GetData uses the default charset). */
	private static void writeUser(ChannelBuffer b, UserInfo u) {
		b.writeInt(u.m_nTheatersId);
		b.writeInt(u.m_nUserType);
		b.writeInt(u.m_nUserId);
		writeFixed(b, u.m_strUserName, UserInfo.MAX_NAME_SIZE);
		writeFixed(b, u.m_strImgName, UserInfo.MAX_IMAGE_SIZE);
		b.writeInt(u.nMobileId);
		b.writeInt(u.nCharmValue);
		b.writeInt(u.nLastWeekGift);
		b.writeInt(u.m_nReserveFlag);
		b.writeInt(u.m_nUserExFlag);
		b.writeInt(u.m_nUserFlag);
		b.writeInt(u.m_nUserExp);
		b.writeInt(u.m_nUserLevel);
		b.writeInt(u.m_nRoomId);
		b.writeInt(u.m_nReserve1);
		b.writeInt(u.m_nReserve2);
		b.writeInt(u.m_nReserve3);
		b.writeShort(u.m_nStageStarId);
		b.writeShort(u.m_nOtherFlag);
	}

	/** NUL-padded area of size bytes; the text is cut to leave at least one NUL. */
	private static void writeFixed(ChannelBuffer b, String s, int size) {
		if (s == null)
			s = "";
		while (s.getBytes(UTF8).length > size - 1)
			s = s.substring(0, s.length() - 1);
		byte[] bytes = s.getBytes(UTF8);
		b.writeBytes(bytes);
		b.writeZero(size - bytes.length);
	}

	private static List<Conn> room(int roomId) {
		List<Conn> result = new ArrayList<Conn>();
		for (Conn m : conns) {
			if (m.inRoom && m.roomId == roomId)
				result.add(m);
		}
		return result;
	}

	private static Conn find(int roomId, int userId) {
		for (Conn m : room(roomId)) {
			if (m.userId == userId)
				return m;
		}
		return null;
	}

	private static String cutNul(String s) {
		int i = s.indexOf('\0');
		return i >= 0 ? s.substring(0, i) : s;
	}

	private static ChannelBuffer buffer(int size) {
		return ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, size);
	}

	private static void send(Conn c, int cmd, ChannelBuffer body) {
		int n = body == null ? 0 : body.capacity();
		ChannelBuffer frame = buffer(8 + n);
		frame.writeInt(8 + n);
		frame.writeInt(cmd);
		if (body != null)
			frame.writeBytes(body, 0, n);
		try {
			c.out.write(frame.array(), 0, 8 + n);
			c.out.flush();
		} catch (IOException e) {
			// that client is gone; its own reader thread cleans up
		}
	}
}
