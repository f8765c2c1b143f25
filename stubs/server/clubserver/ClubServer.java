/*
 * A stand-in for the club's web service (katclubws/wsapi/*.ashx), written from the requests the app
 * sends and the replies its parsers read; it is not the club's own service. Users, sessions, devices,
 * articles, feedback, enquiries and mails are kept in memory; what the club's admin would enter
 * (events, wall, facilities, content, directory, ads, splash, version, office phone) is read from
 * club.json in its folder at start. Files in media/ and uploaded article images are served over GET.
 * Alone: java stubs/server/clubserver/ClubServer.java 8080 [folder]   Tests: ClubServer.start(0).
 */
package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Everything read from club.json arrives as plain maps and lists, so the class casts them to the
 * shapes it expects without checks.
 */
@SuppressWarnings("unchecked")
public class ClubServer {

	/**
	 * Every date the server stores or returns uses this local format, with seconds and no zone,
	 * which LocalDateTime.parse reads back unchanged.
	 */
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Group 1 is a signed day offset, group 2 is "THH:mm" and group 3 is optional seconds; in
	 * "today-1T09:15", group 1 is "-1", group 2 is "T09:15" and group 3 is null.
	 */
	static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+)?(T\\d\\d:\\d\\d(:\\d\\d)?)?");
	/**
	 * This page size limits wall cards, page(), directory results and suggestions.
	 */
	static final int PAGE = 10;
	/**
	 * The one server that the static methods act on; start replaces it.
	 */
	static ClubServer running;

	final HttpServer http;
	/**
	 * Exchanges run on these pooled threads, so serve takes the instance lock around every
	 * endpoint.
	 */
	final ExecutorService executor = Executors.newCachedThreadPool();
	final Path home;
	/**
	 * Tests change this live map through data(), and later replies show those changes.
	 */
	final Map<String, Object> data;
	final Map<String, Map<String, Object>> users = new LinkedHashMap<>(); // by lower-case LoginId
	final Map<String, String> sessions = new HashMap<>(); // Token -> LoginId
	final Map<String, Map<String, Object>> devices = new LinkedHashMap<>(); // by DeviceId
	/**
	 * These start as the maps from club.json's Posts; posts created through updateArticle are
	 * added here only.
	 */
	final List<Map<String, Object>> posts = new ArrayList<>();
	/**
	 * Keys have the form "upload/<post id>-<n>.<ext>", and media() serves them ahead of files on
	 * disk.
	 */
	final Map<String, byte[]> uploads = new HashMap<>();
	final Map<String, String> codes = new HashMap<>(); // verification code -> LoginId
	final List<Map<String, Object>> feedback = new ArrayList<>(), enquiries = new ArrayList<>(), receipts = new ArrayList<>();
	final List<String[]> outbox = new ArrayList<>(); // {to, subject, text}
	final SecureRandom random = new SecureRandom();
	/**
	 * This starts one above the highest Id among club.json's posts: Ids 3 and 7 give 8, and no
	 * posts give 1.
	 */
	int nextId;

	/** Starts a server on the port (0 = a free one) of this machine and returns its port. */
	public static synchronized int start(int port) throws IOException {
		// Stopping first keeps a single server; port 0 lets the system pick a port, and getAddress
		// reports the port it chose.
		stop();
		running = new ClubServer(Paths.get(System.getProperty("clubserver.home", "stubs/server")), port);
		return running.http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (running != null) {
			// stop(0) does not wait for open exchanges, and shutdownNow interrupts handler
			// threads.
			running.http.stop(0);
			running.executor.shutdownNow();
			running = null;
		}
	}

	/** The text of the last mail the running server sent to an address (verification link, new password), or null. */
	public static synchronized String lastMail(String to) {
		// Locking running uses the same monitor that serve's handlers hold, so the outbox is not
		// read mid-change; a server must be running.
		synchronized (running) {
			// The outbox is searched newest first, and the address is matched without regard to
			// case.
			for (int i = running.outbox.size() - 1; i >= 0; i--) {
				if (running.outbox.get(i)[0].equalsIgnoreCase(to)) return running.outbox.get(i)[2];
			}
			return null;
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 1) System.setProperty("clubserver.home", args[1]);
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Club server on http://127.0.0.1:" + port + "/ (app setting: -Dclub.server=http://127.0.0.1:" + port + "/)");
	}

	ClubServer(Path home, int port) throws IOException {
		this.home = home;
		// Relative dates are resolved once, when the server starts, so "today" means the start
		// day; the file must hold one JSON object.
		data = (Map<String, Object>) resolve(new Json(new String(Files.readAllBytes(home.resolve("club.json")), UTF_8)).value());
		for (Map<String, Object> post : list(data.get("Posts"))) {
			posts.add(post);
			nextId = Math.max(nextId, (int) num(post.get("Id")));
		}
		// This increment moves nextId past the highest Id found.
		nextId++;
		// The server listens only on loopback; a backlog of 0 uses the system default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(executor);
		http.start();
	}

	// ---- HTTP

	void serve(HttpExchange x) throws IOException {
		try {
			// Repeated slashes are collapsed, so "/katclubws//wsapi/X.ashx" matches like
			// "/katclubws/wsapi/X.ashx".
			String path = x.getRequestURI().getPath().replaceAll("/+", "/");
			// Links are built from the Host header, so they point at the host and port the client
			// used.
			String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
			if (path.startsWith("/media/")) {
				byte[] file = media(path.substring(7));
				String name = path.toLowerCase();
				// The content type follows the extension, with anything other than .png or .gif
				// sent as JPEG; a missing file gets 404 with no body.
				reply(x, file == null ? 404 : 200, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg", file == null ? new byte[0] : file);
				return;
			}
			if (!path.toLowerCase().startsWith("/katclubws/wsapi/")) {
				reply(x, 404, "text/plain", "Not found".getBytes(UTF_8));
				return;
			}
			// "/katclubws/wsapi/" is 17 characters, so
			// "/katclubws/wsapi/Directory/GetDirectoryFeed.ashx" becomes
			// "directory/getdirectoryfeed", the form handle switches on.
			String name = path.substring(17).toLowerCase().replace(".ashx", "");
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			read(x, p, files);
			// The verification link is opened in a browser, so this endpoint answers with HTML
			// rather than the JSON envelope.
			if (name.equals("verifyemail")) {
				String html;
				synchronized (this) {
					html = verifyEmail(p);
				}
				reply(x, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
				return;
			}
			Object answer;
			synchronized (this) {
				try {
					// A success becomes {"response":{"status":"ok","data":...}}; a Fail becomes
					// status "fail" with error.message.
					answer = envelope("ok", "data", handle(name, p, files, base));
				} catch (Fail f) {
					answer = envelope("fail", "error", obj("message", f.getMessage()));
				}
			}
			StringBuilder s = new StringBuilder();
			write(answer, s, base);
			reply(x, 200, "application/json; charset=utf-8", s.toString().getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	static void reply(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		// Every reply, JSON and 404s included, allows caching for a day.
		x.getResponseHeaders().set("Cache-Control", "max-age=86400");
		// HttpExchange reads a length of 0 as a chunked reply and -1 as a reply with no body, so
		// an empty body is sent as -1.
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	synchronized byte[] media(String name) throws IOException {
		// Uploads are checked before disk, so an upload name is served even if a file of that name
		// exists.
		if (uploads.containsKey(name)) return uploads.get(name);
		Path dir = home.resolve("media").normalize(), file = dir.resolve(name).normalize();
		// After normalising, a name that leaves the media folder, such as "../club.json", or one
		// that is not a regular file gives null and so a 404.
		return file.startsWith(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}

	/** Query string, form-encoded body and multipart text parts into p; multipart files into files (their names into p). */
	static void read(HttpExchange x, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		// Query parameters go in first, and body parameters with the same name overwrite them.
		form(x.getRequestURI().getRawQuery(), p);
		// ISO-8859-1 maps each byte to one char, so file parts can be split as text and turned
		// back into the exact bytes.
		String body = new String(x.getRequestBody().readAllBytes(), ISO_8859_1);
		// A missing header becomes "null", which takes the form-encoded path.
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		if (!type.toLowerCase().startsWith("multipart/")) {
			form(body, p);
			return;
		}
		// The boundary is taken from the header, with or without quotes, and "--" is added as it
		// appears in the body: "boundary=abc" gives "--abc".
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1");
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			// The preamble and the closing "--" piece have no name header and are skipped.
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) continue;
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			String content = part.substring(head + 4);
			// This drops the CRLF that comes before the next boundary.
			byte[] bytes = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(ISO_8859_1);
			if (file.find()) {
				// For a file field, p gets the uploaded file name and files gets the bytes, both
				// under the field name.
				p.put(name.group(1), file.group(1));
				files.put(name.group(1), bytes);
			} else {
				p.put(name.group(1), text(bytes));
			}
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			// A pair with no '=' or an empty name is skipped; a repeated name keeps its last
			// value.
			if (eq > 0) p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	/** Percent-decoding to bytes, then UTF-8 or, when the bytes are not UTF-8, ISO-8859-1 (the client library's default). */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A '%' needs two following characters, so a trailing "%" or "%4" is copied as it is;
			// non-hex digits throw and end as a 500.
			if (c == '%' && i + 2 < s.length()) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.write(c == '+' ? ' ' : c);
			}
		}
		// "caf%C3%A9" decodes as UTF-8 to "café"; "caf%E9" is not valid UTF-8, so the ISO-8859-1
		// fallback also gives "café".
		return text(b.toByteArray());
	}

	static String text(byte[] b) {
		try {
			// A fresh decoder reports malformed input instead of replacing it, and that is what
			// triggers the fallback.
			return UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, ISO_8859_1);
		}
	}

	// ---- endpoints

	static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	/**
	 * name is the lower-cased path from serve; a name not listed here fails with "Unknown
	 * service".
	 */
	Object handle(String name, Map<String, String> p, Map<String, byte[]> files, String base) throws Exception {
		switch (name) {
			case "userlogin": return login(p);
			case "registeruser": return registerUser(p, base);
			case "forgotpassword": return forgotPassword(p);
			case "resetpassword": return resetPassword(p);
			case "getuser": return getUser(p);
			case "updateuser": return updateUser(p);
			case "userlogout": return logout(p);
			case "sendverificationemail": return sendVerificationEmail(p, base);
			case "registerdevice": return registerDevice(p);
			case "checkversion": return checkVersion(p);
			case "checkgcm": return checkGcm(p);
			case "registergcm": return registerGcm(p);
			case "checkpermission": return checkPermission(p);
			case "setmessagestatus": return setMessageStatus(p);
			case "getsplash": return splash(p);
			case "getsplashad": return ad(p, 1);
			case "getnotificationad": return ad(p, 2);
			case "adenquiry": return adEnquiry(p);
			case "appfeedback": return appFeedback(p);
			case "getfeed": return wall(p);
			case "getarticlefeed": return articleFeed(p);
			case "getuserarticle": return userArticles(p);
			case "updatearticle": return updateArticle(p, files);
			// Upcoming means every event whose end is still ahead.
			case "geteventfeedupcoming": return events(LocalDateTime.now(), LocalDateTime.MAX);
			// ToDate is inclusive, because the range ends at the start of the following day.
			case "geteventfeed": return events(day(p.get("FromDate")).atStartOfDay(), day(p.get("ToDate")).plusDays(1).atStartOfDay());
			case "geteventdates": return eventDates(p);
			case "getfacilitylist": return data.get("Facilities");
			case "getfacilitywithmultiimage": return facility(p);
			case "getcontentlist": return contentList();
			case "getcontent": return content(p);
			case "directory/getdirectoryfeed": return directory(p);
			case "directory/suggest": return suggest(p);
		}
		throw new Fail("Unknown service " + name + ".");
	}

	Object login(Map<String, String> p) throws Exception {
		// LoginId is trimmed and lower-cased, and a missing one becomes "".
		Map<String, Object> user = users.get(p(p, "LoginId").toLowerCase());
		// An unknown user and a wrong password give the same message; the stored value is the
		// SHA-256 of the text the app sent.
		if (user == null || !hash(p(p, "Password")).equals(user.get("_Password"))) throw new Fail("Invalid e-mail address or password.");
		return session(user, p);
	}

	Map<String, Object> session(Map<String, Object> user, Map<String, String> p) {
		// The token is two random longs in hex, up to 32 characters. Each login adds a new token,
		// and earlier tokens stay valid until logout.
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(token, (String) user.get("LoginId"));
		Map<String, Object> reply = obj("Token", token, "StartDate", user.get("_StartDate"), "ExpiryDate", user.get("_ExpiryDate"),
				"UserStatus", user.get("_UserStatus"), "UserName", user.get("FullName"));
		// UserStatus 0 means the address is not verified; the reply still carries a token.
		if (num(user.get("_UserStatus")) == 0) reply.put("Message", "Your e-mail address is not verified yet. Please open the link in the mail sent to " + user.get("EmailId") + ".");
		return reply;
	}

	Object registerUser(Map<String, String> p, String base) throws Exception {
		String loginId = p(p, "LoginId");
		// The address must have exactly one '@', a dot after it and no whitespace.
		if (!loginId.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Please enter a valid e-mail address.");
		if (p(p, "Password").isEmpty()) throw new Fail("Please enter a password.");
		if (p(p, "FullName").isEmpty()) throw new Fail("Please enter your full name.");
		if (users.containsKey(loginId.toLowerCase())) throw new Fail("This e-mail address is already registered.");
		// UserId is the user count plus one. Keys starting with "_" are never written out, and
		// membership runs one year from the start of today.
		Map<String, Object> user = obj("UserId", users.size() + 1, "LoginId", loginId.toLowerCase(), "EmailId", loginId,
				"_Password", hash(p(p, "Password")), "_UserStatus", 0, "_StartDate", LocalDate.now().atStartOfDay().format(STAMP),
				"_ExpiryDate", LocalDate.now().plusYears(1).atStartOfDay().format(STAMP));
		profile(user, p);
		users.put(loginId.toLowerCase(), user);
		// The mail is sent before the session, so lastMail already holds the verification link
		// when the reply arrives.
		mailVerification(user, base);
		Map<String, Object> reply = session(user, p);
		reply.put("Message", "Thank you for registering. Please open the link in the mail sent to " + loginId + " to verify your e-mail address.");
		return reply;
	}

	static void profile(Map<String, Object> user, Map<String, String> p) {
		for (String key : new String[] {"FullName", "MobileNo", "MemberId", "BirthDate"}) user.put(key, p(p, key));
		// Gender is read through num, so a missing or non-numeric value is stored as 0.
		user.put("Gender", (int) num(p.get("Gender")));
	}

	Object forgotPassword(Map<String, String> p) throws Exception {
		Map<String, Object> user = users.get(p(p, "LoginId").toLowerCase());
		if (user == null) throw new Fail("This e-mail address is not registered.");
		// & binds tighter than |, so the value lies in [2^40, 2^41). Because 36^7 < 2^40 and 2^41
		// < 36^8, it always prints as 8 base-36 characters.
		String password = Long.toString(0x10000000000L | random.nextLong() & 0xffffffffffL, 36); // 8 characters: the app asks for 6 or more
		// The app sends the MD5 of what the user types, so the stored hash covers that encoding
		// and the new password works at login.
		user.put("_Password", hash(encodePassword(password)));
		mail((String) user.get("EmailId"), "Your new password", "Your new password is " + password + " . Please change it after you log in.");
		return "A new password has been sent to " + user.get("EmailId") + ".";
	}

	Object resetPassword(Map<String, String> p) throws Exception {
		Map<String, Object> user = user(p);
		if (!hash(p(p, "CurrentPassword")).equals(user.get("_Password"))) throw new Fail("Your current password is not correct.");
		if (p(p, "NewPassword").isEmpty()) throw new Fail("Please enter a new password.");
		user.put("_Password", hash(p(p, "NewPassword")));
		return "Your password has been changed.";
	}

	Object getUser(Map<String, String> p) {
		// The reply is a copy, so AppId and DID are never stored on the user.
		Map<String, Object> user = user(p), reply = new LinkedHashMap<>(user);
		Map<String, Object> device = devices.get(p(p, "DeviceId"));
		reply.put("AppId", data.get("AppId"));
		// DID is 0 when this device has not registered.
		reply.put("DID", device == null ? 0 : device.get("DID"));
		return reply;
	}

	Object updateUser(Map<String, String> p) {
		Map<String, Object> user = user(p);
		if (p(p, "FullName").isEmpty()) throw new Fail("Please enter your full name.");
		profile(user, p);
		return null;
	}

	Object logout(Map<String, String> p) {
		// Calling user first makes an unknown token fail instead of quietly succeeding.
		user(p);
		sessions.remove(p(p, "Token"));
		return "Logout Successfully.";
	}

	Object sendVerificationEmail(Map<String, String> p, String base) {
		Map<String, Object> user = user(p);
		if (num(user.get("_UserStatus")) == 1) return "Your e-mail address is already verified.";
		mailVerification(user, base);
		return "A verification mail has been sent to " + user.get("EmailId") + ".";
	}

	void mailVerification(Map<String, Object> user, String base) {
		// Clearing the sign bit keeps the code non-negative. Each call adds a code, and older
		// codes stay usable until one is opened.
		String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		codes.put(code, (String) user.get("LoginId"));
		mail((String) user.get("EmailId"), "Please verify your e-mail address", "Open this link to verify your e-mail address: " + base + "katclubws/wsapi/VerifyEmail.ashx?Code=" + code);
	}

	/** The page the link in a verification mail opens. */
	String verifyEmail(Map<String, String> p) {
		// remove makes each link work once; an unknown code gives null, users.get(null) finds no
		// user, and the invalid-link page is shown.
		Map<String, Object> user = users.get(codes.remove(p(p, "Code")));
		if (user != null) user.put("_UserStatus", 1);
		return user == null ? "<p>This link is no longer valid.</p>" : "<p>Thank you, your e-mail address is verified.</p>";
	}

	void mail(String to, String subject, String text) {
		outbox.add(new String[] {to, subject, text});
		System.out.println("Mail to " + to + ": " + subject + "\n  " + text);
	}

	/** What the running server holds for a registered device (model, OS, app version), or null. */
	public static synchronized Map<String, Object> device(String deviceId) {
		synchronized (running) {
			return running.devices.get(deviceId);
		}
	}

	/** The running server's admin data read from club.json (Splash, Ads, ...), for tests to change. */
	public static synchronized Map<String, Object> data() {
		return running.data;
	}

	Object registerDevice(Map<String, String> p) {
		Map<String, Object> device = device(p);
		// Each call overwrites these fields with the trimmed values, using "" for missing ones.
		for (String key : new String[] {"DeviceModel", "OSName", "OSVersion", "AppVersion", "AppVersionCode"}) device.put(key, p(p, key));
		return null;
	}

	Map<String, Object> device(Map<String, String> p) {
		if (p(p, "DeviceId").isEmpty()) throw new Fail("The device id is missing.");
		// A device gets DID equal to the device count plus one the first time it is seen, and an
		// empty GCMID until registerGcm.
		return devices.computeIfAbsent(p(p, "DeviceId"), id -> obj("DID", devices.size() + 1, "GCMID", ""));
	}

	Object checkVersion(Map<String, String> p) {
		Map<String, Object> version = (Map<String, Object>) data.get("Version");
		String installed = p(p, "VersionNo");
		if (installed.isEmpty()) throw new Fail("The app version is missing.");
		// a version name ("1.0") is compared with names, a version code ("1") with codes
		String least = String.valueOf(version.get(installed.contains(".") ? "MinVersionName" : "MinVersionNo"));
		return obj("VersionNo", version.get("VersionNo"), "VersionName", version.get("VersionName"), "VersionNote", version.get("VersionNote"),
				"IsCompulsory", compare(installed, least) < 0);
	}

	/**
	 * Dot-separated parts are compared as numbers, missing parts count as 0 and non-numbers as 0,
	 * so "1.0" equals "1".
	 */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
			if (d != 0) return d < 0 ? -1 : 1;
		}
		return 0;
	}

	Object checkGcm(Map<String, String> p) {
		Map<String, Object> device = devices.get(p(p, "DeviceId"));
		// The answer is "1" only for a known device with a non-empty push id.
		return device != null && !"".equals(device.get("GCMID")) ? "1" : "0";
	}

	Object registerGcm(Map<String, String> p) {
		if (p(p, "GCMID").isEmpty()) throw new Fail("The push id is missing.");
		// device(p) creates the device if it is not yet known.
		device(p).put("GCMID", p(p, "GCMID"));
		return null;
	}

	/** The push id the running server holds for a device, or null; for tests. */
	public static synchronized String gcmId(String deviceId) {
		synchronized (running) {
			Map<String, Object> device = running.devices.get(deviceId);
			return device == null ? null : (String) device.get("GCMID");
		}
	}

	Object checkPermission(Map<String, String> p) {
		// Unlike user(p), a bad token does not throw here; it becomes a refusal with status 0.
		Map<String, Object> user = users.get(sessions.get(p(p, "Token")));
		String refusal = user == null ? "Please log in first."
				: num(user.get("_UserStatus")) == 0 ? "Your account is not active yet. Please verify your e-mail address or call the club office."
				: LocalDateTime.parse((String) user.get("_ExpiryDate")).isBefore(LocalDateTime.now()) ? "Your membership has expired. Please call the club office." : null;
		// The office phone number is sent only with a refusal.
		return refusal == null ? obj("status", 1, "message", "") : obj("status", 0, "message", refusal, "phoneno", data.get("OfficePhone"));
	}

	Object setMessageStatus(Map<String, String> p) {
		receipts.add(obj("MessageId", p(p, "MessageId"), "DeviceId", p(p, "DeviceId"), "Status", p(p, "Status"), "On", LocalDateTime.now().format(STAMP)));
		return null;
	}

	/** The last status the running server got for a message id, or null; for tests. */
	public static synchronized String messageStatus(String messageId) {
		synchronized (running) {
			String status = null;
			// Every receipt is scanned, and the last one for the id wins.
			for (Map<String, Object> receipt : running.receipts) if (messageId.equals(receipt.get("MessageId"))) status = (String) receipt.get("Status");
			return status;
		}
	}

	Object splash(Map<String, String> p) {
		// Among active splashes, the one closest in width plus height is chosen. For a request of
		// 720×1280, an entry of 480×800 scores 720 and one of 1080×1920 scores 1000, so 480×800
		// wins; with none active the data is null.
		long width = num(p.get("Width")), height = num(p.get("Height"));
		return list(data.get("Splash")).stream().filter(s -> active(s.get("EndDate")))
				.min(Comparator.comparingLong(s -> Math.abs(num(s.get("Width")) - width) + Math.abs(num(s.get("Height")) - height)))
				.map(s -> (Object) obj("ImageUrl", s.get("ImageUrl"), "EndDate", s.get("EndDate"))).orElse(null);
	}

	Object ad(Map<String, String> p, int position) {
		// This takes the first active ad at that position, in club.json order.
		Map<String, Object> ad = list(data.get("Ads")).stream().filter(a -> num(a.get("PositionId")) == position && active(a.get("EndDate"))).findFirst().orElse(null);
		// If the app already holds this ad's Id, the reply is a fail, so the app gets data only
		// when the ad has changed.
		if (ad != null && String.valueOf(ad.get("Id")).equals(p(p, "AdId"))) throw new Fail("No new ad.");
		return ad;
	}

	static boolean active(Object endDate) {
		// A missing or empty end date never expires; otherwise the item is active while its end
		// date is still ahead.
		return endDate == null || "".equals(endDate) || LocalDateTime.parse((String) endDate).isAfter(LocalDateTime.now());
	}

	Object adEnquiry(Map<String, String> p) {
		enquiries.add(obj("FullName", p(p, "FullName"), "Email", p(p, "Email"), "PhoneNo", p(p, "PhoneNo"), "DeviceId", p(p, "DeviceId"), "On", LocalDateTime.now().format(STAMP)));
		return obj("message", "Thank you for your enquiry. The club office will contact you soon.");
	}

	/** The enquiries the running server holds (FullName, Email, PhoneNo, DeviceId, On); for tests. */
	public static synchronized List<Map<String, Object>> enquiries() {
		synchronized (running) {
			return new ArrayList<>(running.enquiries);
		}
	}

	Object appFeedback(Map<String, String> p) {
		if (p(p, "Feedback").isEmpty()) throw new Fail("Please write your feedback.");
		feedback.add(obj("FullName", p(p, "FullName"), "Email", p(p, "Email"), "PhoneNo", p(p, "PhoneNo"), "Feedback", p(p, "Feedback"), "On", LocalDateTime.now().format(STAMP)));
		return obj("message", "Thank you for your feedback.");
	}

	/** The running server's posts (club.json's and the users'), for tests that publish more. */
	public static synchronized List<Map<String, Object>> posts() {
		// This is the live list, so posts that tests add show up in later feeds.
		return running.posts;
	}

	/** The wall: the admin's entries in club.json order (newest first), FeedId counting down to 1. */
	Object wall(Map<String, String> p) {
		List<Map<String, Object>> wall = list(data.get("Wall")), entries = new ArrayList<>();
		// The index is FeedType: 1 is Events, 2 is Messages (matched on MessageId), 10 is the
		// posts list, 11 is handled apart, and 0 is unused.
		String[] sections = {null, "Events", "Messages", "Notifications", "Businesses", "Businesses", "AdSlots", "Briefs", "Offers", "Offers", "Posts"};
		for (int i = 0; i < wall.size(); i++) {
			Map<String, Object> entry = wall.get(i);
			int type = (int) num(entry.get("FeedType"));
			Object item = null;
			if (type == 11) {
				List<Map<String, Object>> cards = approved(num(entry.get("CategoryId")));
				// Type 11 shows up to PAGE of the newest approved posts in the entry's category.
				item = cards.isEmpty() ? null : cards.subList(0, Math.min(PAGE, cards.size()));
			} else if (type >= 1 && type <= 10) {
				List<Map<String, Object>> found = new ArrayList<>();
				// Ref may be a single id or a list of ids.
				for (Object ref : entry.get("Ref") instanceof List ? (List<Object>) entry.get("Ref") : List.of(entry.get("Ref"))) {
					for (Map<String, Object> it : type == 10 ? posts : list(data.get(sections[type]))) {
						if (num(it.get(type == 2 ? "MessageId" : "Id")) == num(ref)) found.add(it);
					}
				}
				// Types 5 and 9 carry every match; the others carry only the first. An entry that
				// matches nothing is dropped.
				item = type == 5 || type == 9 ? (found.isEmpty() ? null : found) : (found.isEmpty() ? null : found.get(0));
			}
			// FeedId comes from the entry's position: with 4 entries the ids are 4, 3, 2, 1. A
			// dropped entry leaves a gap, so the other ids do not shift.
			if (item != null) entries.add(obj("FeedId", wall.size() - i, "PostedOn", entry.get("PostedOn"), "FeedType", type, "FeedItem", item));
		}
		return page(entries, "FeedId", p.get("FeedId"), p.get("Direction"));
	}

	/** Approved posts of a category (0 = all), newest first. */
	List<Map<String, Object>> approved(long category) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> post : posts) {
			// Status 2 means approved; new and edited posts have Status 1 and stay hidden here.
			if (num(post.get("Status")) == 2 && (category == 0 || num(post.get("CategoryId")) == category)) found.add(post);
		}
		// Posts are sorted by descending Id, which is the newest-first order page expects.
		found.sort(Comparator.comparingLong(post -> -num(post.get("Id"))));
		return found;
	}

	Object articleFeed(Map<String, String> p) {
		List<Map<String, Object>> found = page(approved(num(p.get("CategoryId"))), "Id", p.get("ArticleId"), p.get("Direction"));
		// The whole page is wrapped in one FeedType 11 entry that takes its FeedId and PostedOn
		// from the newest post; an empty page gives an empty list.
		return found.isEmpty() ? found : List.of(obj("FeedId", found.get(0).get("Id"), "PostedOn", found.get(0).get("PostedOn"), "FeedType", 11, "FeedItem", found));
	}

	Object userArticles(Map<String, String> p) {
		Object loginId = user(p).get("LoginId");
		List<Map<String, Object>> own = new ArrayList<>(), entries = new ArrayList<>();
		for (Map<String, Object> post : posts) {
			// Inserting at the front reverses creation order, so the user's newest post comes
			// first, as page needs.
			if (loginId.equals(post.get("_Owner"))) own.add(0, post);
		}
		for (Map<String, Object> post : page(own, "Id", p.get("ArticleId"), p.get("Direction"))) {
			entries.add(obj("FeedId", post.get("Id"), "PostedOn", post.get("PostedOn"), "FeedType", 10, "FeedItem", post));
		}
		return entries;
	}

	/** Action 1 creates, 2 edits, 3 deletes one of the user's posts; new and edited posts wait for the admin's review. */
	Object updateArticle(Map<String, String> p, Map<String, byte[]> files) {
		Map<String, Object> user = user(p), post = null;
		String action = p(p, "Action");
		for (Map<String, Object> it : posts) {
			// For a create, post stays null; otherwise it is the user's own post with that Id, and
			// a post owned by someone else is never matched.
			if (!action.equals("1") && num(it.get("Id")) == num(p.get("Id")) && user.get("LoginId").equals(it.get("_Owner"))) post = it;
		}
		if (action.equals("3")) {
			// A missing post and one that belongs to another user both give the same "not found".
			if (post == null || !posts.remove(post)) throw new Fail("This article was not found.");
			return obj("Message", "Delete Successfully.", "Article", List.of());
		}
		if (!action.equals("1") && !action.equals("2")) throw new Fail("Unknown action.");
		if (action.equals("2") && post == null) throw new Fail("This article was not found.");
		// The terms must be accepted before the title is checked, so this check wins when both
		// fail.
		if (!p(p, "IsAgreed").equals("1")) throw new Fail("Please accept the terms and conditions.");
		if (p(p, "Title").isEmpty()) throw new Fail("Please enter a title.");
		if (post == null) {
			post = obj("Id", nextId++, "Title", "", "Description", "", "UserName", user.get("FullName"), "CategoryId", 0, "ViewCount", 0, "LikeCount", 0, "CommentCount", 0,
					"Status", 1, "PostedOn", LocalDateTime.now().format(STAMP), "MobileNo", user.get("MobileNo"), "Media", List.of(), "_Owner", user.get("LoginId"));
			posts.add(post);
		}
		post.put("Title", p(p, "Title"));
		post.put("Description", p(p, "Description"));
		post.put("CategoryId", (int) num(p.get("CategoryId")));
		// An edit also sets Status back to 1, so the admin must review the post again.
		post.put("Status", 1);
		if (files.containsKey("file")) {
			// The counter is read before the put: post 12 as the second upload, sent as "Pic.PNG",
			// is stored as "upload/12-2.png"; a name with no dot gets ".jpg".
			String file = p(p, "file"), name = "upload/" + post.get("Id") + "-" + (uploads.size() + 1) + (file.contains(".") ? file.substring(file.lastIndexOf('.')).toLowerCase() : ".jpg");
			uploads.put(name, files.get("file"));
			// Any earlier Media is replaced by a single entry, and write turns its "/media/" paths
			// into full links.
			post.put("Media", List.of(obj("Id", uploads.size(), "Type", 1, "Url", "/media/" + name, "ThumbnailUrl", "/media/" + name)));
		}
		return obj("Message", "Your post will be reviewed by the club admin and then published.", "Article", List.of(post));
	}

	/** Events that overlap [from, to), by start. */
	Object events(LocalDateTime from, LocalDateTime to) {
		List<Map<String, Object>> entries = new ArrayList<>();
		for (Map<String, Object> event : list(data.get("Events"))) {
			// An event overlaps the range when it ends after the range starts and starts before
			// the range ends.
			if (LocalDateTime.parse((String) event.get("EndDate")).isAfter(from) && LocalDateTime.parse((String) event.get("StartDate")).isBefore(to)) {
				entries.add(obj("FeedId", event.get("Id"), "PostedOn", event.get("StartDate"), "FeedType", 1, "FeedItem", event));
			}
		}
		// These fixed-width ISO texts sort as text in the same order as in time.
		entries.sort(Comparator.comparing(e -> (String) e.get("PostedOn")));
		return entries;
	}

	/** Days from FromDate to ToDate with the number of events on each; days without events are left out. */
	Object eventDates(Map<String, String> p) {
		List<Map<String, Object>> dates = new ArrayList<>();
		// Both ends are inclusive, and ToDate is parsed again on each pass, so both dates must be
		// valid.
		for (LocalDate d = day(p.get("FromDate")); !d.isAfter(day(p.get("ToDate"))); d = d.plusDays(1)) {
			int count = 0;
			for (Map<String, Object> event : list(data.get("Events"))) {
				// An event counts on every day from its start date to its end date, both included.
				if (!d.isBefore(LocalDateTime.parse((String) event.get("StartDate")).toLocalDate()) && !d.isAfter(LocalDateTime.parse((String) event.get("EndDate")).toLocalDate())) count++;
			}
			if (count > 0) dates.add(obj("EventDate", d.toString(), "EventCount", count));
		}
		return dates;
	}

	static LocalDate day(String s) {
		try {
			// valueOf turns a missing date into "null", which fails to parse and ends in the dates
			// message.
			return LocalDate.parse(String.valueOf(s));
		} catch (RuntimeException e) {
			throw new Fail("Please give the dates as yyyy-MM-dd.");
		}
	}

	Object facility(Map<String, String> p) {
		for (Map<String, Object> group : list(data.get("Facilities"))) {
			for (Map<String, Object> facility : list(group.get("FacilityList"))) {
				// Every facility group is searched, and the first facility with a matching id is
				// returned.
				if (num(facility.get("FacilityId")) == num(p.get("FacilityId"))) return facility;
			}
		}
		throw new Fail("This facility was not found.");
	}

	Object contentList() {
		List<Map<String, Object>> contents = new ArrayList<>();
		for (Map<String, Object> content : list(data.get("Contents"))) {
			Map<String, Object> row = new LinkedHashMap<>(content);
			// The list leaves out the page body, which only getcontent returns.
			row.remove("ContentHtml");
			contents.add(row);
		}
		return contents;
	}

	Object content(Map<String, String> p) {
		for (Map<String, Object> content : list(data.get("Contents"))) {
			if (num(content.get("ContentId")) == num(p.get("ContentId"))) return content;
		}
		throw new Fail("This page was not found.");
	}

	/** Directory entries of a tag and category (0 = any) holding the search text (in their words or tags), PAGE to a page from PageNo 0. */
	Object directory(Map<String, String> p) {
		long tag = num(p.get("TagId")), category = num(p.get("CategoryId"));
		// The literal text "null" counts as no search. An empty text is found in every string, so
		// it matches every entry.
		String text = p(p, "SearchText").equals("null") ? "" : p(p, "SearchText").toLowerCase();
		List<Map<String, Object>> all = list(data.get("Directory")), found = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			Map<String, Object> entry = all.get(i), item = (Map<String, Object>) entry.get("FeedItem");
			boolean tagged = tag == 0 || ((List<Object>) entry.get("TagId")).stream().anyMatch(t -> num(t) == tag);
			String words = (item.get("Title") + " " + item.get("Description") + " " + item.get("UserName")).toLowerCase();
			for (Map<String, Object> word : list(data.get("Tags"))) {
				// The words of the entry's tags are added to its text, so searching for a tag word
				// finds the entry.
				if (((List<Object>) entry.get("TagId")).stream().anyMatch(t -> num(t) == num(word.get("Id")))) words += " " + word.get("Word");
			}
			if (tagged && (category == 0 || num(entry.get("CategoryId")) == category) && words.contains(text)) {
				// FeedId is the entry's position in club.json plus one.
				found.add(obj("FeedId", i + 1, "PostedOn", entry.get("PostedOn"), "FeedType", entry.get("FeedType"), "FeedItem", item));
			}
		}
		// With 23 matches, PageNo 2 starts at 20 and returns 3; PageNo 3 starts at 23 and returns
		// nothing.
		int from = (int) Math.min(found.size(), num(p.get("PageNo")) * PAGE);
		return found.subList(from, Math.min(found.size(), from + PAGE));
	}

	Object suggest(Map<String, String> p) {
		String text = p(p, "SearchText").toLowerCase();
		List<Map<String, Object>> words = new ArrayList<>();
		for (Map<String, Object> tag : list(data.get("Tags"))) {
			// An empty text gives no suggestions, and at most PAGE words are returned.
			if (!text.isEmpty() && words.size() < PAGE && ((String) tag.get("Word")).toLowerCase().contains(text)) words.add(tag);
		}
		return words;
	}

	// ---- shared helpers

	/** The user of the request's Token; fails when there is none. */
	Map<String, Object> user(Map<String, String> p) {
		// A missing Token becomes "", which has no session; users.get(null) then gives null and
		// the request fails.
		Map<String, Object> user = users.get(sessions.get(p(p, "Token")));
		if (user == null) throw new Fail("Your session has expired, please log in again.");
		return user;
	}

	/** A page of items ordered newest first by key: Direction "0" the first, "1" those just above the anchor, "2" those below it. */
	static List<Map<String, Object>> page(List<Map<String, Object>> items, String key, String anchor, String direction) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> item : items) {
			long id = num(item.get(key));
			// Direction "1" keeps ids above the anchor and "2" keeps ids below it; any other
			// value, null included, keeps every item.
			if ("1".equals(direction) ? id > num(anchor) : !"2".equals(direction) || id < num(anchor)) found.add(item);
		}
		// For ids 30 down to 1 with anchor 15, direction 1 keeps 30..16 and returns the ten
		// nearest the anchor, 25..16; direction 2 returns 14..5.
		return "1".equals(direction) ? found.subList(Math.max(0, found.size() - PAGE), found.size()) : found.subList(0, Math.min(PAGE, found.size()));
	}

	static Map<String, Object> envelope(String status, String key, Object value) {
		return obj("response", obj("status", status, key, value));
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		// Arguments alternate key and value, so the count must be even.
		for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	static List<Map<String, Object>> list(Object o) {
		// A missing section of club.json reads as a new empty list.
		return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
	}

	static String p(Map<String, String> p, String key) {
		// The value is trimmed, and a missing key gives "".
		return p.containsKey(key) ? p.get(key).trim() : "";
	}

	static long num(Object o) {
		// null, decimals in text such as "1.5", and other non-numbers give 0; a Double is cut to
		// its whole part.
		if (o instanceof Number) return ((Number) o).longValue();
		try {
			return Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** How the stored password is kept: the app sends it already encoded, so this is a hash of what it sends. */
	static String hash(String sent) throws Exception {
		return digest("SHA-256", sent);
	}

	/** The encoding the app applies before sending a password (AppUtils.encodePassword): MD5, lower-case hex. */
	static String encodePassword(String plain) throws Exception {
		return digest("MD5", plain);
	}

	static String digest(String algorithm, String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		// Each byte becomes two lower-case hex digits.
		for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(UTF_8))) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	/** Turns the data file's relative dates ("today+3T18:30:00") into dates. */
	static Object resolve(Object o) {
		// Maps and lists are updated in place, children first, so every nested date is resolved.
		if (o instanceof Map) ((Map<String, Object>) o).replaceAll((k, v) -> resolve(v));
		if (o instanceof List) ((List<Object>) o).replaceAll(ClubServer::resolve);
		Matcher m = o instanceof String ? RELATIVE.matcher((String) o) : null;
		if (m == null || !m.matches()) return o;
		// No time gives "T00:00:00", and a time without seconds gets ":00".
		String time = m.group(2) == null ? "T00:00:00" : m.group(3) == null ? m.group(2) + ":00" : m.group(2);
		// Joining the LocalDate with the time text gives ISO text, so "today-1T09:15" becomes
		// yesterday's date followed by "T09:15:00".
		return LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))) + time;
	}

	/** JSON out; keys starting with "_" stay on the server, texts starting with "/media/" become links to this server. */
	static void write(Object o, StringBuilder s, String base) {
		if (o instanceof Map) {
			String sep = "";
			s.append('{');
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				// The comma is written only between entries that are kept, so skipped keys leave
				// no stray separator.
				if (e.getKey().startsWith("_")) continue;
				s.append(sep);
				write(e.getKey(), s, base);
				s.append(':');
				write(e.getValue(), s, base);
				sep = ",";
			}
			s.append('}');
		} else if (o instanceof List) {
			s.append('[');
			for (int i = 0; i < ((List<Object>) o).size(); i++) {
				if (i > 0) s.append(',');
				write(((List<Object>) o).get(i), s, base);
			}
			s.append(']');
		} else if (o instanceof String) {
			// "/media/x.png" becomes the base plus "media/x.png".
			String t = ((String) o).startsWith("/media/") ? base + ((String) o).substring(1) : (String) o;
			s.append('"');
			for (char c : t.toCharArray()) {
				// Quotes, backslashes and control characters are escaped; other non-ASCII is
				// written as is and sent in UTF-8.
				if (c == '"' || c == '\\') s.append('\\').append(c);
				else if (c < 0x20) s.append(String.format("\\u%04x", (int) c));
				else s.append(c);
			}
			s.append('"');
		} else {
			// Any other object type is written through toString without quotes.
			s.append(o); // numbers, booleans, null
		}
	}

	/** JSON in, for club.json: objects as maps, arrays as lists, whole numbers as Long. */
	static class Json {
		final String s;
		/**
		 * This is the read position, shared by the recursive value() calls.
		 */
		int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			while (Character.isWhitespace(s.charAt(i))) i++;
			char c = s.charAt(i);
			// Objects and arrays share one loop, and only the container that matches c is
			// returned.
			if (c == '{' || c == '[') {
				Map<String, Object> map = new LinkedHashMap<>();
				List<Object> list = new ArrayList<>();
				i++;
				while (Character.isWhitespace(s.charAt(i))) i++;
				if (s.charAt(i) == (c == '{' ? '}' : ']')) {
					i++;
				} else {
					do {
						if (c == '{') {
							String key = (String) value();
							while (s.charAt(i++) != ':') ;
							map.put(key, value());
						} else {
							list.add(value());
						}
						while (Character.isWhitespace(s.charAt(i))) i++;
					} while (s.charAt(i++) == ',');
				}
				return c == '{' ? map : list;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; ) {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if ("nrtbf".indexOf(c) >= 0) {
							// Other escaped characters such as a quote, backslash or slash are
							// kept as they are.
							c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
						}
					}
					b.append(c);
				}
				return b.toString();
			}
			for (String word : new String[] {"true", "false", "null"}) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String n = s.substring(start, i);
			// Whole numbers become Long and others become Double: "12" gives 12L, while "1.5" and
			// "1e3" give Double.
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}
	}
}
