/*
 * Stand-in for the camera platform server, used by the tests and the launcher. It serves the paths
 * that com.bribemex.corpcamera.net.HttpRequestProxy posts to, on a free loopback port, answering
 * from the seed data (stubs/seed.json) and the sessions it keeps in memory. It also serves the
 * app's APK file and the camera cover pictures (GET <url>/img<coverPic>).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlatformServer implements HttpHandler {
	private static final String EXPIRED_TITLE = "会话已经过期";
	private static final String IMAGE_PATH = "/img";
	/** Camera keys that the platform keeps to itself. */
	private static final Set<String> CAMERA_PRIVATE = new HashSet<>(Arrays.asList("wifi", "ssid", "wifiSet", "coverColor", "passwd"));
	/** Camera keys that an update may change; the int ones are stored as numbers. */
	private static final List<String> CAMERA_EDITABLE = Arrays.asList("activityOn", "clockOn", "clockRepeat", "clockInterval",
			"realTimeOn", "passwdOn", "passwd", "coverPic", "name", "profile", "camTurn", "audioProfile");
	private static final Set<String> CAMERA_INT = new HashSet<>(Arrays.asList("activityOn", "clockOn", "realTimeOn", "passwdOn", "profile"));
	private static final Set<String> PTZ_COMMANDS = new HashSet<>(Arrays.asList("PTZ_UP", "PTZ_DOWN", "PTZ_LEFT", "PTZ_RIGHT"));

	/** A session: the logged-in user (null for a captcha-only session) and the captcha code. */
	private static final class Session {
		String userId;
		String code;
	}

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, Session> sessions = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	private PlatformServer(JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts on a free loopback port with the seed of the system property camera.seed. */
	public static PlatformServer start() {
		return start(System.getProperty("camera.seed", "stubs/seed.json"));
	}

	/** Starts on a free loopback port with the seed file at seedPath (relative to the working dir). */
	public static PlatformServer start(String seedPath) {
		try {
			return new PlatformServer(new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot start the platform server with " + seedPath, e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The live data (version, groups, users, cameras, recordings, alarms); requests are answered under synchronized (this server), so change it inside the same lock. */
	public JSONObject data() {
		return data;
	}

	/** The captcha code kept in a session (what its picture shows to a user), or null. */
	public synchronized String captchaCode(String sessionId) {
		Session s = sessions.get(sessionId);
		return s == null ? null : s.code;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		try {
			synchronized (this) {
				String path = ex.getRequestURI().getPath();
				if ("GET".equals(ex.getRequestMethod())) {
					type = path.startsWith(IMAGE_PATH + "/") ? "image/png" : "application/vnd.android.package-archive";
					body = file(path);
				} else {
					Map<String, String> p = form(ex);
					Session s = sessions.get(sessionId(ex));
					if ("/refreshSessionState.jsp".equals(path)) {
						type = "text/html;charset=UTF-8";
						String title = s != null && s.userId != null ? "会话状态" : EXPIRED_TITLE;
						body = ("<html><head><title>" + title + "</title></head><body>" + title + "</body></html>").getBytes(StandardCharsets.UTF_8);
					} else {
						JSONObject reply = call(ex, path, p, s);
						body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
					}
				}
			}
			if (body == null) {
				code = 404;
				body = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Answers one POST call; null for an unknown path. */
	private JSONObject call(HttpExchange ex, String path, Map<String, String> p, Session s) throws JSONException {
		switch (path) {
		case "/loginAction!login.htm":
			return login(ex, p);
		case "/loginAction!getVersionInfo.htm":
			return version(ex);
		case "/userManageAction!generateCode.htm": {
			Session captcha = new Session();
			captcha.code = newCode();
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + newSession(captcha) + "; Path=/");
			return ok().put("result", captcha.code);
		}
		case "/userManageAction!sendMessage.htm":
			return retrieve(p, s);
		}
		if (!isKnownPath(path)) {
			return null;
		}
		if (s == null || s.userId == null) {
			return fail("会话已过期，请重新登录");
		}
		JSONObject user = find("users", "userId", s.userId);
		switch (path) {
		case "/userManageAction!queryGroupTree.htm":
			return orgTree(user);
		case "/cameraAction!listCameraByGroupPag.htm": {
			String groupId = p.get("groupId");
			if (!groupsUnder(user.optString("groupId")).contains(groupId)) {
				return fail("组织不存在或无权查看");
			}
			return page(filter("cameras", "groupId", groupId, true), p);
		}
		case "/cameraAction!listCameraPag.htm":
			return page(filter("cameras", "userId", s.userId, true), p);
		case "/cameraAction!checkCamera.htm": {
			JSONObject camera = find("cameras", "serNum", p.get("serNum"));
			if (camera == null) {
				return fail("设备不存在，请核对序列号");
			}
			JSONObject result = new JSONObject();
			for (String key : new String[] { "id", "name", "clazz", "serNum", "userId" }) {
				result.put(key, camera.optString(key));
			}
			return ok().put("result", result);
		}
		case "/cameraAction!addCamera.htm": {
			JSONObject camera = find("cameras", "serNum", p.get("serNum"));
			if (camera == null) {
				return fail("设备不存在，请核对序列号");
			}
			if (!camera.optString("userId").isEmpty()) {
				return fail("该设备已被添加");
			}
			camera.put("userId", s.userId).put("groupId", user.optString("groupId")).put("createDate", now()).put("modifyDate", now());
			return ok();
		}
		case "/userManageAction!updateUserPD.htm":
			if (!user.optString("passwd").equals(p.get("oldpassword"))) {
				return fail("原密码错误");
			}
			if (p.getOrDefault("newPassword", "").isEmpty()) {
				return fail("新密码不能为空");
			}
			user.put("passwd", p.get("newPassword"));
			return ok();
		case "/userManageAction!updateUserInfo.htm":
			if (p.containsKey("phoneNumber")) {
				user.put("servNum", p.get("phoneNumber"));
			}
			if (p.containsKey("userName")) {
				user.put("userName", p.get("userName"));
			}
			return ok().put("result", copy(user, Arrays.asList("passwd")));
		case "/mediaAction!listMediaPag.htm":
			return events("recordings", "startTime", user, p.get("groupId"), p.get("cameraId"), p, new String[0]);
		case "/vidnewAction!listVidAlarmMesByGroupId.htm":
			return events("alarms", "createDate", user, p.get("groupId"), p.get("serNum"), p, new String[] { "state", "clazz" });
		}
		// The rest act on one camera of the user (own, or in the user's organisation for a parent account).
		String serNum = path.equals("/cameraAction!delCamera.htm") || path.equals("/cameraAction!updateCamera.htm") ? p.get("serNum") : p.get("cameraId");
		JSONObject camera = find("cameras", "serNum", serNum);
		if (camera == null || !(s.userId.equals(camera.optString("userId"))
				|| !user.optBoolean("sonAcc") && groupsUnder(user.optString("groupId")).contains(camera.optString("groupId")))) {
			return fail("设备不存在或无权操作");
		}
		switch (path) {
		case "/cameraAction!delCamera.htm":
			camera.put("userId", "").put("groupId", "");
			return ok();
		case "/cameraAction!updateCamera.htm":
			for (String key : CAMERA_INT) {
				if (p.containsKey(key) && toInt(p.get(key), Integer.MIN_VALUE) == Integer.MIN_VALUE) {
					return fail("参数错误: " + key);
				}
			}
			for (String key : CAMERA_EDITABLE) {
				if (p.containsKey(key)) {
					camera.put(key, CAMERA_INT.contains(key) ? (Object) toInt(p.get(key), 0) : p.get(key));
				}
			}
			camera.put("modifyDate", now());
			return ok();
		}
		// The camera web service calls reach the camera itself.
		if (!"UP".equals(camera.optString("isOnLine"))) {
			return fail("设备不在线");
		}
		JSONArray networks = camera.optJSONArray("wifi");
		networks = networks == null ? new JSONArray() : networks;
		switch (path) {
		case "/ws/camWsAction!controlPtz.htm":
			if (!camera.optString("clazz").startsWith("YS")) {
				return fail("该设备不支持云台控制");
			}
			if (!PTZ_COMMANDS.contains(p.get("command"))) {
				return fail("未知的控制命令");
			}
			return ok();
		case "/ws/camWsAction!listCamWifi.htm": {
			JSONArray result = new JSONArray();
			for (int i = 0; i < networks.length(); i++) {
				JSONObject n = networks.getJSONObject(i);
				result.put(new JSONObject().put("ssid", n.optString("ssid")).put("signal", n.optInt("signal")));
			}
			return ok().put("count", result.length()).put("result", result);
		}
		case "/ws/camWsAction!getCamWifiSsid.htm": {
			String ssid = camera.optString("ssid");
			return ok().put("result", ssid.isEmpty() ? "" : new JSONObject().put("ssid", ssid));
		}
		case "/ws/camWsAction!setCamWifi.htm":
			if (p.getOrDefault("ssid", "").isEmpty()) {
				return fail("SSID不能为空");
			}
			camera.put("wifiSet", new JSONObject().put("ssid", p.get("ssid")).put("passwd", p.getOrDefault("passwd", "")));
			return ok();
		default: // "/ws/camWsAction!camWifiTest.htm"
			for (int i = 0; i < networks.length(); i++) {
				JSONObject n = networks.getJSONObject(i);
				if (n.optString("ssid").equals(p.get("ssid")) && n.optString("passwd").equals(p.getOrDefault("passwd", ""))) {
					camera.put("ssid", n.optString("ssid"));
					return ok();
				}
			}
			return fail("Wifi连接测试失败，请核对SSID和密码");
		}
	}

	private static boolean isKnownPath(String path) {
		return Arrays.asList("/userManageAction!queryGroupTree.htm", "/cameraAction!listCameraByGroupPag.htm",
				"/cameraAction!listCameraPag.htm", "/cameraAction!checkCamera.htm", "/cameraAction!addCamera.htm",
				"/cameraAction!delCamera.htm", "/cameraAction!updateCamera.htm", "/ws/camWsAction!controlPtz.htm",
				"/mediaAction!listMediaPag.htm", "/vidnewAction!listVidAlarmMesByGroupId.htm", "/userManageAction!updateUserPD.htm",
				"/userManageAction!updateUserInfo.htm", "/ws/camWsAction!listCamWifi.htm", "/ws/camWsAction!getCamWifiSsid.htm",
				"/ws/camWsAction!setCamWifi.htm", "/ws/camWsAction!camWifiTest.htm").contains(path);
	}

	private JSONObject login(HttpExchange ex, Map<String, String> p) throws JSONException {
		JSONObject user = find("users", "userId", p.get("userId"));
		if (user == null || !user.optString("passwd").equals(p.get("passwd"))) {
			return fail("用户名或密码错误");
		}
		String userId = user.getString("userId");
		// A newer login of the same account ends its older session.
		sessions.values().removeIf(old -> userId.equals(old.userId));
		Session s = new Session();
		s.userId = userId;
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + newSession(s) + "; Path=/");
		JSONObject reply = ok().put("result", copy(user, Arrays.asList("passwd")));
		user.put("lastLogin", now());
		return reply;
	}

	private JSONObject version(HttpExchange ex) throws JSONException {
		JSONObject v = data.getJSONObject("version");
		String apkUrl = v.optString("actURL");
		if (apkUrl.startsWith("/")) {
			String host = ex.getRequestHeaders().getFirst("Host");
			apkUrl = (host == null ? url() : "http://" + host) + apkUrl;
		}
		return ok().put("result", new JSONObject().put("verNO", v.optString("verNO")).put("actURL", apkUrl)
				.put("remark", v.optString("remark")).put("enForceFlag", v.optInt("enForceFlag")));
	}

	private JSONObject retrieve(Map<String, String> p, Session s) throws JSONException {
		if (s == null || s.code == null) {
			return fail("验证码已失效，请重新获取").put("result", "");
		}
		JSONObject user = find("users", "userId", p.get("userId"));
		if (!s.code.equals(p.get("code")) || user == null) {
			s.code = newCode();
			return fail(user == null ? "账号不存在" : "验证码不正确").put("result", s.code);
		}
		s.code = null;
		return ok().put("message", "新密码已发送到 " + user.optString("servNum"));
	}

	/** The user's group and every group below it, cameraCnt counting each group's own cameras. */
	private JSONObject orgTree(JSONObject user) throws JSONException {
		Set<String> ids = groupsUnder(user.optString("groupId"));
		JSONArray groups = data.getJSONArray("groups");
		JSONArray result = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			if (ids.contains(g.optString("groupId"))) {
				result.put(copy(g, Arrays.<String>asList()).put("cameraCnt", filter("cameras", "groupId", g.optString("groupId"), false).length()));
			}
		}
		return ok().put("count", result.length()).put("result", result);
	}

	/**
	 * Recordings or alarms of the cameras in one group of the user's organisation (all of it when
	 * groupId is empty), optionally of one camera, with timeKey inside startTime..endTime.
	 */
	private JSONObject events(String listName, String timeKey, JSONObject user, String groupId, String serNum,
			Map<String, String> p, String[] exactKeys) throws JSONException {
		Set<String> groups = groupsUnder(user.optString("groupId"));
		if (!isEmpty(groupId) && !groups.contains(groupId)) {
			return fail("组织不存在或无权查看");
		}
		String from = p.getOrDefault("startTime", "");
		String to = p.getOrDefault("endTime", "");
		JSONArray list = data.getJSONArray(listName);
		JSONArray result = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject e = list.getJSONObject(i);
			JSONObject camera = find("cameras", "serNum", e.optString("serNum"));
			String time = e.optString(timeKey);
			boolean match = camera != null && groups.contains(camera.optString("groupId"))
					&& (isEmpty(groupId) || groupId.equals(camera.optString("groupId")))
					&& (isEmpty(serNum) || serNum.equals(e.optString("serNum")))
					&& (from.isEmpty() || time.compareTo(from) >= 0) && (to.isEmpty() || time.compareTo(to) <= 0);
			for (String key : exactKeys) {
				match = match && (isEmpty(p.get(key)) || p.get(key).equals(e.optString(key)));
			}
			if (match) {
				JSONObject out = copy(e, Arrays.asList("endTime")).put("cameraName", camera.optString("name")).put("groupId", camera.optString("groupId"));
				if ("recordings".equals(listName)) {
					out.put("cameraId", e.optString("serNum")).put("clazz", camera.optString("clazz")).put("endTime", e.optString("endTime"));
				} else {
					out.put("endTime", e.optString("endTime"));
				}
				result.put(out);
			}
		}
		return page(result, p);
	}

	/** Entries of a list whose key equals value (cameras without their private keys when forReply). */
	private JSONArray filter(String listName, String key, String value, boolean forReply) throws JSONException {
		JSONArray list = data.getJSONArray(listName);
		JSONArray result = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (value != null && !value.isEmpty() && value.equals(o.optString(key))) {
				result.put(forReply ? copy(o, CAMERA_PRIVATE) : o);
			}
		}
		return result;
	}

	private JSONObject find(String listName, String key, String value) throws JSONException {
		JSONArray found = filter(listName, key, value, false);
		return found.length() == 0 ? null : found.getJSONObject(0);
	}

	private Set<String> groupsUnder(String groupId) throws JSONException {
		Set<String> ids = new HashSet<>();
		if (find("groups", "groupId", groupId) == null) {
			return ids;
		}
		ids.add(groupId);
		JSONArray groups = data.getJSONArray("groups");
		for (boolean grown = true; grown;) {
			grown = false;
			for (int i = 0; i < groups.length(); i++) {
				JSONObject g = groups.getJSONObject(i);
				if (ids.contains(g.optString("parentId")) && ids.add(g.optString("groupId"))) {
					grown = true;
				}
			}
		}
		return ids;
	}

	/** count is the whole list's size; result holds the entries from start, at most limit of them. */
	private static JSONObject page(JSONArray all, Map<String, String> p) throws JSONException {
		int start = toInt(p.get("start"), 0);
		int limit = toInt(p.get("limit"), Integer.MAX_VALUE);
		JSONArray result = new JSONArray();
		for (int i = Math.max(start, 0); i < all.length() && result.length() < limit; i++) {
			result.put(all.get(i));
		}
		return ok().put("count", all.length()).put("result", result);
	}

	/** GET: the APK file at the version's path, or a cover picture under /img. */
	private byte[] file(String path) throws IOException, JSONException {
		if (path.startsWith(IMAGE_PATH + "/")) {
			JSONObject camera = find("cameras", "coverPic", path.substring(IMAGE_PATH.length()));
			if (camera == null) {
				return null;
			}
			return png(64, 36, Integer.parseInt(camera.optString("coverColor", "#808080").substring(1), 16));
		}
		JSONObject v = data.getJSONObject("version");
		if (!path.equals(v.optString("actURL"))) {
			return null;
		}
		byte[] apk = new byte[v.optInt("apkSize", 1024)];
		byte[] stamp = ("PK corpcamera " + v.optString("verNO") + "\n").getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < apk.length; i++) {
			apk[i] = stamp[i % stamp.length];
		}
		return apk;
	}

	/** A solid-colour RGB PNG of w x h. */
	private static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < h; y++) {
				z.write(0); // filter: none
				for (int x = 0; x < w; x++) {
					z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(content);
		out.writeInt(content.length);
		out.write(typeBytes);
		out.write(content);
		out.writeInt((int) crc.getValue());
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				p.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	/** The JSESSIONID of the Cookie header (the app sends back the whole Set-Cookie value). */
	private static String sessionId(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		for (String part : (cookie == null ? "" : cookie).split(";")) {
			if (part.trim().startsWith("JSESSIONID=")) {
				return part.trim().substring("JSESSIONID=".length());
			}
		}
		return null;
	}

	private String newSession(Session s) {
		String id = String.format("%032X", new BigInteger(128, random));
		sessions.put(id, s);
		return id;
	}

	private String newCode() {
		return String.format("%04d", random.nextInt(10000));
	}

	private static JSONObject copy(JSONObject o, Collection<String> leaveOut) throws JSONException {
		JSONObject c = new JSONObject();
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!leaveOut.contains(key)) {
				c.put(key, o.get(key));
			}
		}
		return c;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("success", true).put("validate", true);
	}

	private static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("success", false).put("validate", true).put("message", message);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
