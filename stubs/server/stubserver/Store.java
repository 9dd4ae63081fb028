/*
 * Part of the replacement for the app's HTTP API server (not the real one), used by the tests and
 * the start program. Store is the in-memory state shared by the API replacement (ApiServer) and
 * the room-socket replacement (RoomServer): users and balances, rooms, gift catalogues, cars and
 * who owns them, events, host stars, follows and the gift log the rank lists are computed from.
 * It is seeded from stubserver/seed.json on the classpath.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {

	public static class Account {
		public int id;
		public String name, password, nick, token, sign, avatar;
		public int balance, grade, starlevel, flag;
		public long exp;
		public int sex;
		public List<String> album = new ArrayList<String>();
	}

	public static class Room {
		public int roomid, mngerid, parterid, roomflag, isonline, onlineuser, usercount, roomexp, tuijian, stagestartype;
		public String roomname, image;
	}

	public static class Gift {
		public int parterid, stageid, stagetype, price, ordernum;
		public String stagename, image, unit;
	}

	public static class Car {
		public int carId, price, state, imageId;
		public String name, image, pngImage;
	}

	public static class OwnedCar {
		public int userId, carId;
		public long endTime;
	}

	public static class Event {
		public int eventflag;
		public String eventname, logopic, enterroompic;
	}

	public static class HostStar {
		public int kind, stageId, flag;
	}

	public static class GiftRecord {
		public int fromId, toId, stageId, count;
		public long value, time;
	}

	/** The ids of registered users stay below this; the app counts ids above it as guests. */
	public static final int MAX_USER_ID = 1000000000;
	public static final long DAY = 24L * 3600 * 1000;

	private static Store instance;

	/** Port of RoomServer; the rooms' socket address is 127.0.0.1:roomPort. */
	public volatile int roomPort;

	public int ipType, giftVersion51, giftVersion55, giftVersion98;
	final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	final List<Room> rooms = new ArrayList<Room>();
	final Map<Integer, List<Gift>> gifts = new LinkedHashMap<Integer, List<Gift>>();
	final List<Car> cars = new ArrayList<Car>();
	final List<OwnedCar> ownedCars = new ArrayList<OwnedCar>();
	final List<Event> events = new ArrayList<Event>();
	final List<HostStar> hostStars = new ArrayList<HostStar>();
	/** Follows as {follower, followed}. */
	final List<int[]> follows = new ArrayList<int[]>();
	final List<GiftRecord> giftLog = new ArrayList<GiftRecord>();

	public static synchronized Store get() {
		if (instance == null) {
			instance = new Store();
			instance.load();
		}
		return instance;
	}

	private void load() {
		try {
			InputStream in = Store.class.getResourceAsStream("seed.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject seed = new JSONObject(new String(out.toByteArray(), "UTF-8"));

			JSONObject setting = seed.getJSONObject("setting");
			ipType = setting.getInt("ipType");
			giftVersion51 = setting.getInt("latestGiftVersion51");
			giftVersion55 = setting.getInt("latestGiftVersion55");
			giftVersion98 = setting.getInt("latestGiftVersion98");

			JSONArray arr = seed.getJSONArray("users");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Account a = new Account();
				a.id = o.getInt("id");
				a.name = o.getString("name");
				a.password = o.getString("password");
				a.nick = o.getString("nick");
				a.avatar = o.getString("avatar");
				a.sex = o.getInt("sex");
				a.balance = o.getInt("balance");
				a.grade = o.getInt("grade");
				a.starlevel = o.getInt("starlevel");
				a.flag = o.getInt("flag");
				a.exp = o.getLong("exp");
				if (o.has("album")) {
					JSONArray album = o.getJSONArray("album");
					for (int j = 0; j < album.length(); j++) {
						a.album.add(album.getString(j));
					}
				}
				giveKeys(a);
				accounts.put(a.id, a);
			}

			arr = seed.getJSONArray("rooms");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Room r = new Room();
				r.roomid = o.getInt("roomid");
				r.mngerid = o.getInt("mngerid");
				r.roomname = o.getString("roomname");
				r.image = o.getString("image");
				r.parterid = o.getInt("parterid");
				r.roomflag = o.getInt("roomflag");
				r.isonline = o.getInt("isonline");
				r.onlineuser = o.getInt("onlineuser");
				r.usercount = r.onlineuser;
				r.roomexp = o.getInt("roomexp");
				r.tuijian = o.getInt("tuijian");
				r.stagestartype = o.getInt("stagestartype");
				rooms.add(r);
			}

			JSONObject cat = seed.getJSONObject("gifts");
			Iterator<?> keys = cat.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				List<Gift> list = new ArrayList<Gift>();
				arr = cat.getJSONArray(key);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					Gift g = new Gift();
					g.parterid = Integer.parseInt(key);
					g.stageid = o.getInt("stageid");
					g.stagename = o.getString("stagename");
					g.stagetype = o.getInt("stagetype");
					g.price = o.getInt("price");
					g.image = o.getString("image");
					g.unit = o.getString("unit");
					g.ordernum = o.getInt("ordernum");
					list.add(g);
				}
				gifts.put(Integer.parseInt(key), list);
			}

			arr = seed.getJSONArray("cars");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Car c = new Car();
				c.carId = o.getInt("car_id");
				c.name = o.getString("car_name");
				c.price = o.getInt("car_price");
				c.image = o.getString("car_image");
				c.state = o.getInt("car_state");
				c.imageId = o.getInt("car_imageid");
				c.pngImage = o.getString("car_image_png");
				cars.add(c);
			}

			long now = System.currentTimeMillis();
			arr = seed.getJSONArray("ownedCars");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				OwnedCar c = new OwnedCar();
				c.userId = o.getInt("userid");
				c.carId = o.getInt("car_id");
				c.endTime = now + o.getInt("days") * DAY;
				ownedCars.add(c);
			}

			arr = seed.getJSONArray("events");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Event e = new Event();
				e.eventflag = o.getInt("eventflag");
				e.eventname = o.getString("eventname");
				e.logopic = o.getString("logopic");
				e.enterroompic = o.getString("enterroompic");
				events.add(e);
			}

			arr = seed.getJSONArray("hostStars");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				HostStar h = new HostStar();
				h.kind = o.getInt("kind");
				h.stageId = o.getInt("stageId");
				h.flag = o.getInt("flag");
				hostStars.add(h);
			}

			arr = seed.getJSONArray("follows");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				follows.add(new int[] { o.getInt("userid"), o.getInt("followid") });
			}

			// History only: it feeds the rank lists but changes no balance or exp.
			arr = seed.getJSONArray("giftLog");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				GiftRecord g = new GiftRecord();
				g.fromId = o.getInt("from");
				g.toId = o.getInt("to");
				g.stageId = o.getInt("stageid");
				g.count = o.getInt("count");
				g.value = (long) Math.max(giftPrice(g.stageId), 0) * g.count;
				g.time = now - o.getInt("daysAgo") * DAY;
				giftLog.add(g);
			}
		} catch (Exception e) {
			throw new RuntimeException("stubserver/seed.json: " + e, e);
		}
	}

	/** The user's sign (usersign of later requests) and token (room-socket credential), fixed per user. */
	private static void giveKeys(Account a) {
		a.sign = hex("MD5", "sign:" + a.id + ":" + a.name);
		a.token = hex("SHA-256", "token:" + a.id + ":" + a.name);
	}

	static String hex(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized Account byToken(String token) {
		for (Account a : accounts.values()) {
			if (a.token.equals(token)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account byId(int id) {
		return accounts.get(id);
	}

	public synchronized Account byName(String name) {
		for (Account a : accounts.values()) {
			if (a.name.equals(name)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account bySign(String sign) {
		for (Account a : accounts.values()) {
			if (a.sign.equals(sign)) {
				return a;
			}
		}
		return null;
	}

	/** Creates a user; null when the name is taken. */
	public synchronized Account register(String name, String password) {
		if (byName(name) != null) {
			return null;
		}
		int id = 0;
		for (Integer k : accounts.keySet()) {
			id = Math.max(id, k);
		}
		Account a = new Account();
		a.id = id + 1;
		a.name = name;
		a.password = password;
		a.nick = name;
		a.avatar = "";
		giveKeys(a);
		accounts.put(a.id, a);
		return a;
	}

	public synchronized boolean spend(int userId, int amount) {
		Account a = accounts.get(userId);
		if (a == null || a.balance < amount) {
			return false;
		}
		a.balance -= amount;
		return true;
	}

	public synchronized void credit(int userId, int amount) {
		Account a = accounts.get(userId);
		if (a != null) {
			a.balance += amount;
		}
	}

	public synchronized Gift gift(int stageId) {
		for (List<Gift> list : gifts.values()) {
			for (Gift g : list) {
				if (g.stageid == stageId) {
					return g;
				}
			}
		}
		return null;
	}

	public synchronized int giftPrice(int stageId) {
		Gift g = gift(stageId);
		return g == null ? -1 : g.price;
	}

	/** Logs a gift sent now; the sender's wealth exp grows by the gift's value. */
	public synchronized void recordGift(int fromId, int toId, int stageId, int count) {
		GiftRecord g = new GiftRecord();
		g.fromId = fromId;
		g.toId = toId;
		g.stageId = stageId;
		g.count = count;
		g.value = (long) Math.max(giftPrice(stageId), 0) * count;
		g.time = System.currentTimeMillis();
		giftLog.add(g);
		Account from = accounts.get(fromId);
		if (from != null) {
			from.exp += g.value;
		}
	}

	/** The gift records with from <= time < to. */
	public synchronized List<GiftRecord> giftsBetween(long from, long to) {
		List<GiftRecord> list = new ArrayList<GiftRecord>();
		for (GiftRecord g : giftLog) {
			if (g.time >= from && g.time < to) {
				list.add(g);
			}
		}
		return list;
	}

	/** Total value of the gifts the user has received. */
	public synchronized long received(int userId) {
		long sum = 0;
		for (GiftRecord g : giftLog) {
			if (g.toId == userId) {
				sum += g.value;
			}
		}
		return sum;
	}

	public synchronized Room roomById(int roomId) {
		for (Room r : rooms) {
			if (r.roomid == roomId) {
				return r;
			}
		}
		return null;
	}

	/** The first room the user hosts, null when none. */
	public synchronized Room roomOfHost(int userId) {
		for (Room r : rooms) {
			if (r.mngerid == userId) {
				return r;
			}
		}
		return null;
	}

	public synchronized int roomHost(int roomId) {
		Room r = roomById(roomId);
		return r == null ? 0 : r.mngerid;
	}

	/** For RoomServer: the number of people now in the room (shown on the room wall). */
	public synchronized void setRoomUsers(int roomId, int count) {
		Room r = roomById(roomId);
		if (r != null) {
			r.onlineuser = count;
			r.usercount = count;
		}
	}

	public synchronized boolean isFollowing(int userId, int followId) {
		for (int[] f : follows) {
			if (f[0] == userId && f[1] == followId) {
				return true;
			}
		}
		return false;
	}

	public synchronized void follow(int userId, int followId) {
		if (!isFollowing(userId, followId)) {
			follows.add(new int[] { userId, followId });
		}
	}

	public synchronized void unfollow(int userId, int followId) {
		Iterator<int[]> it = follows.iterator();
		while (it.hasNext()) {
			int[] f = it.next();
			if (f[0] == userId && f[1] == followId) {
				it.remove();
			}
		}
	}

	/** The ids the user follows, in the order followed. */
	public synchronized List<Integer> followed(int userId) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int[] f : follows) {
			if (f[0] == userId) {
				ids.add(f[1]);
			}
		}
		return ids;
	}

	public synchronized int fansCount(int userId) {
		int n = 0;
		for (int[] f : follows) {
			if (f[1] == userId) {
				n++;
			}
		}
		return n;
	}

	public synchronized Car car(int carId) {
		for (Car c : cars) {
			if (c.carId == carId) {
				return c;
			}
		}
		return null;
	}

	public synchronized List<OwnedCar> carsOf(int userId) {
		List<OwnedCar> list = new ArrayList<OwnedCar>();
		for (OwnedCar c : ownedCars) {
			if (c.userId == userId) {
				list.add(c);
			}
		}
		return list;
	}

	/** The car the user drives: the last one bought that has not run out; null when none. */
	public synchronized OwnedCar currentCar(int userId) {
		OwnedCar current = null;
		long now = System.currentTimeMillis();
		for (OwnedCar c : ownedCars) {
			if (c.userId == userId && c.endTime > now) {
				current = c;
			}
		}
		return current;
	}

	/** Adds 30 days of the car, from now or from the end of the time the user still has. */
	public synchronized OwnedCar addCar(int userId, int carId) {
		long now = System.currentTimeMillis();
		for (OwnedCar c : ownedCars) {
			if (c.userId == userId && c.carId == carId) {
				c.endTime = Math.max(c.endTime, now) + 30 * DAY;
				ownedCars.remove(c);
				ownedCars.add(c);
				return c;
			}
		}
		OwnedCar c = new OwnedCar();
		c.userId = userId;
		c.carId = carId;
		c.endTime = now + 30 * DAY;
		ownedCars.add(c);
		return c;
	}
}
