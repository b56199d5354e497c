// Stand-in for the tracker platform's web service (openapiv3.asmx), which commands real devices and
// can't be had here. It answers every web method the app calls, computing each reply from the
// request and its own state; its data (accounts, devices, car images, places, alarms) is read from
// tracker-data.json beside it and kept in memory, so changes last while it runs. Tracks are made
// from each device's route: it drives 10 minutes and stands 20 minutes in every half hour.
// Run it with `java stubs/server/TrackerServer.java [port]` (127.0.0.1, port 80 by default);
// tests start it in their own JVM with start().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

public class TrackerServer {
	public static final String BASE = "http://app.tracker-api.example";
	static final long MINUTE = 60000L, CYCLE = 30 * MINUTE, DRIVE = 10 * MINUTE;
	/** What the server logged: each call with its reply, and the SMS codes of ForgotCheck. */
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer http;

	private static Map<String, Object> data;
	private static final List<Map<String, Object>> commands = new ArrayList<>();
	private static final List<Map<String, Object>> alarms = new ArrayList<>();
	public static final List<Map<String, Object>> geofences = new ArrayList<>();
	private static final Map<String, String> smsCodes = new HashMap<>();
	private static final Random random = new Random();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("Tracker server stand-in on http://127.0.0.1:" + http.getAddress().getPort() + "/openapiv3.asmx");
	}

	/** Starts the server once per JVM on 127.0.0.1:port and loads its data. */
	public static synchronized void start(int port) throws IOException {
		if (http == null) {
			reset();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			http.createContext("/", TrackerServer::handle);
			http.start();
		}
	}

	/** Reloads the data file and forgets every change. */
	public static synchronized void reset() throws IOException {
		String dir = Paths.get("stubs", "server").toFile().isDirectory() ? "stubs/server" : ".";
		data = Json.obj(Json.parse(new String(Files.readAllBytes(Paths.get(dir, "tracker-data.json")), StandardCharsets.UTF_8)));
		log.clear();
		commands.clear();
		geofences.clear();
		smsCodes.clear();
		alarms.clear();
		long now = System.currentTimeMillis();
		List<Object> texts = list(data, "alarmTexts");
		int id = 1;
		for (Map<String, Object> d : maps(data, "devices")) {
			for (int i = 0; i < num(d, "alarmCount"); i++) {
				addAlarm(id++, d, (String) texts.get(i % texts.size()), now - (i * 37L + id) * MINUTE);
			}
		}
		alarms.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
	}

	/** Records a new alarm of a device, as a device reports one. */
	public static synchronized void addAlarm(int deviceId, String text) {
		addAlarm(alarms.size() + 1000, device(deviceId), text, System.currentTimeMillis());
	}

	private static void addAlarm(int id, Map<String, Object> d, String text, long time) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", id);
		a.put("deviceId", num(d, "id"));
		a.put("name", d.get("name"));
		a.put("warn", text);
		a.put("time", time);
		alarms.add(0, a);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "text/plain; charset=utf-8";
		int code = 200;
		if (path.startsWith("/img/")) {
			body = image(path.substring(5).replace(".png", ""));
			type = "image/png";
		} else {
			Map<String, String> p = form(ex);
			String method = path.substring(path.lastIndexOf('/') + 1);
			String reply;
			synchronized (TrackerServer.class) {
				reply = answer(method, p);
			}
			log.add(method + " " + p + " -> " + reply);
			if (reply == null) {
				code = 404;
				reply = "no such method: " + method;
			}
			body = reply.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String text;
		try (InputStream in = ex.getRequestBody()) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		if (ex.getRequestURI().getRawQuery() != null) {
			text = ex.getRequestURI().getRawQuery() + "&" + text;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static byte[] image(String value) throws IOException {
		String color = "#9e9e9e";
		for (Map<String, Object> t : maps(data, "carTypes")) {
			if (value.equals(t.get("value"))) color = (String) t.get("color");
			for (Map<String, Object> i : maps(t, "images")) {
				if (value.equals(i.get("value"))) color = (String) i.get("color");
			}
		}
		BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 96, 64);
		g.setColor(Color.decode(color));
		g.fillRoundRect(8, 16, 80, 32, 12, 12);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The reply to one call, as the app would get it (for the tests' own data). */
	public static synchronized String answerFor(String method, String... params) {
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i + 1 < params.length; i += 2) p.put(params[i], params[i + 1]);
		return answer(method, p);
	}

	static String answer(String method, Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("state", 0);
		Map<String, Object> d = p.containsKey("DeviceID") ? device(intOf(p.get("DeviceID"))) : null;
		long now = System.currentTimeMillis();
		switch (method) {
		case "Login":
			return login(p, r);
		case "Register": {
			if (user(p.get("Name")) != null) return state(r, 1);
			Map<String, Object> u = new LinkedHashMap<>();
			u.put("id", maps(data, "users").size() + 1);
			u.put("name", p.get("Name"));
			u.put("pass", p.get("Pass"));
			u.put("phone", p.get("Phone"));
			maps(data, "users").add(u);
			return Json.write(r);
		}
		case "GetDeviceList": {
			List<Object> arr = new ArrayList<>();
			for (Map<String, Object> dev : maps(data, "devices")) {
				if (num(dev, "userId") == intOf(p.get("ID"))) {
					Map<String, Object> o = new LinkedHashMap<>(dev);
					o.keySet().removeAll(List.of("pass", "route", "lat", "lng"));
					String[] s = { "3-offline", "1-parked", "2-running" };
					o.put("status", s[phase(dev, now)]);
					arr.add(o);
				}
			}
			r.put("arr", page(arr, p, r));
			return Json.write(r);
		}
		case "GetAddressByLatlng":
			return address(Double.parseDouble(p.get("Lat")), Double.parseDouble(p.get("Lng")));
		case "GetUserInfo": {
			Map<String, Object> u = userById(intOf(p.get("UserID")));
			if (u == null) return state(r, 2002);
			r.put("name", u.get("name"));
			r.put("loginName", u.get("name"));
			for (String k : new String[] { "contact", "phone", "email", "address" }) r.put(k, str(u, k));
			return Json.write(r);
		}
		case "UpdateUserPass":
			return changePass(userById(intOf(p.get("UserID"))), p);
		case "UpdateDevicePass":
			return changePass(d, p);
		case "ForgotCheck": {
			if (byPhone(p.get("phoneNumber")) == null) return state(r, -3);
			// The code is only logged and printed here; no SMS goes out, so tests read it from
			// log.
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(p.get("phoneNumber"), code);
			log.add("SMS to " + p.get("phoneNumber") + ": code " + code);
			System.out.println("SMS to " + p.get("phoneNumber") + ": code " + code);
			return state(r, 1);
		}
		case "Forgot": {
			Map<String, Object> who = byPhone(p.get("phoneNumber"));
			if (who == null) return state(r, -3);
			if (!String.valueOf(p.get("checkNumber")).equals(smsCodes.get(p.get("phoneNumber")))) return state(r, -4);
			who.put("pass", p.get("passWord"));
			smsCodes.remove(p.get("phoneNumber"));
			return state(r, 1);
		}
		case "WxPay": {
			Map<String, Object> dev = device(intOf(p.get("DeviceId")));
			int fee = intOf(p.get("TotalFee"));
			if (dev == null || fee <= 0) {
				r.put("state", 1);
				r.put("Message", "Order refused: unknown device or amount");
				return Json.write(r);
			}
			// No WeChat order is placed: prepay id, partner id and sign are made up, and the stub
			// SDK's sendReq never checks them.
			String prepay = "wx" + Long.toHexString(now) + dev.get("id");
			r.put("partnerid", "1900000109");
			r.put("prepay_id", prepay);
			r.put("nonce_str", Long.toHexString(random.nextLong()));
			r.put("timestamp", String.valueOf(now / 1000));
			r.put("package", "Sign=WXPay");
			r.put("sign", md5(prepay + fee + p.get("SimNum")));
			r.put("totalFee", fee);
			log.add("order " + prepay + " for " + fee + " fen");
			return Json.write(r);
		}
		}
		if (d == null) {
			return method.equals("SendCommandByAPP") || method.equals("SaveGeofence") ? "-3" : answerOther(method, p, r);
		}
		switch (method) {
		case "GetHomeInfo": {
			int ph = phase(d, now);
			r.put("lastID", String.valueOf(alarms.isEmpty() ? 0 : num(alarms.get(0), "id")));
			r.put("oilxs", str(d, "oilxs"));
			r.put("carNum", str(d, "carNum"));
			r.put("status", new String[] { "3", "1", "2" }[ph]);
			r.put("carImg1", imageUrl(str(d, "carImg1")));
			r.put("carImg2", imageUrl(str(d, "carImg2")));
			for (String k : new String[] { "isShare", "isStartUp", "isOpen", "dy", "wd" }) r.put(k, str(d, k));
			r.put("gpsxh", ph == 0 ? 1 : num(d, "gpsxh"));
			r.put("gsmxh", ph == 0 ? 1 : num(d, "gsmxh"));
			return Json.write(r);
		}
		case "GetDeviceStatus": {
			int ph = phase(d, now);
			r.put("status", new String[] { "0-ACC off", "2-ACC off", "1-ACC on" }[ph]);
			Map<String, Object> last = null;
			for (Map<String, Object> a : alarms) if (num(a, "deviceId") == num(d, "id") && last == null) last = a;
			r.put("warnTxt", last == null ? "" : last.get("warn"));
			r.put("warnTime", last == null ? "" : fmt("yyyy-MM-dd HH:mm:ss", (Long) last.get("time")));
			return Json.write(r);
		}
		case "GetTracking": {
			double[] pt = position(d, now);
			int ph = phase(d, now);
			r.put("positionTime", fmt("yyyy-MM-dd HH:mm:ss", now - now % MINUTE));
			r.put("lat", String.valueOf(pt[0]));
			r.put("lng", String.valueOf(pt[1]));
			r.put("course", String.valueOf((int) pt[2]));
			r.put("speed", String.valueOf(ph == 2 ? pt[3] : 0));
			r.put("isStop", ph == 2 ? 0 : 1);
			r.put("stm", ph == 2 ? "" : String.valueOf((now % CYCLE - DRIVE) / MINUTE));
			r.put("isGPS", ph == 0 ? 0 : 1);
			r.put("status", new String[] { "4-offline", "0-parked", "1-driving" }[ph]);
			return Json.write(r);
		}
		case "GetDeviceDetail":
			for (String k : new String[] { "name", "userName", "carNum", "cellPhone", "identityCard", "carImg1", "carImg2", "sn", "hireExpireTime", "phone" })
				r.put(k, str(d, k));
			return Json.write(r);
		case "GetAmountMoney":
			r.put("money", str(d, "money"));
			return Json.write(r);
		case "UpdateDevice2":
			String[][] keys = { { "DeviceName", "name" }, { "CarUserName", "userName" }, { "CarNum", "carNum" },
					{ "CellPhone", "cellPhone" }, { "IdentityCard", "identityCard" }, { "CarImg1", "carImg1" }, { "CarImg2", "carImg2" } };
			for (String[] k : keys) d.put(k[1], p.get(k[0]));
			return state(r, 2005);
		case "UpdateDeviceSpeed":
			d.put("speedLimit", p.get("SpeedLimit"));
			return state(r, 2005);
		case "UpdateDeviceMaintainDate":
			d.put("maintainDate", p.get("MaintainDate"));
			return state(r, 2005);
		case "UpdateDeviceInsuranceDate":
			d.put("insuranceDate", p.get("InsuranceDate"));
			return state(r, 2005);
		case "GetDeviceSetInfo":
			for (String k : new String[] { "s54Time", "isGPS", "lockSet" }) r.put(k, str(d, k));
			return Json.write(r);
		case "GetCarImgList": {
			List<Object> arr = new ArrayList<>();
			for (Map<String, Object> t : maps(data, "carTypes")) {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("value", t.get("value"));
				o.put("text", BASE + "/img/" + t.get("value") + ".png");
				List<Object> arr2 = new ArrayList<>();
				for (Map<String, Object> i : maps(t, "images")) {
					arr2.add(Map.of("value", i.get("value"), "text", BASE + "/img/" + i.get("value") + ".png"));
				}
				o.put("arr2", arr2);
				arr.add(o);
			}
			r.put("arr", arr);
			return Json.write(r);
		}
		case "SendCommandByAPP": {
			if (phase(d, now) == 0) return "-1";
			// Nothing reaches a device, unlike the real service; the command is only stored, and
			// apply() changes the device map once GetResponse asks for it.
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", commands.size() + 1);
			c.put("deviceId", num(d, "id"));
			c.put("commandName", p.get("CommandType"));
			c.put("param", p.get("Paramter") == null ? "" : p.get("Paramter"));
			c.put("sendDate", fmt("yyyy-MM-dd HH:mm:ss", now));
			c.put("responseDate", "");
			c.put("isSend", 1);
			c.put("isResponse", 0);
			c.put("responseText", "");
			commands.add(c);
			return String.valueOf(c.get("id"));
		}
		case "GetCommandList": {
			List<Object> arr = new ArrayList<>();
			for (int i = commands.size() - 1; i >= 0; i--) {
				if (num(commands.get(i), "deviceId") == num(d, "id")) arr.add(commands.get(i));
			}
			if (arr.isEmpty()) return state(r, 2002);
			r.put("commandArr", page(arr, p, r));
			return Json.write(r);
		}
		case "SaveGeofence": {
			int id = intOf(p.get("GeofenceID"));
			Map<String, Object> g = null;
			for (Map<String, Object> f : geofences) if (num(f, "id") == id) g = f;
			if (g == null) {
				g = new LinkedHashMap<>();
				g.put("id", geofences.size() + 1);
				geofences.add(g);
			}
			for (String k : new String[] { "UserID", "DeviceID", "GeofenceName", "Remark", "Lat", "Lng", "Radius", "MapType" }) g.put(k, p.get(k));
			return String.valueOf(g.get("id"));
		}
		case "SaveShareURL": {
			Map<String, Object> owner = userById(num(d, "userId"));
			String pass = intOf(p.get("LoginType")) == 0 && owner != null ? str(owner, "pass") : str(d, "pass");
			if (!pass.equals(p.get("LoginPass")) || str(p.get("SQPass")).isEmpty()) return state(r, 1);
			String token = md5(d.get("id") + p.get("SQPass") + now).substring(0, 12);
			d.put("isShare", "1");
			d.put("shareUntil", now + intOf(p.get("Term")) * 3600000L);
			r.put("url", BASE + "/share/" + token);
			return Json.write(r);
		}
		case "ClearShareURL":
			d.put("isShare", "0");
			d.remove("shareUntil");
			return Json.write(r);
		case "GetReport":
			return report(d, p, r, false);
		case "GetStopReport":
			return report(d, p, r, true);
		case "GetDevicesHistory": {
			long[] range = range(p.get("StartTime"), p.get("EndTime"));
			List<Object> pts = new ArrayList<>();
			for (long t = range[0] - range[0] % MINUTE; t <= range[1] && pts.size() < intOf(p.get("SelectCount")); t += MINUTE) {
				if (t < range[0]) continue;
				double[] pt = position(d, t);
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("lat", pt[0]);
				o.put("lng", pt[1]);
				o.put("course", (int) pt[2]);
				o.put("speed", phase(d, t) == 2 ? pt[3] : 0);
				o.put("time", fmt("yyyy/MM/dd HH:mm:ss", t));
				o.put("isStop", phase(d, t) == 2 ? 0 : 1);
				pts.add(o);
			}
			r.put("devices", pts);
			return Json.write(r);
		}
		}
		return answerOther(method, p, r);
	}

	private static String answerOther(String method, Map<String, String> p, Map<String, Object> r) {
		switch (method) {
		case "GetResponse": {
			for (Map<String, Object> c : commands) {
				if (num(c, "id") != intOf(p.get("CommandID"))) continue;
				if (num(c, "isResponse") == 0) {
					// answered at the first query, and its effect lasts
					c.put("isResponse", 1);
					c.put("responseDate", fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
					c.put("responseText", "OK");
					apply(device(num(c, "deviceId")), (String) c.get("commandName"), (String) c.get("param"));
				}
				r.put("isResponse", 1);
				return Json.write(r);
			}
			return state(r, 2002);
		}
		case "GetWarnList": {
			List<Object> arr = new ArrayList<>();
			for (Map<String, Object> a : alarms) {
				Map<String, Object> dev = device(num(a, "deviceId"));
				boolean mine = intOf(p.get("TypeID")) == 0 ? num(dev, "userId") == intOf(p.get("ID")) : num(dev, "id") == intOf(p.get("ID"));
				if (!mine) continue;
				Map<String, Object> o = new LinkedHashMap<>(a);
				o.put("createDate", fmt("yyyy-MM-dd HH:mm:ss", (Long) a.get("time")));
				o.put("deviceDate", o.get("createDate"));
				arr.add(o);
			}
			if (arr.isEmpty()) return state(r, 2002);
			r.put("arr", page(arr, p, r));
			return Json.write(r);
		}
		case "ClearExceptionMessageByID":
			alarms.removeIf(a -> num(a, "id") == intOf(p.get("ExceptionID")));
			return Json.write(r);
		}
		return method.startsWith("Get") || method.startsWith("Update") || method.startsWith("Clear") ? state(r, 2002) : null;
	}

	private static String login(Map<String, String> p, Map<String, Object> r) {
		Map<String, Object> s = obj(data, "settings");
		Map<String, Object> info = new LinkedHashMap<>();
		for (String k : new String[] { "instructionsUrl", "weizhangUrl", "tishitext" }) info.put(k, str(s, k));
		String name = str(p.get("Name")), pass = str(p.get("Pass"));
		if (intOf(p.get("LoginType")) == 0) {
			Map<String, Object> u = user(name);
			if (u == null || !pass.equals(u.get("pass"))) return state(r, 1);
			info.put("userID", u.get("id"));
			info.put("timeZone", str(u, "timeZone"));
			info.put("warnStr", str(u, "warnStr"));
			r.put("userInfo", info);
			return Json.write(r);
		}
		for (Map<String, Object> d : maps(data, "devices")) {
			if ((name.equals(d.get("imei")) || name.equals(d.get("carNum"))) && pass.equals(d.get("pass"))) {
				info.put("deviceID", d.get("id"));
				info.put("deviceName", d.get("name"));
				info.put("model", d.get("model"));
				for (String k : new String[] { "sendCommand", "timeZone", "warnStr", "maintainDate", "insuranceDate", "speedLimit",
						"factoryName", "factoryPhone", "distributorName", "distributorPhone", "money", "carNum", "cellPhone" })
					info.put(k, str(d, k));
				r.put("deviceInfo", info);
				return Json.write(r);
			}
		}
		return state(r, 1);
	}

	private static String changePass(Map<String, Object> who, Map<String, String> p) {
		if (who == null || !str(who, "pass").equals(p.get("OldPass")) || str(p.get("NewPass")).isEmpty()) return "0";
		who.put("pass", p.get("NewPass"));
		return "1";
	}

	private static void apply(Map<String, Object> d, String command, String param) {
		switch (command) {
		case "C960": d.put("isStartUp", "1"); break;
		case "C961": d.put("isStartUp", "0"); break;
		case "C980": d.put("isOpen", "1"); break;
		case "C981": d.put("isOpen", "0"); break;
		case "S54": d.put("s54Time", param); break;
		case "S620": d.put("isGPS", "0"); break;
		case "S621": d.put("isGPS", "1"); break;
		case "S64": d.put("lockSet", param); break;
		default:
		}
	}

	private static String report(Map<String, Object> d, Map<String, String> p, Map<String, Object> r, boolean stops) {
		long[] range = range(p.get("StartDates"), p.get("EndDates"));
		List<Object> rows = new ArrayList<>();
		Map<String, double[]> days = new LinkedHashMap<>();
		long stopStart = -1;
		double[] prev = null;
		long first = range[0] - range[0] % MINUTE + (range[0] % MINUTE == 0 ? 0 : MINUTE);
		for (long t = first; t <= range[1]; t += MINUTE) {
			double[] pt = position(d, t);
			double[] day = days.computeIfAbsent(fmt("yyyy-MM-dd", t), k -> new double[3]);
			boolean stopped = phase(d, t) != 2;
			if (prev != null) day[0] += distance(prev, pt);
			if (pt[3] * (stopped ? 0 : 1) > intOf(str(d, "speedLimit"))) day[2]++;
			if (stopped && stopStart < 0) {
				stopStart = t;
				day[1]++;
			}
			if ((!stopped || t + MINUTE > range[1]) && stopStart >= 0) {
				long end = stopped ? t : t - MINUTE;
				if (stops && end > stopStart) {
					Map<String, Object> o = new LinkedHashMap<>();
					o.put("startTime", fmt("yyyy-MM-dd HH:mm:ss", stopStart));
					o.put("endTime", fmt("yyyy-MM-dd HH:mm:ss", end));
					o.put("timediffMinute", String.valueOf((end - stopStart) / MINUTE));
					double[] at = position(d, stopStart);
					o.put("address", address(at[0], at[1]));
					o.put("longitude", String.valueOf(at[1]));
					o.put("latitude", String.valueOf(at[0]));
					rows.add(o);
				}
				stopStart = -1;
			}
			prev = pt;
		}
		if (!stops) {
			for (Map.Entry<String, double[]> e : days.entrySet()) {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("name", d.get("name"));
				o.put("distance", String.format(java.util.Locale.US, "%.1f", e.getValue()[0] / 1000));
				int warns = 0;
				for (Map<String, Object> a : alarms) {
					if (num(a, "deviceId") == num(d, "id") && fmt("yyyy-MM-dd", (Long) a.get("time")).equals(e.getKey())) warns++;
				}
				o.put("warnCount", String.valueOf(warns));
				o.put("stopCount", String.valueOf((int) e.getValue()[1]));
				o.put("speedLimitCount", String.valueOf((int) e.getValue()[2]));
				o.put("createDate", e.getKey());
				rows.add(o);
			}
		}
		r.put("reports", rows);
		return Json.write(r);
	}

	/** 0 offline, 1 standing, 2 driving. */
	private static int phase(Map<String, Object> d, long t) {
		if (!Boolean.TRUE.equals(d.get("online"))) return 0;
		return t % CYCLE < DRIVE ? 2 : 1;
	}

	/** lat, lng, course (degrees) and speed (km/h) at time t along the device's route. */
	private static double[] position(Map<String, Object> d, long t) {
		List<Object> route = list(d, "route");
		long cycle = t / CYCLE, into = Math.min(t % CYCLE, DRIVE);
		// each cycle drives one leg of the route, from one waypoint to the next
		List<?> a = (List<?>) route.get((int) (cycle % route.size()));
		List<?> b = (List<?>) route.get((int) ((cycle + 1) % route.size()));
		double f = (double) into / DRIVE;
		double la = ((Number) a.get(0)).doubleValue(), lo = ((Number) a.get(1)).doubleValue();
		double lb = ((Number) b.get(0)).doubleValue(), lob = ((Number) b.get(1)).doubleValue();
		double lat = la + (lb - la) * f, lng = lo + (lob - lo) * f;
		double course = (Math.toDegrees(Math.atan2((lob - lo) * Math.cos(Math.toRadians(la)), lb - la)) + 360) % 360;
		double speed = distance(new double[] { la, lo }, new double[] { lb, lob }) / 1000 / (DRIVE / 3600000.0);
		return new double[] { Math.round(lat * 1e6) / 1e6, Math.round(lng * 1e6) / 1e6, Math.round(course), Math.round(speed * 10) / 10.0 };
	}

	static double distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** The nearest named place and how far it is. */
	private static String address(double lat, double lng) {
		String best = "";
		double bestDist = Double.MAX_VALUE;
		for (Map<String, Object> pl : maps(data, "places")) {
			double dist = distance(new double[] { lat, lng }, new double[] { dbl(pl, "lat"), dbl(pl, "lng") });
			if (dist < bestDist) {
				bestDist = dist;
				best = (String) pl.get("name");
			}
		}
		return bestDist > 50000 ? "" : best + " (" + Math.round(bestDist) + " m)";
	}

	private static String imageUrl(String value) {
		return value.isEmpty() ? "" : BASE + "/img/" + value + ".png";
	}

	private static List<Object> page(List<Object> all, Map<String, String> p, Map<String, Object> r) {
		int no = Math.max(1, intOf(p.get("PageNo"))), count = Math.max(1, intOf(p.get("PageCount")));
		r.put("resSize", all.size());
		long from = (long) (no - 1) * count;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + count)));
	}

	/** The asked time range, up to now: the track has no future. */
	private static long[] range(String start, String end) {
		return new long[] { time(start), Math.min(time(end), System.currentTimeMillis()) };
	}

	private static long time(String s) {
		for (String f : new String[] { "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss" }) {
			try {
				return new SimpleDateFormat(f).parse(s).getTime();
			} catch (ParseException | NullPointerException e) {
				// try the next format
			}
		}
		return 0;
	}

	private static String fmt(String f, long t) {
		return new SimpleDateFormat(f).format(new Date(t));
	}

	private static String state(Map<String, Object> r, int state) {
		r.put("state", state);
		return Json.write(r);
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Object> device(int id) {
		for (Map<String, Object> d : maps(data, "devices")) if (num(d, "id") == id) return d;
		return null;
	}

	private static Map<String, Object> user(String name) {
		for (Map<String, Object> u : maps(data, "users")) if (String.valueOf(name).equals(u.get("name"))) return u;
		return null;
	}

	private static Map<String, Object> userById(int id) {
		for (Map<String, Object> u : maps(data, "users")) if (num(u, "id") == id) return u;
		return null;
	}

	private static Map<String, Object> byPhone(String phone) {
		for (Map<String, Object> u : maps(data, "users")) if (String.valueOf(phone).equals(u.get("phone"))) return u;
		for (Map<String, Object> d : maps(data, "devices")) if (String.valueOf(phone).equals(d.get("cellPhone"))) return d;
		return null;
	}

	static int intOf(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static String str(Map<String, Object> m, String k) {
		Object o = m.get(k);
		return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
	}

	private static int num(Map<String, Object> m, String k) {
		return m == null || m.get(k) == null ? 0 : ((Number) m.get(k)).intValue();
	}

	private static double dbl(Map<String, Object> m, String k) {
		return ((Number) m.get(k)).doubleValue();
	}

	private static Map<String, Object> obj(Map<String, Object> m, String k) {
		return Json.obj(m.get(k));
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> m, String k) {
		return m.get(k) == null ? new ArrayList<>() : (List<Object>) m.get(k);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Map<String, Object> m, String k) {
		return (List<Map<String, Object>>) (List<?>) list(m, k);
	}

	/** The JSON the data file and the replies need: objects, arrays, strings, numbers, booleans. */
	static class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String s) {
			return new Json(s).value();
		}

		@SuppressWarnings("unchecked")
		static Map<String, Object> obj(Object o) {
			return (Map<String, Object>) o;
		}

		private Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				while (skip() != '}') {
					String k = (String) value();
					skip();
					i++;
					m.put(k, value());
					if (skip() == ',') i++;
				}
				i++;
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				while (skip() != ']') {
					l.add(value());
					if (skip() == ',') i++;
				}
				i++;
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char x = s.charAt(i);
					if (x == '\\') {
						x = s.charAt(++i);
						if (x == 'u') {
							x = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else if (x == 'n') {
							x = '\n';
						}
					}
					b.append(x);
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
			String w = s.substring(start, i);
			return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null : (Object) Double.valueOf(w);
		}

		private char skip() {
			while (Character.isWhitespace(s.charAt(i))) i++;
			return s.charAt(i);
		}

		static String write(Object o) {
			if (o == null) return "null";
			if (o instanceof Map) {
				StringBuilder b = new StringBuilder("{");
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					if (b.length() > 1) b.append(',');
					b.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
				}
				return b.append('}').toString();
			}
			if (o instanceof List) {
				StringBuilder b = new StringBuilder("[");
				for (Object x : (List<?>) o) {
					if (b.length() > 1) b.append(',');
					b.append(write(x));
				}
				return b.append(']').toString();
			}
			if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
			if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
			StringBuilder b = new StringBuilder("\"");
			for (char c : String.valueOf(o).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c < 32) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			return b.append('"').toString();
		}
	}
}
