package com.telvivex.androidtv;

import com.telvivex.androidtv.util.RoomCmd;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Store;

/**
 * A second member of a room for the room tests: a raw socket to the room server replacement,
 * speaking the frames written down in SocketsServer's class comment. It logs in (a guest with an
 * empty token, or a registered user by his Store token), then keeps every frame the server sends.
 */
final class RoomMember implements AutoCloseable {

	final int userId;
	private final Socket socket;
	/**
	 * The reader thread adds frames while test threads iterate over them, hence a copy-on-write
	 * list.
	 */
	private final List<Frame> frames = new CopyOnWriteArrayList<Frame>();

	private static final class Frame {
		final int cmd;
		final byte[] body;

		Frame(int cmd, byte[] body) {
			this.cmd = cmd;
			this.body = body;
		}
	}

	/** Logs in to the server and the room; returns once the server has answered the room login. */
	static RoomMember enter(int roomId, String token) throws Exception {
		return new RoomMember(roomId, token);
	}

	private RoomMember(int roomId, String token) throws Exception {
		socket = new Socket("127.0.0.1", Store.get().roomPort);
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread("room-member") {
			public void run() {
				try {
					while (true) {
						// Each frame is an int32 total length, including the 8-byte header,
						// followed by the command, both little-endian. readInt reads big-endian,
						// so the bytes are reversed.
						int len = Integer.reverseBytes(in.readInt());
						int cmd = Integer.reverseBytes(in.readInt());
						// The body is the total length minus the 8 header bytes.
						byte[] body = new byte[len - 8];
						in.readFully(body);
						frames.add(new Frame(cmd, body));
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		// The reader is a daemon so that an unclosed socket cannot keep the JVM alive.
		reader.setDaemon(true);
		// The reader starts before the login is sent so that the answer is not missed.
		reader.start();

		// In the 136-byte LoginInfo, the room id sits at offset 4 and the token bytes start at 72.
		// The rest stays zero.
		ByteBuffer login = ByteBuffer.allocate(136).order(ByteOrder.LITTLE_ENDIAN);	// LoginInfo
		login.putInt(4, roomId);
		login.position(72);
		login.put(token.getBytes(StandardCharsets.UTF_8));
		send(RoomCmd.LOGIN_SERVER, login.array());
		// The server's answer carries the assigned user id at offset 4.
		userId = ByteBuffer.wrap(await(RoomCmd.LOGIN_SERVER).body).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
		send(RoomCmd.LOGIN_ROOM, new byte[172]);	// UserInfo: the server reads none of it but the ex flag
		await(RoomCmd.LOGIN_ROOM);
	}

	private void send(int cmd, byte[] body) throws IOException {
		// The length field counts the 8 header bytes as well as the body.
		ByteBuffer frame = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		frame.putInt(8 + body.length).putInt(cmd).put(body);
		OutputStream out = socket.getOutputStream();
		out.write(frame.array());
		out.flush();
	}

	private Frame await(int cmd) throws Exception {
		// The wait polls every 10 ms for up to 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// It returns the first matching frame, even one that arrived long before the call.
			for (Frame f : frames) {
				if (f.cmd == cmd)
					return f;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the room server sent no frame " + cmd);
	}

	/** A frame with that command came whose body holds value (int32 LE) at offset. */
	boolean saw(int cmd, int offset, int value) {
		for (Frame f : frames) {
			// The length check keeps getInt from reading past a short body.
			if (f.cmd == cmd && f.body.length >= offset + 4
					&& ByteBuffer.wrap(f.body).order(ByteOrder.LITTLE_ENDIAN).getInt(offset) == value)
				return true;
		}
		return false;
	}

	/** A frame with that command came whose body holds the text, in UTF-8 or in UTF-16LE. */
	boolean sawText(int cmd, String text) {
		for (Frame f : frames) {
			// Both encodings are tried, so the check holds whichever one a command's body uses.
			if (f.cmd == cmd && (new String(f.body, StandardCharsets.UTF_8).contains(text)
					|| new String(f.body, StandardCharsets.UTF_16LE).contains(text)))
				return true;
		}
		return false;
	}

	/** Sends a horn (HornMsgInfoEx, type 3) with the text as it is, as another client may. */
	void horn(String text) throws IOException {
		// In the 1104-byte HornMsgInfoEx body, the type 3 goes at offset 4 and the unescaped
		// UTF-16LE text starts at 80.
		byte[] body = new byte[1104];
		ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 3);
		byte[] msg = text.getBytes(StandardCharsets.UTF_16LE);
		System.arraycopy(msg, 0, body, 80, msg.length);
		send(RoomCmd.LITTLE_HORN_MESS, body);
	}

	/** Leaves: the server drops the connection from the room. */
	@Override
	public void close() throws IOException {
		// Closing the socket ends the reader thread through its IOException.
		socket.close();
	}
}
