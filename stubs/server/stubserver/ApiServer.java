/*
 * Replacement for the app's HTTP API server (not the real one), used by the tests and the start
 * program in place of http://api.example/api. A small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) answering the endpoints the app calls under /api/... with JSON in the
 * shapes the app's parsers read. It checks each request's sign as ApiClient.getSignParam makes it
 * and does the work on the shared Store: login and register, passwords, follows, name cards, rooms,
 * gift catalogues, cars and buying them, rank lists computed from the gift log, the balance, and
 * a billing stand-in (/pay/fastBill) that answers unpaid unless a test has called setPaid(true).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telvivex.androidtv.util.Constants;
import com.telvivex.androidtv.util.Utility;

public class ApiServer implements HttpHandler {

	private static HttpServer server;
	private static ExecutorService executor;
	private static volatile int port;
	private static volatile boolean paid = false;
	private static final AtomicInteger orderNo = new AtomicInteger();

	private final Store store;

	private ApiServer(Store store) {
		this.store = store;
	}

	/** Starts the server on 127.0.0.1 at a free port and returns the port; the API is at http://127.0.0.1:<port>/api. */
	public static synchronized int start(Store store) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/api/", new ApiServer(store));
			executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "ApiServer");
					t.setDaemon(true);
					return t;
				}
			});
			server.setExecutor(executor);
			server.start();
			port = server.getAddress().getPort();
			return port;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** For tests only: whether /pay/fastBill finds its orders paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath().substring("/api".length());
			JSONObject reply;
			synchronized (store) {
				reply = answer(path, p);
			}
			if (reply == null) {
				send(ex, 404, error(404, "接口不存在"));
			} else {
				send(ex, 200, reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, error(500, "服务器错误"));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, JSONObject reply) throws Exception {
		byte[] body = reply.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Query and form-body parameters, URL-decoded as UTF-8. */
	private static Map<String, String> params(HttpExchange ex) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			decode(new String(out.toByteArray(), "UTF-8"), p);
		}
		return p;
	}

	private static void decode(String s, Map<String, String> p) throws Exception {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) {
				p.put(URLDecoder.decode(pair, "UTF-8"), "");
			} else {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** The sign ApiClient.getSignParam makes: sorted keys with non-blank values as k=v&k=v, plus Utility.TOKEN, MD5 in lower hex. */
	static String sign(Map<String, String> p) {
		List<String> keys = new ArrayList<String>(p.keySet());
		keys.remove("sign");
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = p.get(key);
			if (value != null && value.trim().length() != 0) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(key).append('=').append(value);
			}
		}
		sb.append(Utility.TOKEN);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private JSONObject answer(String path, Map<String, String> p) throws Exception {
		if (!sign(p).equals(p.get("sign"))) {
			return error(2001, "签名错误");
		}
		if (path.equals("/latestSetting")) {
			JSONObject info = new JSONObject();
			info.put("ipType", store.ipType);
			info.put("latestGiftVersion51", store.giftVersion51);
			info.put("latestGiftVersion55", store.giftVersion55);
			info.put("latestGiftVersion98", store.giftVersion98);
			return ok(info);
		} else if (path.equals("/room/liveRoomListNew")) {
			return roomList(store.rooms, p);
		} else if (path.equals("/room/search")) {
			List<Store.Room> found = new ArrayList<Store.Room>();
			Store.Room room = store.roomById(toInt(p.get("roomId"), -1));
			if (room != null) {
				found.add(room);
			}
			return roomList(found, p);
		} else if (path.equals("/room/giftList") || path.equals("/room/giftListByParter")) {
			JSONArray info = new JSONArray();
			List<Store.Gift> gifts = store.gifts.get(toInt(p.get("parterId"), 0));
			if (gifts != null) {
				for (Store.Gift g : gifts) {
					JSONObject o = new JSONObject();
					o.put("stageid", g.stageid);
					o.put("stagename", g.stagename);
					o.put("stagetype", g.stagetype);
					o.put("price", g.price);
					o.put("imageurl4", url(g.image));
					o.put("imageurl", url(g.image));
					o.put("unit", g.unit);
					o.put("ordernum", g.ordernum);
					info.put(o);
				}
			}
			return ok(info);
		} else if (path.equals("/car/carList")) {
			JSONArray list = new JSONArray();
			for (Store.Car c : store.cars) {
				list.put(carJson(c));
			}
			JSONObject info = new JSONObject();
			info.put("carList", list);
			return ok(info);
		} else if (path.equals("/active/getActiveFlag")) {
			JSONArray info = new JSONArray();
			for (Store.Event e : store.events) {
				JSONObject o = new JSONObject();
				o.put("eventflag", e.eventflag);
				o.put("eventname", e.eventname);
				o.put("logopic", url(e.logopic));
				o.put("enterroompic", url(e.enterroompic));
				info.put(o);
			}
			return ok(info);
		} else if (path.equals("/active/getHostStar")) {
			JSONArray info = new JSONArray();
			for (Store.HostStar h : store.hostStars) {
				JSONObject o = new JSONObject();
				o.put("kind", h.kind);
				o.put("stageId", h.stageId);
				o.put("flag", h.flag);
				info.put(o);
			}
			return ok(info);
		} else if (path.equals("/user/login")) {
			Store.Account a = store.byName(value(p, "username"));
			if (a == null || !a.password.equals(value(p, "password"))) {
				return error(1001, "用户名或密码错误");
			}
			return ok(userJson(a));
		} else if (path.equals("/user/register")) {
			String name = value(p, "username");
			String password = value(p, "password");
			if (name.trim().length() == 0 || password.length() == 0) {
				return error(1003, "用户名和密码不能为空");
			}
			Store.Account a = store.register(name, password);
			if (a == null) {
				return error(1002, "该用户名已存在");
			}
			return ok(userJson(a));
		} else if (path.equals("/user/usercardInfo")) {
			Store.Account a = store.byId(toInt(p.get("userId"), 0));
			if (a == null) {
				return error(1, "用户不存在");
			}
			return ok(cardJson(a, toInt(p.get("myUserId"), 0)));
		} else if (path.equals("/user/updatePass")) {
			Store.Account a = store.byId(toInt(p.get("userId"), 0));
			JSONObject info = new JSONObject();
			if (a == null) {
				info.put("msg", "用户不存在");
				return reply(1, "用户不存在", info);
			}
			if (!a.password.equals(value(p, "oldPass"))) {
				info.put("msg", "原密码错误");
				return reply(1, "原密码错误", info);
			}
			a.password = value(p, "newPass");
			info.put("msg", "密码修改成功");
			return reply(0, "密码修改成功", info);
		} else if (path.equals("/user/addAtt") || path.equals("/user/delAtt")) {
			int userId = toInt(p.get("userId"), 0);
			int followId = toInt(p.get("followId"), 0);
			if (store.byId(userId) == null || store.byId(followId) == null) {
				return error(1, "用户不存在");
			}
			if (path.equals("/user/addAtt")) {
				store.follow(userId, followId);
				return reply(0, "关注成功", new JSONObject());
			}
			store.unfollow(userId, followId);
			return reply(0, "取消关注成功", new JSONObject());
		} else if (path.equals("/user/attentions")) {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (int id : store.followed(toInt(p.get("userId"), 0))) {
				Store.Account host = store.byId(id);
				Store.Room room = store.roomOfHost(id);
				if (host == null || room == null) {
					continue;
				}
				JSONObject o = new JSONObject();
				o.put("userid", host.id);
				o.put("roomid", room.roomid);
				o.put("hostlevel", host.starlevel);
				o.put("onlineuser", room.onlineuser);
				o.put("isonline", room.isonline);
				o.put("username", host.nick);
				o.put("roomimage", url(room.image));
				all.add(o);
			}
			JSONObject info = new JSONObject();
			info.put("totalSize", all.size());
			info.put("attentionList", new JSONArray(page(all, p)));
			return ok(info);
		} else if (path.equals("/car/userCarList")) {
			JSONArray list = new JSONArray();
			for (Store.OwnedCar owned : store.carsOf(toInt(p.get("userId"), 0))) {
				list.put(ownedCarJson(owned));
			}
			JSONObject info = new JSONObject();
			info.put("userCarList", list);
			return ok(info);
		} else if (path.equals("/car/buy")) {
			int userId = toInt(p.get("userId"), 0);
			Store.Car car = store.car(toInt(p.get("carId"), 0));
			if (store.byId(userId) == null) {
				return error(1, "用户不存在");
			}
			if (car == null) {
				return error(2, "座驾不存在");
			}
			if (!store.spend(userId, car.price)) {
				return error(3, "点券不足，请充值");
			}
			store.addCar(userId, car.carId);
			JSONObject info = new JSONObject();
			info.put("amount", store.byId(userId).balance);
			return reply(0, "购买成功", info);
		} else if (path.equals("/rank/superstarList")) {
			return ok(superstarList(toInt(p.get("category"), 1), toInt(p.get("timespan"), 1)));
		} else if (path.equals("/rank/giftStarList")) {
			JSONObject info = new JSONObject();
			info.put("giftList", giftStarList(toInt(p.get("timespan"), 1)));
			return ok(info);
		} else if (path.equals("/pay/fastBill")) {
			Store.Account a = store.byId(toInt(p.get("userId"), 0));
			if (a == null) {
				return error(2, "用户不存在");
			}
			int money;
			try {
				money = (int) Double.parseDouble(value(p, "payMoney"));
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (money <= 0) {
				return error(2, "充值金额错误");
			}
			JSONObject info = new JSONObject();
			info.put("orderId", "F" + System.currentTimeMillis() + orderNo.incrementAndGet());
			info.put("payMoney", money);
			if (!paid) {
				return reply(1, "订单未支付", info);
			}
			store.credit(a.id, money);
			info.put("amount", a.balance);
			return reply(0, "支付成功", info);
		} else if (path.equals("/user/account")) {
			Store.Account a = p.containsKey("userId") ? store.byId(toInt(p.get("userId"), 0)) : store.bySign(value(p, "usersign"));
			if (a == null) {
				return error(1, "用户不存在");
			}
			JSONObject info = new JSONObject();
			info.put("amount", a.balance);
			return ok(info);
		}
		return null;
	}

	// ---- replies

	private static JSONObject reply(int code, String message, Object info) throws Exception {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("message", message);
		o.put("info", info);
		return o;
	}

	private static JSONObject ok(Object info) throws Exception {
		return reply(0, "", info);
	}

	/** An error; info.msg repeats the message for the parser that reads it there (/user/updatePass). */
	private static JSONObject error(int code, String message) {
		try {
			JSONObject info = new JSONObject();
			info.put("msg", message);
			return reply(code, message, info);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Seed image paths are served (as 404s) by this server; nothing is fetched from outside. */
	private static String url(String path) {
		return path.startsWith("/") ? "http://127.0.0.1:" + port + path : path;
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int pageNo = Math.max(toInt(p.get("pageNo"), 1), 1);
		int pageSize = Math.max(toInt(p.get("pageSize"), 30000), 1);
		int from = (int) Math.min((long) (pageNo - 1) * pageSize, all.size());
		int to = (int) Math.min((long) from + pageSize, all.size());
		return all.subList(from, to);
	}

	private JSONObject roomList(List<Store.Room> rooms, Map<String, String> p) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Store.Room r : rooms) {
			all.add(roomJson(r));
		}
		JSONObject info = new JSONObject();
		info.put("totalSize", all.size());
		info.put("roomList", new JSONArray(page(all, p)));
		return ok(info);
	}

	private JSONObject roomJson(Store.Room r) throws Exception {
		Store.Account host = store.byId(r.mngerid);
		String address = "127.0.0.1:" + store.roomPort;
		JSONObject o = new JSONObject();
		o.put("roomid", r.roomid);
		o.put("roomname", r.roomname);
		o.put("usercount", String.valueOf(r.usercount));
		o.put("image", url(r.image));
		o.put("roomexp", r.roomexp);
		o.put("isonline", r.isonline);
		o.put("tuijian", r.tuijian);
		o.put("onlineuser", r.onlineuser);
		o.put("mngerid", r.mngerid);
		o.put("level", host == null ? 0 : host.starlevel);
		o.put("mngeridname", host == null ? "" : host.nick);
		o.put("sex", host == null ? 0 : host.sex);
		o.put("roomipaddr_ctc", "127.0.0.1");
		o.put("port_ctc", store.roomPort);
		o.put("roomipaddr_cnc", "127.0.0.1");
		o.put("port_cnc", store.roomPort);
		o.put("stagestartype", r.stagestartype);
		o.put("parterid", r.parterid);
		o.put("roomflag", r.roomflag);
		o.put("agentsrvlist", address + ";" + address);
		return o;
	}

	private static JSONObject carJson(Store.Car c) throws Exception {
		JSONObject o = new JSONObject();
		o.put("car_id", c.carId);
		o.put("car_name", c.name);
		o.put("car_price", c.price);
		o.put("car_image", url(c.image));
		o.put("car_state", c.state);
		o.put("car_imageid", c.imageId);
		o.put("car_image_png", url(c.pngImage));
		return o;
	}

	private JSONObject ownedCarJson(Store.OwnedCar owned) throws Exception {
		JSONObject o = carJson(store.car(owned.carId));
		o.put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(owned.endTime)));
		return o;
	}

	/** The keys the login reply and the name card share. */
	private JSONObject profileJson(Store.Account a) throws Exception {
		JSONObject o = new JSONObject();
		o.put("UserId", a.id);
		o.put("UserName", a.name);
		o.put("Nick", a.nick);
		o.put("Grade", a.grade);
		o.put("FansNum", store.fansCount(a.id));
		o.put("AttentionNum", store.followed(a.id).size());
		o.put("starlevel", a.starlevel);
		o.put("sex", a.sex);
		o.put("flag", a.flag);
		o.put("PicUrl", url(a.avatar));
		o.put("exp", a.exp);
		return o;
	}

	/** The login/register reply's info. */
	private JSONObject userJson(Store.Account a) throws Exception {
		JSONObject o = profileJson(a);
		o.put("token", a.token);
		o.put("Account", a.balance);
		Store.OwnedCar car = store.currentCar(a.id);
		if (car != null) {
			o.put("car", ownedCarJson(car));
		} else {
			o.put("car", "");
		}
		o.put("sign", a.sign);
		o.put("hdflag", 0);
		return o;
	}

	/** The name card (/user/usercardInfo) of a as seen by myUserId. */
	private JSONObject cardJson(Store.Account a, int myUserId) throws Exception {
		Store.Room room = store.roomOfHost(a.id);
		JSONObject o = profileJson(a);
		o.put("isadd", store.isFollowing(myUserId, a.id) ? 1 : 0);
		o.put("isonline", room == null ? 0 : room.isonline);
		JSONArray album = new JSONArray();
		List<String> urls = a.album.isEmpty() ? Collections.singletonList(a.avatar) : a.album;
		for (String u : urls) {
			JSONObject item = new JSONObject();
			item.put("url", url(u));
			album.put(item);
		}
		o.put("ProfileList", album);
		if (room != null) {
			o.put("roomInfo", roomJson(room));
		}
		o.put("levelinfo", levelJson(a));
		return o;
	}

	/**
	 * Host score: the start of the user's star level (Constants.STAR_LEVELS) plus the value of the
	 * gifts received; wealth points: exp, against Constants.RICH_LEVELS.
	 */
	private JSONObject levelJson(Store.Account a) throws Exception {
		String[] star = Constants.STAR_LEVELS;
		String[] rich = Constants.RICH_LEVELS;
		long thisScore = a.starlevel >= 2 ? Long.parseLong(star[Math.min(a.starlevel, star.length + 1) - 2]) : 0;
		long nextScore = Long.parseLong(star[Math.min(Math.max(a.starlevel, 1), star.length) - 1]);
		int richLevel = richLevel(a.exp);
		JSONObject o = new JSONObject();
		o.put("levels", a.starlevel);
		o.put("levelscore", thisScore + store.received(a.id));
		o.put("thislevelscore", thisScore);
		o.put("nextlevelscore", nextScore);
		o.put("levelp", richLevel);
		o.put("levelpoint", a.exp);
		o.put("thislevelpoint", richLevel > 0 ? Long.parseLong(rich[richLevel - 1]) : 0);
		o.put("nextlevelpoint", Long.parseLong(rich[Math.min(richLevel, rich.length - 1)]));
		return o;
	}

	/** The rich level of an exp, on the app's scale (RoomUtils.getRichLevel(exp/10)): 0..26. */
	static int richLevel(long exp) {
		long point = exp / 10 * 10;
		String[] rich = Constants.RICH_LEVELS;
		for (int i = 0; i < rich.length; i++) {
			if (point < Long.parseLong(rich[i])) {
				return i;
			}
		}
		return rich.length;
	}

	private JSONObject rankJson(Store.Account a) throws Exception {
		JSONObject o = new JSONObject();
		o.put("userid", a.id);
		o.put("username", a.nick);
		o.put("avarter", url(a.avatar));
		o.put("richrank", richLevel(a.exp));
		o.put("viprank", Math.min(a.grade, 5));
		o.put("compererank", a.starlevel);
		return o;
	}

	/** Start of today, of this week (Monday) or of this month. */
	private static long periodStart(int timespan) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (timespan == 2) {
			int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			c.add(Calendar.DAY_OF_MONTH, -back);
		} else if (timespan == 3) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis();
	}

	/** category 1: hosts by the value of gifts received; 2: senders by the value spent; timespan 1 day, 2 week, 3 month. */
	private JSONArray superstarList(int category, int timespan) throws Exception {
		final Map<Integer, Long> sums = new LinkedHashMap<Integer, Long>();
		for (Store.GiftRecord g : store.giftsBetween(periodStart(timespan), Long.MAX_VALUE)) {
			int id = category == 2 ? g.fromId : g.toId;
			Long sum = sums.get(id);
			sums.put(id, (sum == null ? 0 : sum) + g.value);
		}
		List<Integer> ids = new ArrayList<Integer>(sums.keySet());
		Collections.sort(ids, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				int c = sums.get(b).compareTo(sums.get(a));
				return c != 0 ? c : a.compareTo(b);
			}
		});
		JSONArray list = new JSONArray();
		for (int id : ids) {
			Store.Account a = store.byId(id);
			if (a != null && list.length() < 50) {
				list.put(rankJson(a));
			}
		}
		return list;
	}

	/** For each gift sent in the week (timespan 1 this week, 2 last week), the host who received the most of it. */
	private JSONArray giftStarList(int timespan) throws Exception {
		long thisWeek = periodStart(2);
		long from = timespan == 2 ? thisWeek - 7 * Store.DAY : thisWeek;
		long to = timespan == 2 ? thisWeek : Long.MAX_VALUE;
		Map<Integer, Map<Integer, Integer>> counts = new LinkedHashMap<Integer, Map<Integer, Integer>>();
		for (Store.GiftRecord g : store.giftsBetween(from, to)) {
			Map<Integer, Integer> byHost = counts.get(g.stageId);
			if (byHost == null) {
				byHost = new LinkedHashMap<Integer, Integer>();
				counts.put(g.stageId, byHost);
			}
			Integer n = byHost.get(g.toId);
			byHost.put(g.toId, (n == null ? 0 : n) + g.count);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<Integer, Map<Integer, Integer>> e : counts.entrySet()) {
			Store.Gift gift = store.gift(e.getKey());
			int best = 0, bestCount = 0;
			for (Map.Entry<Integer, Integer> h : e.getValue().entrySet()) {
				if (h.getValue() > bestCount || (h.getValue() == bestCount && h.getKey() < best)) {
					best = h.getKey();
					bestCount = h.getValue();
				}
			}
			Store.Account host = store.byId(best);
			if (gift == null || host == null) {
				continue;
			}
			JSONObject o = rankJson(host);
			o.put("stageid", gift.stageid);
			o.put("stagenum", bestCount);
			o.put("stagename", gift.stagename);
			o.put("giftPic", url(gift.image));
			rows.add(o);
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("stagenum") - a.optInt("stagenum");
			}
		});
		return new JSONArray(rows);
	}
}
