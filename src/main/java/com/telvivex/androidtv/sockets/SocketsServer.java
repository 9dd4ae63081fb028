package com.telvivex.androidtv.sockets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvivex.androidtv.dal.Room;
import com.telvivex.androidtv.util.RoomCmd;
import com.telvivex.androidtv.util.RoomUtils;
import com.telvivex.androidtv.util.Utility;

import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;
import org.json.JSONObject;

/**
 * Live-room socket client (one per process). It connects to room.getSrvip():room.getPort(), logs
 * in, keeps the room's users and mic slots, and posts each server frame to handler as the Message
 * RoomActivity expects (Bundle "code", plus "message"/"message2" JSON or HTML and a few ints).
 *
 * Wire protocol (both ways): a frame is
 *   int32 LE total length (these 4 bytes included) | int32 LE command | body
 * Commands are RoomCmd codes. All numbers are little-endian int32 unless said otherwise; "str" is
 * an int32 byte count followed by that many UTF-8 bytes; a record name means that class's byte
 * layout (GetData / SetData in this package).
 *
 * Client to server:
 *   0   KEEP_MESSAGE     empty; every 20 s, the server answers with an empty 0
 *   1   LOGIN_SERVER     LoginInfo (136): m_nRoomID = room id, m_szCrt = the user's token, m_szPwd ""
 *   3   LOGIN_ROOM       UserInfo (172): the local user (in-room id from answer 1, name, room id,
 *                        m_nUserExFlag = 4 << 12, the TV client type); the server takes only
 *                        m_nUserExFlag from it
 *   7   USER_OUT         empty: leave the room (LogoutRoom)
 *   104 ROOM_BREAK       empty: leave the server (LogoutRoomSrv); the server closes the socket
 *   10 / 11 / 12         int from, int to (0 = everyone), str text: public / private / caitiao
 *                        chat (SendChatMsg kind 1 / 2 / 3); the server uses the sender's in-room id
 *   13  GIFT_MESS        int from, int to, int stageId, int count, int roomGift (1 for
 *                        SendRoomStageMsg, else 0)
 *   20  LITTLE_HORN_MESS HornMsgInfoEx (1104): m_nMsgType 3 horn (2000) or 12 fly screen (20000),
 *                        m_szPublisher and m_szMsgInfo UTF-16LE, NUL padded
 *   30 / 31              HideUserInfo (12): nRoomID, nUserID, bHideFlag 1 (30, hide) or 0 (31, show)
 *
 * Server to client, and the handler code each becomes:
 *   0   empty keepalive answer                                    nothing
 *   1   int result (0 ok), int userId: the in-room id, above
 *       Utility.minYoukeId for a guest                            1; then the client sends 3
 *   3   int result, int userId, int userFlag, int userExFlag      3 with "nParam0" = result
 *   40  RoomAVSetting (20)                                        40
 *   28  int tsPort, int tsPortCnc, str szTsList                   28 (TSInfo JSON); the first
 *       address is the "ip"/"port" of later 18s
 *   22  int count, count x UserInfo (172): the room's users at
 *       entry, the local user included; replaces the list         22 with the local user's UserInfo
 *   6   UserInfo (172): a user came in                            6
 *   7   int userId: a user left (moved to the history list)       7 with his UserInfo
 *   39  int guestCount                                            39 {"youkecount"}
 *   18  int kind (1 on mic, 0 off), int mikeIndex (0..2),
 *       int userId, int mikeExFlag; updates m_arrMikeUserInfo     18 "userId" "kind" "ip" "port"
 *                                                                 "m_nMikeIndex" "roomId"
 *   10 / 11 int from, int to, str text                            10 / 11 "message" = sender html,
 *                                                                 "message2" = text
 *   12  int from, int to, str text                                12 "message" = html and text
 *   13  PresentStageResInfo (68 + names): a gift in the room,
 *       m_nRealDotMoney = points credited to the receiver        13
 *   14  PresentStageResInfo: answer to the sender, m_nResult
 *       0 ok / 1 refused, m_nDotMoney = the sender's balance      14
 *   19  int errorCode (0 ok), int value (points charged)          19 (SendHornResInfo JSON)
 *   20 / 21 RecvHornInfo (512): wCmd 0, UTF-16LE
 *       "nick(id):\r\ntext" from byte 100, NUL padded             20 horn / 21 fly screen
 *   30 / 31 HideUserInfo (12): bResult 0 ok (sent to the whole
 *       room, flag 0x80 set / cleared) or 1 (to the sender only)  30 / 31 "nParam0" = bResult, "nUserId"
 *   32  int userId, int carTypeId, str carName                    32 (UserCarInfo JSON)
 *   41  int userId, int richLevel, int hostLevel, int userLevel   41 (UserInfoChange JSON, also kept
 *                                                                 in getm_arrUserCh)
 *   43  empty: logged in elsewhere                                43
 *   any other command: str text                                   that code, "message" (115: "message2")
 *
 * Login: connect, 1, answer 1, 3, answer 3, then the server sends 40, 28, 22, 39, and 18 when the
 * room's host is in the room (slot 0); later 6 / 7 / 39 / 18 as people come and go.
 */
public class SocketsServer {
	
	private static SocketsServer instance;
	
	/**
	 * With no frame for 60 s, ReadTimeoutHandler closes the channel and the close listener
	 * reconnects; keepalives every 20 s keep a live link under that limit.
	 */
	private static final int READ_TIMEOUT = 60;		//秒
	private static final int KEEP_ALIVE = 20;		//秒
	/**
	 * Wait between a close and the next connect, made after room.changeSerIpAndPort has moved to
	 * another address.
	 */
	private static final int RECONNECT_DELAY = 2;	//秒
	private static final int CONNECT_TIMEOUT = 10000;	//毫秒
	/**
	 * 4 << 12 = 0x4000, sent as m_nUserExFlag at room login.
	 */
	private static final int TV_CLIENT = 4 << 12;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset UTF16LE = Charset.forName("UTF-16LE");
	
	public Handler handler;
	public Room room;
	/**
	 * Index equals m_nMikeIndex, 0..2. onMike indexes it with the server's value, so an index
	 * outside that range throws and the frame is dropped.
	 */
	public List<MikeUserInfo> m_arrMikeUserInfo = new ArrayList<MikeUserInfo>();
	
	/**
	 * m_arrUserInfo is also the lock for m_arrHisUserInfo, m_arrUserCh and clearRoomState's reset
	 * of the mic slots.
	 */
	private final List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
	private final List<UserInfoEx> m_arrHisUserInfo = new ArrayList<UserInfoEx>();
	private final List<UserInfoChange> m_arrUserCh = new ArrayList<UserInfoChange>();
	/**
	 * The in-room id from answer 1, written on the I/O thread and read from the UI.
	 */
	private volatile int m_nUserId;
	/**
	 * Address put into code 18 bundles: the room server until a 28 names the first stream address.
	 */
	private String tsIp = "";
	private int tsPort;
	
	private ClientBootstrap bootstrap;
	private HashedWheelTimer timer;
	private volatile Channel channel;
	private volatile boolean running;
	/**
	 * Raised by each start; a keepalive chain stops once its own count is stale, so a restart
	 * never leaves two chains running.
	 */
	private volatile int startCount;
	/**
	 * Set while a reconnect is pending, so several close events lead to only one changeServerIP.
	 */
	private boolean reconnecting;
	
	private SocketsServer()
	{
		for(int i = 0; i < 3; i++)
		{
			MikeUserInfo info = new MikeUserInfo();
			info.m_nMikeIndex = i;
			m_arrMikeUserInfo.add(info);
		}
	}
	
	public static synchronized SocketsServer getInstance()
	{
		if(instance == null)
			instance = new SocketsServer();
		return instance;
	}
	
	/**
	 * Precondition: room is set. Starts over: closes any current channel, clears room state,
	 * connects and starts a new keepalive chain.
	 */
	public synchronized void start()
	{
		// Bootstrap, timer and thread pools are built once and reused by every later start.
		if(bootstrap == null)
		{
			ThreadFactory threadFactory = new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "room-socket");
					// Daemon threads never keep the process alive.
					t.setDaemon(true);
					return t;
				}
			};
			timer = new HashedWheelTimer(threadFactory);
			bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
					Executors.newCachedThreadPool(threadFactory), Executors.newCachedThreadPool(threadFactory)));
			bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
				@Override
				public ChannelPipeline getPipeline() {
					return Channels.pipeline(new ReadTimeoutHandler(timer, READ_TIMEOUT), new MessageDecoder(),
							new MessageClientHandler());
				}
			});
			bootstrap.setOption("connectTimeoutMillis", CONNECT_TIMEOUT);
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.setOption("keepAlive", true);
		}
		// channel is cleared before the old channel closes, so its close listener sees it is no
		// longer current and does not reconnect.
		Channel old = channel;
		channel = null;
		if(old != null)
			old.close();
		running = true;
		reconnecting = false;
		startCount++;
		// Reset to the room server; a later 28 replaces these.
		tsIp = room.getSrvip();
		tsPort = room.getPort();
		clearRoomState();
		connect();
		keepAlive(startCount);
	}
	
	public void safeStop()
	{
		Channel ch;
		synchronized(this)
		{
			// running is false and channel null before the close, so neither changeServerIP nor
			// the close listener reconnects, and late frames are dropped.
			running = false;
			ch = channel;
			channel = null;
			// No further frames reach the UI after this.
			handler = null;
			clearRoomState();
		}
		// 等已发出的退出消息写完再关闭
		if(ch != null)
			ch.write(ChannelBuffers.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
	}
	
	/**
	 * Called when the current channel closes. Until the delayed connect, channel is null and send
	 * drops every frame.
	 */
	public void changeServerIP()
	{
		synchronized(this)
		{
			if(!running || reconnecting)
				return;
			reconnecting = true;
			channel = null;
		}
		room.changeSerIpAndPort();
		timer.newTimeout(new TimerTask() {
			@Override
			public void run(Timeout timeout) {
				synchronized(SocketsServer.this)
				{
					reconnecting = false;
					// A safeStop during the delay cancels the reconnect.
					if(!running)
						return;
					// Cleared again because the server resends the user list and mic slots after
					// the new login.
					clearRoomState();
					connect();
				}
			}
		}, RECONNECT_DELAY, TimeUnit.SECONDS);
	}
	
	private void connect()
	{
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(room.getSrvip(), room.getPort()));
		final Channel ch = future.getChannel();
		// Set before any listener is added, so the channel == ch checks see this channel even if
		// the future has already completed.
		channel = ch;
		ch.getCloseFuture().addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture f) {
				// Only the current channel reconnects; channels replaced by start or cleared by
				// safeStop close without reconnecting.
				if(channel == ch)
					changeServerIP();
			}
		});
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture f) {
				// A failed connect closes the channel, and the close listener above tries the next
				// address.
				if(f.isSuccess() && channel == ch)
				{
					LoginInfo login = new LoginInfo();
					login.m_nRoomID = room.getRoomid();
					// A null token is sent as "".
					login.m_szCrt = Utility.user.getToken() == null ? "" : Utility.user.getToken();
					send(RoomCmd.LOGIN_SERVER, login.GetData());
				}
			}
		});
	}
	
	/**
	 * Reschedules itself every 20 s until stopped or replaced by a newer start. While disconnected
	 * the sends are dropped, but the chain keeps running through reconnects.
	 */
	private void keepAlive(final int count)
	{
		timer.newTimeout(new TimerTask() {
			@Override
			public void run(Timeout timeout) {
				if(!running || count != startCount)
					return;
				send(RoomCmd.KEEP_MESSAGE, null);
				keepAlive(count);
			}
		}, KEEP_ALIVE, TimeUnit.SECONDS);
	}
	
	/**
	 * Frames are dropped, not queued, when there is no connected channel. The length counts the 8
	 * header bytes: a 14-byte body gives 22.
	 */
	private void send(int nCmd, ChannelBuffer btBody)
	{
		Channel ch = channel;
		if(ch == null || !ch.isConnected())
			return;
		// The whole capacity is sent, so a body buffer must be sized exactly to its content.
		int nLen = btBody == null ? 0 : btBody.capacity();
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 8 + nLen);
		btData.writeInt(8 + nLen);
		btData.writeInt(nCmd);
		if(btBody != null)
			btData.writeBytes(btBody, 0, nLen);
		ch.write(btData);
	}
	
	private void clearRoomState()
	{
		synchronized(m_arrUserInfo)
		{
			m_arrUserInfo.clear();
			m_arrHisUserInfo.clear();
			m_arrUserCh.clear();
			for(MikeUserInfo info : m_arrMikeUserInfo)
				info.Init();
		}
	}
	
	public void LogoutRoom()
	{
		send(RoomCmd.USER_OUT, null);
	}
	
	public void LogoutRoomSrv()
	{
		send(RoomCmd.ROOM_BREAK, null);
	}
	
	/**
	 * nKind 2 is private, 3 is caitiao, and any other value is public. The length is the UTF-8
	 * byte count, so "你好" counts 6 and the body is 18 bytes.
	 */
	public void SendChatMsg(int nFromUserId, int nToUserId, String strMsg, String strFont, int nSize, int nColor, int nStyle, int nReserve, int nKind)
	{
		int nCmd = RoomCmd.PUBLIC_MESS;
		if(nKind == 2)
			nCmd = RoomCmd.PRIVATE_MESS;
		else if(nKind == 3)
			nCmd = RoomCmd.CAITIAO_MESS;
		byte[] text = strMsg.getBytes(UTF8);
		ChannelBuffer btBody = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 12 + text.length);
		btBody.writeInt(nFromUserId);
		btBody.writeInt(nToUserId);
		btBody.writeInt(text.length);
		btBody.writeBytes(text);
		send(nCmd, btBody);
	}
	
	public void SendStageMsg(int nFromUserId, int nToUserId, String strFromName, String strToName, int nStageId, int nNum)
	{
		sendStage(nFromUserId, nToUserId, nStageId, nNum, 0);
	}
	
	public void SendRoomStageMsg(int nFromUserId, int nToUserId, String strFromName, String strToName, int nStageId, int nNum)
	{
		sendStage(nFromUserId, nToUserId, nStageId, nNum, 1);
	}
	
	private void sendStage(int nFromUserId, int nToUserId, int nStageId, int nNum, int nRoomGift)
	{
		ChannelBuffer btBody = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 20);
		btBody.writeInt(nFromUserId);
		btBody.writeInt(nToUserId);
		btBody.writeInt(nStageId);
		btBody.writeInt(nNum);
		btBody.writeInt(nRoomGift);
		send(RoomCmd.GIFT_MESS, btBody);
	}
	
	public void sendHornMsg(String strMsg, int nType)
	{
		HornMsgInfoEx horn = new HornMsgInfoEx();
		horn.m_nSendUserId = m_nUserId;
		horn.m_nMsgType = nType;
		horn.m_nRoomId = room.getRoomid();
		String strName = Utility.user.getNickname() == null ? "" : Utility.user.getNickname();
		// Both texts are cut 2 bytes short of their fields so at least one UTF-16 NUL ends each.
		horn.m_szPublisher.writeBytes(cut(strName, UTF16LE, HornMsgInfoEx.MAX_PUBLISHER_SIZE - 2));
		horn.setMsgInfo(ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, cut(strMsg, UTF16LE, HornMsgInfoEx.MAX_MSGINFO_EX_SIZE - 2)));
		send(RoomCmd.LITTLE_HORN_MESS, horn.GetData());
	}
	
	public void HideOrShowUserSelf(int bHideFlag)
	{
		HideUserInfo hide = new HideUserInfo();
		hide.nRoomID = room.getRoomid();
		hide.nUserID = m_nUserId;
		hide.bHideFlag = bHideFlag;
		// Any value other than 1 sends show (31).
		send(bHideFlag == 1 ? RoomCmd.USER_HIDE : RoomCmd.USER_SHOW, hide.GetData());
	}
	
	/**
	 * Bytes of str in charset, cut at a character boundary to at most nMax bytes.
	 */
	private static byte[] cut(String str, Charset charset, int nMax)
	{
		while(str.getBytes(charset).length > nMax)
			str = str.substring(0, str.length() - 1);
		return str.getBytes(charset);
	}
	
	public int getM_nUserId()
	{
		return m_nUserId;
	}
	
	public UserInfoEx getUserInfoByid(int nUserId)
	{
		synchronized(m_arrUserInfo)
		{
			int i = indexOf(m_arrUserInfo, nUserId);
			if(i >= 0)
				return m_arrUserInfo.get(i);
		}
		// Never null: an unknown id gets a fresh UserInfoEx that is not in the list, so changes to
		// it are lost.
		return new UserInfoEx();
	}
	
	/**
	 * A user in the room or one who has left it; an empty UserInfoEx when neither.
	 */
	public UserInfoEx getHisUserInfoByid(int nUserId)
	{
		UserInfoEx info = getUserInfoByid(nUserId);
		// Only a non-zero m_nAddFlag counts as found in the room; onUserOut sets it to 0 on users
		// moved to the history list.
		if(info.m_nAddFlag != 0)
			return info;
		synchronized(m_arrUserInfo)
		{
			int i = indexOf(m_arrHisUserInfo, nUserId);
			if(i >= 0)
				return m_arrHisUserInfo.get(i);
		}
		return info;
	}
	
	/**
	 * A sorted copy of the room's users, highest ranked first, guests included.
	 */
	public List<UserInfoEx> getM_arrUserInfo()
	{
		List<UserInfoEx> result;
		synchronized(m_arrUserInfo)
		{
			// Copied under the lock and sorted outside it, so sorting never holds up the I/O
			// thread.
			result = new ArrayList<UserInfoEx>(m_arrUserInfo);
		}
		Room r = room;
		final boolean bIspartner = r != null && r.getRoomflag() != 6;
		final int nRoomOwnId = r == null ? 0 : r.getMngerid();
		Collections.sort(result, new Comparator<UserInfoEx>() {
			@Override
			public int compare(UserInfoEx a, UserInfoEx b) {
				// compareTo gives 1 when the object ranks ahead
				return b.compareTo(a, bIspartner, nRoomOwnId, true);
			}
		});
		return result;
	}
	
	/**
	 * The registered users in the room, unsorted. Guests are left out, since callers add the
	 * guest count (code 39) to its size.
	 */
	public List<UserInfoEx> getUserInfoNoSort()
	{
		List<UserInfoEx> result = new ArrayList<UserInfoEx>();
		synchronized(m_arrUserInfo)
		{
			for(UserInfoEx info : m_arrUserInfo)
			{
				// Guests have ids above Utility.minYoukeId (answer 1), so <= keeps registered
				// users only.
				if(info.m_nUserInfo.m_nUserId <= Utility.minYoukeId)
					result.add(info);
			}
		}
		return result;
	}
	
	public List<UserInfoChange> getm_arrUserCh()
	{
		synchronized(m_arrUserInfo)
		{
			// A copy, so callers can iterate while frames keep arriving.
			return new ArrayList<UserInfoChange>(m_arrUserCh);
		}
	}
	
	private void addUser(UserInfo userInfo)
	{
		synchronized(m_arrUserInfo)
		{
			// Removing first keeps one entry per id, so a repeated 6 replaces the old entry. The
			// lock is re-entered when this is called from onUserList.
			removeById(m_arrUserInfo, userInfo.m_nUserId);
			UserInfoEx info = new UserInfoEx();
			info.SetUserInfo(userInfo);
			m_arrUserInfo.add(info);
		}
	}
	
	private static int indexOf(List<UserInfoEx> list, int nUserId)
	{
		for(int i = 0; i < list.size(); i++)
		{
			if(list.get(i).m_nUserInfo.m_nUserId == nUserId)
				return i;
		}
		return -1;
	}
	
	private static UserInfoEx removeById(List<UserInfoEx> list, int nUserId)
	{
		int i = indexOf(list, nUserId);
		return i >= 0 ? list.remove(i) : null;
	}
	
	private void post(Bundle bundle)
	{
		// Read once, so a safeStop that clears handler between the check and the send cannot cause
		// a NullPointerException.
		Handler h = handler;
		if(h == null)
			return;
		Message msg = new Message();
		msg.setData(bundle);
		h.sendMessage(msg);
	}
	
	private void post(int nCode, String strMessage)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("code", nCode);
		if(strMessage != null)
			bundle.putString("message", strMessage);
		post(bundle);
	}
	
	private static String readStr(ChannelBuffer btData)
	{
		// A length of 5 followed by "hello" consumes 9 bytes. A length past the end throws, and
		// the whole frame is dropped.
		int nLen = btData.readInt();
		String str = btData.toString(btData.readerIndex(), nLen, UTF8);
		btData.skipBytes(nLen);
		return str;
	}
	
	private static String trimNul(String str)
	{
		// Fixed-size fields are NUL padded, so only the text before the first NUL is kept; null
		// stays null.
		int nPos = str == null ? -1 : str.indexOf('\0');
		return nPos >= 0 ? str.substring(0, nPos) : str;
	}
	
	/**
	 * Handles one whole frame, its length prefix at offset 0 (from MessageClientHandler, on a
	 * Netty I/O thread).
	 */
	public void ChannelBufferProcess(ChannelBuffer btData)
	{
		// Frames still arriving after safeStop are dropped.
		if(!running)
			return;
		try
		{
			// Reads the whole buffer from offset 0 whatever its indices, so it must hold exactly
			// one frame.
			btData.readerIndex(0);
			btData.writerIndex(btData.capacity());
			int nLen = btData.readInt();
			int nCmd = btData.readInt();
			// The slice shares bytes and reads from 0 on its own. A length under 8 throws and
			// drops the frame.
			ChannelBuffer btBody = btData.slice(8, nLen - 8);
			switch(nCmd)
			{
			case RoomCmd.KEEP_MESSAGE:
				break;
			case RoomCmd.LOGIN_SERVER:
				onLoginServer(btBody);
				break;
			case RoomCmd.LOGIN_ROOM:
				onLoginRoom(btBody);
				break;
			case RoomCmd.VEDIO_CHANGE:
				onAVSetting(btBody);
				break;
			case RoomCmd.ROOM_TS_MESS:
				onTsList(btBody);
				break;
			case RoomCmd.USER_IN_22:
				onUserList(btBody);
				break;
			case RoomCmd.USER_IN:
				onUserIn(btBody);
				break;
			case RoomCmd.USER_OUT:
				onUserOut(btBody);
				break;
			case RoomCmd.YOUKE_CNT:
				post(RoomCmd.YOUKE_CNT, new JSONObject().put("youkecount", btBody.readInt()).toString());
				break;
			case RoomCmd.VEDIO_MESS:
				onMike(btBody);
				break;
			case RoomCmd.PUBLIC_MESS:
			case RoomCmd.PRIVATE_MESS:
			case RoomCmd.CAITIAO_MESS:
				onChat(nCmd, btBody);
				break;
			case RoomCmd.GIFT_MESS:
			case RoomCmd.GIFT_SELF_MESS:
				PresentStageResInfo stage = new PresentStageResInfo();
				stage.SetData(btBody);
				post(nCmd, stageJson(stage).toString());
				break;
			case RoomCmd.SEND_STATUS_MESS:
				JSONObject res = new JSONObject();
				res.put("m_nErrorCode", btBody.readInt());
				res.put("m_nValue", btBody.readInt());
				post(nCmd, res.toString());
				break;
			case RoomCmd.LITTLE_HORN_MESS:
			case RoomCmd.FLIP_MESS:
				onHorn(nCmd, btBody);
				break;
			case RoomCmd.USER_HIDE:
			case RoomCmd.USER_SHOW:
				onHide(nCmd, btBody);
				break;
			case RoomCmd.CAR_IN:
				JSONObject car = new JSONObject();
				car.put("nUserId", btBody.readInt());
				car.put("nCarTypeId", btBody.readInt());
				car.put("szCarName", readStr(btBody));
				post(nCmd, car.toString());
				break;
			case RoomCmd.USER_CHANGE:
				onUserChange(btBody);
				break;
			case RoomCmd.USER_OTHERS_LOGIN:
				post(nCmd, null);
				break;
			default:
				// Every unlisted command is read as one str; 115 puts it under "message2", all
				// others under "message".
				String strText = readStr(btBody);
				if(nCmd == RoomCmd.MOMENTMSG)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("code", nCmd);
					bundle.putString("message2", strText);
					post(bundle);
				}
				else
					post(nCmd, strText);
				break;
			}
		}
		catch(Exception e)
		{
			// A parse error drops only this frame; the connection stays up.
			Log.v("SocketsServer", "ChannelBufferProcess", e);
		}
	}
	
	private void onLoginServer(ChannelBuffer btBody)
	{
		int nResult = btBody.readInt();
		int nUserId = btBody.readInt();
		// On failure m_nUserId keeps its old value and no room login follows, but the UI still
		// gets code 1.
		if(nResult == 0)
		{
			// Must be set before 3 goes out, because the 22 that follows picks the local user's
			// entry by this id.
			m_nUserId = nUserId;
			Utility.user.setmUserid(nUserId);
			UserInfo self = new UserInfo();
			self.SetUserId(nUserId);
			String strName = Utility.user.getNickname() == null ? "" : Utility.user.getNickname();
			// Cut to MAX_NAME_SIZE - 1 bytes in the default charset (UTF-8 on Android), leaving a
			// byte for the terminator.
			self.SetUserName(new String(cut(strName, Charset.defaultCharset(), UserInfo.MAX_NAME_SIZE - 1)));
			self.SetRoomId(room.getRoomid());
			self.m_nUserExFlag = TV_CLIENT;
			send(RoomCmd.LOGIN_ROOM, self.GetData());
		}
		post(RoomCmd.LOGIN_SERVER, null);
	}
	
	private void onLoginRoom(ChannelBuffer btBody)
	{
		int nResult = btBody.readInt();
		// The echoed user id is skipped; m_nUserId from answer 1 is kept.
		btBody.readInt();
		Utility.user.setRoomFlag(btBody.readInt());
		Utility.user.setRoomExFlag(btBody.readInt());
		Bundle bundle = new Bundle();
		bundle.putInt("code", RoomCmd.LOGIN_ROOM);
		bundle.putInt("nParam0", nResult);
		post(bundle);
	}
	
	private void onAVSetting(ChannelBuffer btBody) throws Exception
	{
		RoomAVSetting av = new RoomAVSetting();
		av.SetData(btBody);
		JSONObject json = new JSONObject();
		json.put("m_nVideoWide", av.m_nVideoWide);
		json.put("m_nVideoHeight", av.m_nVideoHeight);
		json.put("m_btVideoframe", av.m_btVideoframe);
		json.put("m_btVideoQuality", av.m_btVideoQuality);
		json.put("m_btVideoType", av.m_btVideoType);
		json.put("m_btAudioType", av.m_btAudioType);
		json.put("m_btAudioChannels", av.m_btAudioChannels);
		json.put("m_btResver1", av.m_btResver1);
		json.put("m_btResver2", av.m_btResver2);
		json.put("m_btResver3", av.m_btResver3);
		json.put("m_nAudioBitRate", av.m_nAudioBitRate);
		json.put("m_nAudioSample", av.m_nAudioSample);
		post(RoomCmd.VEDIO_CHANGE, json.toString());
	}
	
	private void onTsList(ChannelBuffer btBody) throws Exception
	{
		TSInfo ts = new TSInfo();
		ts.m_nTsPort = btBody.readInt();
		ts.m_nTsPort_CNC = btBody.readInt();
		ts.szTsList = readStr(btBody);
		// Takes the first ',' entry of the first ';' group. "hostA:8000,hostB;hostC" gives hostA
		// and 8000, and "hostA" alone uses m_nTsPort. An empty list keeps the previous address,
		// and a non-numeric port throws, so no 28 is posted.
		String strFirst = ts.szTsList.split(";")[0].split(",")[0];
		if(strFirst.length() > 0)
		{
			String[] ipPort = strFirst.split(":");
			tsIp = ipPort[0];
			tsPort = ipPort.length > 1 ? Integer.parseInt(ipPort[1]) : ts.m_nTsPort;
		}
		JSONObject json = new JSONObject();
		json.put("szTsList", ts.szTsList);
		json.put("m_nTsPort", ts.m_nTsPort);
		json.put("m_nTsPort_CNC", ts.m_nTsPort_CNC);
		post(RoomCmd.ROOM_TS_MESS, json.toString());
	}
	
	private void onUserList(ChannelBuffer btBody) throws Exception
	{
		int nCount = btBody.readInt();
		synchronized(m_arrUserInfo)
		{
			// Replaces the list rather than merging into it.
			m_arrUserInfo.clear();
			for(int i = 0; i < nCount; i++)
			{
				UserInfo userInfo = new UserInfo();
				// Fixed 172-byte records after the 4-byte count: record i starts at 4 + 172 * i,
				// so the third starts at 348. Offsets are absolute, so the count read above does
				// not shift them.
				userInfo.SetData(btBody.slice(4 + i * 172, 172));
				addUser(userInfo);
			}
		}
		// The local user's entry, or an empty UserInfo if the list does not contain it.
		post(RoomCmd.USER_IN_22, userJson(getUserInfoByid(m_nUserId).m_nUserInfo).toString());
	}
	
	private void onUserIn(ChannelBuffer btBody) throws Exception
	{
		UserInfo userInfo = new UserInfo();
		userInfo.SetData(btBody);
		addUser(userInfo);
		post(RoomCmd.USER_IN, userJson(userInfo).toString());
	}
	
	private void onUserOut(ChannelBuffer btBody) throws Exception
	{
		int nUserId = btBody.readInt();
		UserInfoEx info;
		synchronized(m_arrUserInfo)
		{
			info = removeById(m_arrUserInfo, nUserId);
			if(info != null)
			{
				// Set to 0 so getHisUserInfoByid can tell a leaver from a present user; the
				// history keeps one entry per id, the latest last.
				info.m_nAddFlag = 0;
				removeById(m_arrHisUserInfo, nUserId);
				m_arrHisUserInfo.add(info);
			}
		}
		// An unknown id still posts 7, with an empty user.
		if(info == null)
			info = new UserInfoEx();
		post(RoomCmd.USER_OUT, userJson(info.m_nUserInfo).toString());
	}
	
	private void onMike(ChannelBuffer btBody)
	{
		int nKind = btBody.readInt();
		int nIndex = btBody.readInt();
		int nUserId = btBody.readInt();
		int nExFlag = btBody.readInt();
		MikeUserInfo info = m_arrMikeUserInfo.get(nIndex);
		if(nKind == 1)
		{
			info.m_nUserId = nUserId;
			info.m_nMikeExFlag = nExFlag;
		}
		else
			info.Init();
		Bundle bundle = new Bundle();
		bundle.putInt("code", RoomCmd.VEDIO_MESS);
		bundle.putInt("userId", nUserId);
		bundle.putInt("kind", nKind);
		bundle.putString("ip", tsIp);
		bundle.putInt("port", tsPort);
		bundle.putInt("m_nMikeIndex", nIndex);
		bundle.putInt("roomId", room.getRoomid());
		post(bundle);
	}
	
	private String personHtml(int nUserId)
	{
		String strName;
		UserInfo userInfo = getUserInfoByid(nUserId).m_nUserInfo;
		// The local user is always "您", even when hidden; other hidden users show as 神秘人 unless
		// the local flags allow seeing them.
		if(nUserId == m_nUserId)
			strName = "您";
		else if(RoomUtils.isHideMan(userInfo.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(userInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))
			strName = "神秘人";
		else
			strName = Utility.HtmlEncode(userInfo.m_strUserName);
		return "<a class=\"person\" android_user_id=\"" + nUserId + "\">" + strName + "</a>";
	}
	
	private void onChat(int nCmd, ChannelBuffer btBody)
	{
		int nFromUserId = btBody.readInt();
		int nToUserId = btBody.readInt();
		String strText = readStr(btBody);
		String strHtml = personHtml(nFromUserId);
		if(nCmd == RoomCmd.PRIVATE_MESS)
			strHtml += " 对 " + personHtml(nToUserId) + " 悄悄的说： ";
		else if(nToUserId != 0)
			strHtml += " 对 " + personHtml(nToUserId) + " 说：";
		else
			strHtml += "说： ";
		Bundle bundle = new Bundle();
		bundle.putInt("code", nCmd);
		// Caitiao puts the header and the text in one "message"; 10 and 11 send them as "message"
		// and "message2".
		if(nCmd == RoomCmd.CAITIAO_MESS)
			bundle.putString("message", strHtml + strText);
		else
		{
			bundle.putString("message", strHtml);
			bundle.putString("message2", strText);
		}
		post(bundle);
	}
	
	private void onHorn(int nCmd, ChannelBuffer btBody) throws Exception
	{
		RecvHornInfo horn = new RecvHornInfo();
		horn.SetData(btBody);
		JSONObject json = new JSONObject();
		json.put("wCmd", horn.wCmd);
		json.put("wLen", horn.wLen);
		json.put("m_strSendUserName", trimNul(horn.m_strSendUserName));
		json.put("m_strMsg", trimNul(horn.m_strMsg));
		post(nCmd, json.toString());
	}
	
	private void onHide(int nCmd, ChannelBuffer btBody)
	{
		HideUserInfo hide = new HideUserInfo();
		hide.SetData(btBody);
		// Only bResult 0 changes state; other results just notify the sender.
		if(hide.bResult == 0)
		{
			UserInfoEx info = getUserInfoByid(hide.nUserID);
			info.m_nUserInfo.setHideFlag(hide.bHideFlag);
			// Keeps Utility.user's room flag in step with the list when one hides or shows
			// oneself.
			if(hide.nUserID == m_nUserId)
				Utility.user.setRoomFlag(info.m_nUserInfo.m_nUserFlag);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("code", nCmd);
		bundle.putInt("nParam0", hide.bResult);
		bundle.putInt("nUserId", hide.nUserID);
		post(bundle);
	}
	
	private void onUserChange(ChannelBuffer btBody) throws Exception
	{
		UserInfoChange change = new UserInfoChange();
		change.m_nUserId = btBody.readInt();
		change.richLevel = btBody.readInt();
		change.hostLevel = btBody.readInt();
		change.userLevel = btBody.readInt();
		synchronized(m_arrUserInfo)
		{
			for(int i = 0; i < m_arrUserCh.size(); i++)
			{
				if(m_arrUserCh.get(i).m_nUserId == change.m_nUserId)
				{
					m_arrUserCh.remove(i);
					break;
				}
			}
			// One entry per user, newest first: an earlier change for the same id is removed.
			m_arrUserCh.add(0, change);
		}
		JSONObject json = new JSONObject();
		json.put("m_nUserId", change.m_nUserId);
		json.put("richLevel", change.richLevel);
		json.put("hostLevel", change.hostLevel);
		json.put("userLevel", change.userLevel);
		post(RoomCmd.USER_CHANGE, json.toString());
	}
	
	private static JSONObject userJson(UserInfo u) throws Exception
	{
		// The keys are the field names, read by name on the UI side, so renaming one breaks that
		// reader.
		JSONObject json = new JSONObject();
		json.put("m_nTheatersId", u.m_nTheatersId);
		json.put("m_nUserType", u.m_nUserType);
		json.put("m_nUserId", u.m_nUserId);
		json.put("m_strUserName", u.m_strUserName);
		json.put("m_strImgName", u.m_strImgName);
		json.put("nMobileId", u.nMobileId);
		json.put("m_nReserveFlag", u.m_nReserveFlag);
		json.put("m_nUserExFlag", u.m_nUserExFlag);
		json.put("m_nUserFlag", u.m_nUserFlag);
		json.put("m_nUserExp", u.m_nUserExp);
		json.put("m_nUserLevel", u.m_nUserLevel);
		json.put("m_nRoomId", u.m_nRoomId);
		json.put("nCharmValue", u.nCharmValue);
		json.put("nLastWeekGift", u.nLastWeekGift);
		json.put("m_nReserve1", u.m_nReserve1);
		json.put("m_nReserve2", u.m_nReserve2);
		json.put("m_nReserve3", u.m_nReserve3);
		json.put("m_nStageStarId", u.m_nStageStarId);
		json.put("m_nOtherFlag", u.m_nOtherFlag);
		return json;
	}
	
	private static JSONObject stageJson(PresentStageResInfo p) throws Exception
	{
		JSONObject json = new JSONObject();
		json.put("m_nSize", p.m_nSize);
		json.put("m_nDataLen", p.m_nDataLen);
		json.put("m_nUserID", p.m_nUserID);
		json.put("m_nDestUserID", p.m_nDestUserID);
		json.put("m_nStageID", p.m_nStageID);
		json.put("m_nStageNumb", p.m_nStageNumb);
		json.put("m_nDotMoney", p.m_nDotMoney);
		json.put("m_nRealStageNumb", p.m_nRealStageNumb);
		json.put("m_nRealDotMoney", p.m_nRealDotMoney);
		json.put("m_nResult", p.m_nResult);
		json.put("m_nRecvValueFlag", p.m_nRecvValueFlag);
		json.put("m_nOPFlag", p.m_nOPFlag);
		json.put("m_nHistoryStageNumb", p.m_nHistoryStageNumb);
		json.put("m_nRoomId", p.m_nRoomId);
		json.put("m_nNextNumb", p.m_nNextNumb);
		json.put("m_nParterId", p.m_nParterId);
		json.put("m_nSkyStage", p.m_nSkyStage);
		json.put("m_nSendPriceFlag", p.m_nSendPriceFlag);
		json.put("m_nSendTime", p.m_nSendTime);
		json.put("m_dwScore", p.m_dwScore);
		json.put("m_btSendUserHideFlag", p.m_btSendUserHideFlag);
		json.put("m_btRecvUserHideFlag", p.m_btRecvUserHideFlag);
		json.put("m_nRecvUserType", p.m_nRecvUserType);
		json.put("m_dwRecvRoomId", p.m_dwRecvRoomId);
		json.put("m_dwStagePrice", p.m_dwStagePrice);
		json.put("m_strSndUserName", p.m_strSndUserName);
		json.put("m_strRcvUserName", p.m_strRcvUserName);
		return json;
	}
}
