/*
 * Stands in for the job-site server the app talks to: http://<four host names>:9050/JobHunting (stubs/hosts maps
 * them to the loopback address, so one listener serves all). State lives in memory, seeded from stubs/data/*.json;
 * every answer is computed from that state and the request. Also stands in for the partner sign-in page
 * (/thirdLogin) and serves the ad/banner/notice images as solid-colour PNGs. Start in-process with ensureStarted(),
 * or alone with main().
 */
package com.norronix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class JobSiteServer {
	static final int PORT = 9050;
	/**
	 * The two base URLs put into answers: H2 for links, images and uploads the app loads, H4 for
	 * the partner sign-in page and for lastCode's forwarded query; both must reach this loopback
	 * listener.
	 */
	static final String H2 = "http://www.jobportal.example:9050/JobHunting", H4 = "http://www.jobs.example:9050/JobHunting";
	/**
	 * Milliseconds per day; seeded ages given in days are turned into absolute times with it.
	 */
	static final long DAY = 86400000L;
	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * Source of SMS and sign-in codes, app codes, reset passwords and session keys.
	 */
	static final SecureRandom RND = new SecureRandom();
	static HttpServer server;
	static boolean remote; // the port is served already (by this class in another Robolectric sandbox, or another process): lastCode() asks it

	// ---- state ----
	static class User { String pid, mobile, email, password, secretKey, nickName, idcard, headImageUrl; }
	/**
	 * A partner-site account: a user name and password that lead to an existing user's pid.
	 */
	static class Third { String username, password, pid; }
	/**
	 * industryCode is transient, so Gson neither reads nor writes it: load() fills it by hand and
	 * the company JSON sent to the app leaves it out; industries holds the dictionary name of that
	 * code.
	 */
	static class Company { String id, name, address, industries, nature, phone, scale, summary; transient String industryCode; }
	/**
	 * days is the age given in the seed file; load() turns it into time, the epoch-millisecond
	 * publish time that lists sort on.
	 */
	static class Pos { String id, positionName, companyId, areaCode, cities, gps, functionCode, salaryCode, workLifeCode, educationCode, description; int recruitNumber; double days; long time; }
	static class Exp { String id, companyName, position, startDate, endDate, workDescription, schoolName, profession; }
	/**
	 * updated is the last edit or refresh time; deafultResume is 1 on the resume picked as
	 * default, and where lookups find several flagged, the last flagged one wins.
	 */
	static class Resume { String id, pid, resumeName, realName, sex, birthday, currentCityCode, educationCode, workLifeCode, mobile, jobCitiesCode, functionsCode, salaryCode, selfEvaluation, secretStatus, jobNature, headImageUrl; int deafultResume, downloadNumber; double days, updDays; long time, updated; List<Exp> experiences = new ArrayList<>(), educations = new ArrayList<>(); }
	/**
	 * One record type for favourites, applications, invitations, resume views, messages and view
	 * history; each list uses its own subset of fields, and time drives newest-first ordering.
	 */
	static class Rec { String id, pid, positionId, resumeId, companyId, content, title, message, status; double days; long time; }
	/**
	 * An ad or banner: an empty cityCode marks the fallback for cities without their own; a banner
	 * links to positionId when set, else to notice noticeId.
	 */
	static class Img { String cityCode, color, positionId; int noticeId; double days; long time; }
	static class Notice { int id; String title, introduction, color; double days; long time; }
	/**
	 * Field names match the top-level keys of the four seed files, which load() merges into one
	 * object before Gson maps it here.
	 */
	static class Seed {
		List<User> users = new ArrayList<>(); List<Third> third = new ArrayList<>(); List<Company> companies = new ArrayList<>();
		List<Pos> positions = new ArrayList<>(); Map<String, String> dict = new HashMap<>(); JsonArray openCities = new JsonArray();
		List<Img> ads = new ArrayList<>(), banners = new ArrayList<>(); List<Notice> notices = new ArrayList<>(); JsonObject share = new JsonObject();
		List<Resume> resumes = new ArrayList<>();
		List<Rec> favorites = new ArrayList<>(), applications = new ArrayList<>(), invitations = new ArrayList<>(), views = new ArrayList<>(), messages = new ArrayList<>(), viewHistory = new ArrayList<>();
	}
	/**
	 * The live state: every route reads and changes it under the class lock taken in exchange().
	 */
	static Seed S;
	static final Map<String, String> codes = new HashMap<>();      // phone / user name / appCode -> code still valid
	static final Map<String, String> sent = new HashMap<>();       // phone / email / user name -> last code or reset password (lastCode)
	static final Map<String, String> thirdCodes = new HashMap<>(); // one-time sign-in code -> pid
	/**
	 * Mobiles that passed the reset-code check; /register/personal/reset/phone needs the entry and
	 * removes it.
	 */
	static final Set<String> verified = new HashSet<>();
	static final Map<String, Integer> searched = new HashMap<>();  // areaCode + "\t" + keyword -> times
	/**
	 * Kept in memory only; no route reads them back.
	 */
	static final List<Map<String, String>> feedback = new ArrayList<>(), bindInfo = new ArrayList<>();
	/**
	 * Uploaded images by file name, served back by GET /upload/{name}.
	 */
	static final Map<String, byte[]> uploads = new HashMap<>();
	/**
	 * Last id handed out by id(); users, records, resumes, experiences and uploads all draw on it,
	 * so the first new id is 9001 and no two collide.
	 */
	static int seq = 9000;

	/**
	 * Idempotent: a running server or an earlier BindException makes later calls return at once,
	 * so a taken port is never tried again.
	 */
	public static synchronized void ensureStarted() {
		if (server != null || remote) return;
		try {
			// Seed data is read before binding, so S is filled even when the port turns out to be
			// taken.
			load();
			// Binds the loopback address only, with a backlog of 50; one context serves every path
			// under /JobHunting.
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
			s.createContext("/JobHunting", JobSiteServer::exchange);
			// Daemon threads never keep the JVM alive by themselves, which is why main() blocks
			// instead.
			s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "job-site-server"); t.setDaemon(true); return t; }));
			s.start();
			server = s;
			System.out.println("[job-site server] listening on port " + PORT);
		} catch (BindException e) {
			// Another listener owns the port: from now on lastCode() asks that server over HTTP.
			remote = true;
			System.out.println("[job-site server] port " + PORT + " is taken: using the server already running there");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The last SMS code sent to this phone, the password mailed to this e-mail by a reset, or this partner user name's sign-in code. */
	public static String lastCode(String phoneOrEmail) {
		// The other server's /test/lastCode route sends an empty body when it has no code; that
		// and any connection error give null.
		if (remote) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(H4 + "/test/lastCode?key=" + URLEncoder.encode(phoneOrEmail, "UTF-8")).openConnection();
				String v = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				return v.isEmpty() ? null : v;
			} catch (Exception e) { return null; }
		}
		// Takes the same monitor as request handling, so a caller's thread sees sent as the server
		// threads left it.
		synchronized (JobSiteServer.class) { return sent.get(phoneOrEmail); }
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		if (remote) return;
		// Joins itself, which never returns: the server threads are daemons and would end with the
		// main thread.
		Thread.currentThread().join();
	}

	// ---- seed ----
	static void load() throws Exception {
		// Relative to the working directory, so the server must be started from the folder that
		// contains stubs.
		File dir = new File("stubs/data");
		JsonObject all = new JsonObject();
		// The four files' top-level keys land in one object; on a repeated key the later file's
		// value wins.
		for (String n : new String[] {"users", "jobs", "site", "resumes"})
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(Files.readAllBytes(new File(dir, n + ".json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
				all.add(e.getKey(), e.getValue());
		S = G.fromJson(all, Seed.class);
		long now = System.currentTimeMillis();
		// Gson skipped the transient industryCode, so it is copied from the raw companies array,
		// matched by id.
		for (JsonElement e : all.getAsJsonArray("companies")) company(e.getAsJsonObject().get("id").getAsString()).industryCode = e.getAsJsonObject().get("industryCode").getAsString();
		for (Company c : S.companies) c.industries = S.dict.get(c.industryCode);
		// Ages become absolute times from one shared now: days 1.5 gives now minus 129,600,000 ms,
		// and fractional days are allowed.
		for (Pos p : S.positions) p.time = now - (long) (p.days * DAY);
		for (Resume r : S.resumes) { r.time = now - (long) (r.days * DAY); r.updated = now - (long) (r.updDays * DAY); }
		for (List<Rec> l : Arrays.asList(S.favorites, S.applications, S.invitations, S.views, S.messages, S.viewHistory))
			for (Rec r : l) r.time = now - (long) (r.days * DAY);
		for (Img i : S.banners) i.time = now - (long) (i.days * DAY);
		for (Notice n : S.notices) n.time = now - (long) (n.days * DAY);
	}

	// ---- HTTP plumbing ----
	static class Req {
		/**
		 * seg holds the decoded path segments after /JobHunting; w receives the captures of the
		 * last successful at(); type is the content type a byte[] answer is sent with.
		 */
		String method, path, type; String[] seg; String[] w = new String[4];
		/**
		 * p collects matrix, query and body parameters in that order, so a later source overwrites
		 * an earlier one with the same key.
		 */
		final Map<String, String> p = new HashMap<>(); HttpExchange ex;
		/**
		 * An empty value or the literal text null count as absent in every check made through p();
		 * handlers needing the raw value read the map directly.
		 */
		String p(String k) { String v = p.get(k); return v == null || v.isEmpty() || v.equals("null") ? null : v; }
		String h(String k) { return ex.getRequestHeaders().getFirst(k); }
		/** Matches "VERB /a/{x}/b" ("*" any verb; "{}" captures a segment into w). */
		boolean at(String verb, String pat) {
			if (!verb.equals("*") && !verb.equals(method)) return false;
			String[] ps = pat.substring(1).split("/");
			// Segment counts must be equal, so a pattern never matches a prefix of a longer path.
			if (ps.length != seg.length) return false;
			// Captures go to a fresh array and reach w only on a full match, so a failed attempt
			// keeps the previous captures; at most four segments can be captured.
			String[] c = new String[4];
			int n = 0;
			for (int i = 0; i < ps.length; i++)
				if (ps[i].equals("{}")) c[n++] = seg[i]; else if (!ps[i].equals(seg[i])) return false;
			// Every successful at() replaces w, so handlers read w right after their own match.
			w = c;
			return true;
		}
	}

	/**
	 * Parses the request into a Req, runs route() under the class lock and turns its answer into
	 * the response: null becomes a 404 envelope, a byte[] goes out with r.type, anything else is
	 * serialized as JSON.
	 */
	static void exchange(HttpExchange ex) {
		try {
			Req r = new Req();
			r.ex = ex; r.method = ex.getRequestMethod().toUpperCase();
			String raw = ex.getRequestURI().getRawPath().substring("/JobHunting".length());
			// Non-ASCII chars in the raw path are taken to be UTF-8 bytes held one per char;
			// re-encoding them as ISO-8859-1 gets those bytes back to decode as UTF-8.
			if (raw.chars().anyMatch(c -> c > 0x7f)) raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			List<String> segs = new ArrayList<>();
			for (String s : raw.split("/")) {
				// Empty segments from doubled or trailing slashes are dropped, so /a//b/ gives [a,
				// b].
				if (s.isEmpty()) continue;
				// Text after ';' in a segment is read as key=value parameters, pairs without '='
				// or with an empty key skipped; the segment keeps only the part before the first
				// ';'.
				String[] m = s.split(";");
				for (int i = 1; i < m.length; i++) { int q = m[i].indexOf('='); if (q > 0) r.p.put(dec(m[i].substring(0, q)), dec(m[i].substring(q + 1))); }
				segs.add(dec(m[0]));
			}
			r.seg = segs.toArray(new String[0]);
			r.path = "/" + String.join("/", segs);
			form(r.p, ex.getRequestURI().getRawQuery());
			body(r, ex.getRequestBody().readAllBytes());
			Object out;
			// Only one request at a time touches the shared state; the lock is the class monitor,
			// also taken by lastCode().
			synchronized (JobSiteServer.class) { out = route(r); }
			if (out == null) send(ex, 404, "application/json;charset=UTF-8", G.toJson(env("10404", "接口不存在", null, null)).getBytes(StandardCharsets.UTF_8));
			else if (out instanceof byte[]) send(ex, 200, r.type, (byte[]) out);
			else send(ex, 200, "application/json;charset=UTF-8", G.toJson(out).getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			// Any failure, such as a bad hex colour or a reflection error in fill(), becomes a 500
			// envelope; a second failure, such as headers already sent, is ignored.
			t.printStackTrace();
			try { send(ex, 500, "application/json;charset=UTF-8", G.toJson(env("10500", "服务器内部错误", null, null)).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
		} finally { ex.close(); }
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		// HttpExchange takes -1 as no body, so an empty answer, such as no code at /test/lastCode,
		// sends headers only.
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(b); }
	}

	static String dec(String s) {
		// A '+' stays a plus rather than becoming a space, unlike form(); a malformed escape
		// leaves the text as it was.
		try { return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
	}

	/**
	 * Splits key=value pairs on '&'; pairs without '=', with an empty key or with a bad escape are
	 * skipped, and '+' decodes to a space.
	 */
	static void form(Map<String, String> m, String q) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			try { if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8")); } catch (Exception ignored) { }
		}
	}

	/** A form, or the JSON object of a PUT with a JSON body. */
	static void body(Req r, byte[] b) {
		String s = new String(b, StandardCharsets.UTF_8);
		// Any body not starting with '{' is parsed as a form, including an empty one.
		if (!s.trim().startsWith("{")) { form(r.p, s); return; }
		// JSON nulls are skipped; other values go through getAsString, so numbers and booleans
		// become text, while a nested object throws and ends in a 500.
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet())
			if (!e.getValue().isJsonNull()) r.p.put(e.getKey(), e.getValue().getAsString());
	}

	/**
	 * The envelope of every JSON reply: status and message always, page and data only when
	 * non-null, keys in insertion order.
	 */
	static Map<String, Object> env(String status, String msg, Object page, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status); m.put("message", msg);
		if (page != null) m.put("page", page);
		if (data != null) m.put("data", data);
		return m;
	}
	/**
	 * 10200 is the success status; errors carry the other codes passed to err().
	 */
	static Map<String, Object> ok(String msg, Object data) { return env("10200", msg, null, data); }
	static Map<String, Object> ok(Object data) { return ok("成功", data); }
	static Map<String, Object> err(String status, String msg) { return env(status, msg, null, null); }
	static final Map<String, Object> NEED_LOGIN = err("10401", "请先登录");

	/**
	 * Pages count from 1: a currentPage below 1 becomes 1, a missing or non-positive pageRecords
	 * becomes 10. With 25 items, page 3 of 10 gives items 20 to 24 and totalPages 3; a page past
	 * the end gives an empty data list with the same counts.
	 */
	static Map<String, Object> paged(Req r, List<?> all) {
		int cp = Math.max(1, num(r.p("currentPage"), 1)), pr = num(r.p("pageRecords"), 10);
		if (pr <= 0) pr = 10;
		int total = all.size(), from = Math.min(total, (cp - 1) * pr);
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("currentPage", cp); page.put("pageRecords", pr);
		page.put("totalPages", (total + pr - 1) / pr); page.put("totalRecords", total);
		return env("10200", "成功", page, new ArrayList<>(all.subList(from, Math.min(total, from + pr))));
	}

	/**
	 * Null, blank or non-integer text gives def, since trim() on null throws into the catch.
	 */
	static int num(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }
	static boolean blank(String s) { return s == null || s.trim().isEmpty() || s.equals("null"); }
	static String id() { return String.valueOf(++seq); }
	/**
	 * Six random digits with leading zeros, so 42 becomes 000042, stored in codes for checking and
	 * in sent for lastCode(); a new code for the same key replaces the old one.
	 */
	static String code(String key, String what) {
		String c = String.format("%06d", RND.nextInt(1000000));
		codes.put(key, c); sent.put(key, c);
		System.out.println("[job-site server] " + what + " for " + key + ": " + c);
		return c;
	}

	// ---- lookups ----
	static User user(String pid) { for (User u : S.users) if (u.pid.equals(pid)) return u; return null; }
	/**
	 * A mobile must match exactly, an e-mail ignoring case; the first user in list order wins.
	 */
	static User byAccount(String a) { for (User u : S.users) if (a != null && (a.equals(u.mobile) || a.equalsIgnoreCase(String.valueOf(u.email)))) return u; return null; }
	static Company company(String id) { for (Company c : S.companies) if (c.id.equals(id)) return c; return null; }
	static Pos position(String id) { for (Pos p : S.positions) if (p.id.equals(id)) return p; return null; }
	static Resume resume(String id) { for (Resume r : S.resumes) if (r.id.equals(id)) return r; return null; }
	static List<Resume> resumes(String pid) { List<Resume> l = new ArrayList<>(); for (Resume r : S.resumes) if (r.pid.equals(pid)) l.add(r); return l; }
	/**
	 * A filtered copy, newest first; the stored list keeps its own order.
	 */
	static List<Rec> recs(List<Rec> l, String pid) { List<Rec> o = new ArrayList<>(); for (Rec r : l) if (pid.equals(r.pid)) o.add(r); o.sort((a, b) -> Long.compare(b.time, a.time)); return o; }
	static Rec rec(List<Rec> l, String id) { for (Rec r : l) if (r.id.equals(id)) return r; return null; }

	/** The user: the pid parameter when present, else the pid header checked against the secretKey header. */
	static User me(Req r) {
		if (r.p("pid") != null) return user(r.p("pid"));
		User u = user(String.valueOf(r.h("pid")));
		return u != null && u.secretKey.equals(r.h("secretKey")) ? u : null;
	}

	/**
	 * Parses "lat,lng"; anything unparseable, null included, gives null so callers can treat the
	 * point as unknown.
	 */
	static double[] ll(String gps) {
		try { String[] a = gps.split(","); return new double[] {Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())}; } catch (Exception e) { return null; }
	}
	/** Metres between two "lat,lng" points, or -1. */
	static double metres(String a, String b) {
		double[] x = ll(a), y = ll(b);
		if (x == null || y == null) return -1;
		// Haversine distance on a sphere of 6,371,000 m radius; one degree of latitude comes to
		// about 111,195 m.
		double dl = Math.toRadians(y[0] - x[0]), dn = Math.toRadians(y[1] - x[1]);
		double h = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(Math.toRadians(x[0])) * Math.cos(Math.toRadians(y[0])) * Math.sin(dn / 2) * Math.sin(dn / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** The position as the app's Position reads it; distance in km with one decimal (what the app parses and shows). */
	static Map<String, Object> pos(Pos p, String gps) {
		Map<String, Object> m = new LinkedHashMap<>();
		Company c = company(p.companyId);
		m.put("id", p.id); m.put("positionName", p.positionName); m.put("companyName", c.name); m.put("company", c);
		m.put("cities", p.cities); m.put("description", p.description);
		// Distance is sent only when both points parse; 1234 m becomes "1.2" with a dot whatever
		// the default locale.
		double d = metres(gps, p.gps);
		if (d >= 0) m.put("distance", String.format(Locale.US, "%.1f", d / 1000));
		m.put("gps", p.gps); m.put("publishTime", String.valueOf(p.time)); m.put("recruitNumber", p.recruitNumber);
		// Codes are replaced by their dictionary names; an unknown code gives null, which Gson
		// leaves out of the JSON.
		m.put("requireEducation", S.dict.get(p.educationCode)); m.put("salary", S.dict.get(p.salaryCode)); m.put("workingLife", S.dict.get(p.workLifeCode));
		return m;
	}
	static List<Object> pos(List<Pos> l, String gps) { List<Object> o = new ArrayList<>(); for (Pos p : l) o.add(pos(p, gps)); return o; }

	/** Filter code match: equal; "0" = any; a code ending in zeros covers its children (area 330100 -> 3301xx, function 1100 -> 11xx); industry parent 40k -> 4k?. */
	static boolean codeMatch(String want, String have) {
		// A blank or 0 filter accepts everything; past this line a position without a code fails
		// and a position coded 0 passes any filter.
		if (blank(want) || want.equals("0")) return true;
		if (have == null) return false;
		if (want.equals(have) || have.equals("0")) return true;
		// Trailing zeros make a prefix: 330100 gives 3301, so 330106 matches; lengths must agree,
		// so 1100 does not match the six-character 110123.
		String t = want.replaceAll("0+$", "");
		if (want.length() == have.length() && t.length() < want.length() && have.startsWith(t)) return true;
		// Three-character parents with a middle 0: 403 matches any three-character code starting
		// 43, such as 431, because the child's first character equals the parent's first and its
		// second equals the parent's last.
		return want.length() == 3 && have.length() == 3 && want.charAt(1) == '0' && have.charAt(0) == want.charAt(0) && have.charAt(1) == want.charAt(2);
	}
	/**
	 * A comma-separated filter passes if any one part matches; a blank one passes all.
	 */
	static boolean anyMatch(String wants, String have) { if (blank(wants)) return true; for (String w : wants.split(",")) if (codeMatch(w.trim(), have)) return true; return false; }

	static String keyword(Req r) {
		String k = r.p("keywords");
		// While a '%' remains, decodes at most twice more, so a keyword encoded once or twice on
		// top of the transport's own decoding comes out as text.
		for (int i = 0; k != null && k.contains("%") && i < 2; i++) k = dec(k);
		return blank(k) ? null : k.trim();
	}

	/** Positions matching the request's keyword (when asked) and filter codes, newest first. */
	static List<Pos> find(Req r, boolean useKeyword, boolean useDistance) {
		// gps is read under either spelling, lower case first.
		String kw = useKeyword ? keyword(r) : null, gps = r.p("gps") != null ? r.p("gps") : r.p("GPS");
		// Every keyword search is counted per area and keyword for hotWords(); a missing area is
		// stored as the text null.
		if (kw != null) searched.merge(String.valueOf(r.p("areaCode")) + "\t" + kw, 1, Integer::sum);
		// distance is whole kilometres; a missing or fractional value such as 2.5 fails to parse
		// and gives 0, which turns the radius filter off.
		double km = useDistance ? num(r.p("distance"), 0) : 0;
		List<Pos> o = new ArrayList<>();
		for (Pos p : S.positions) {
			Company c = company(p.companyId);
			// Area, salary, experience and education take one code each; industry and function
			// filters may list several, comma-separated.
			if (!codeMatch(r.p("areaCode"), p.areaCode) || !anyMatch(r.p("industryCode"), c.industryCode) || !anyMatch(r.p("functionCode"), p.functionCode)
					|| !codeMatch(r.p("salaryCode"), p.salaryCode) || !codeMatch(r.p("workLifeCode"), p.workLifeCode) || !codeMatch(r.p("requestEducationCode"), p.educationCode))
				continue;
			// Positions whose gps does not parse measure -1 and so always pass the radius check.
			if (km > 0 && gps != null && metres(gps, p.gps) > km * 1000) continue;
			if (kw != null) {
				String text = (p.positionName + " " + c.name + " " + p.description + " " + p.cities + " " + S.dict.get(p.functionCode) + " " + c.industries).toLowerCase();
				boolean all = true;
				// Every whitespace-separated word must occur somewhere in the lower-cased text:
				// "java 上海" needs both, in any of the joined fields.
				for (String w : kw.toLowerCase().split("\\s+")) all &= text.contains(w);
				if (!all) continue;
			}
			o.add(p);
		}
		// Newest first; callers that re-sort rely on List.sort being stable, so ties keep this
		// order.
		o.sort((a, b) -> Long.compare(b.time, a.time));
		return o;
	}

	/**
	 * Nearest first from gps; an unparseable gps leaves the order alone, and positions whose own
	 * gps does not parse measure -1 and come first.
	 */
	static void byDistance(List<Pos> l, String gps) {
		if (ll(gps) != null) l.sort(Comparator.comparingDouble(p -> metres(gps, p.gps)));
	}

	// ---- routes ----
	static Object route(Req r) {
		// The first group to answer wins; when all give null, exchange() sends a 404.
		Object o = account(r);
		if (o == null) o = jobs(r);
		if (o == null) o = mine(r);
		if (o == null) o = resume(r);
		if (o == null) o = site(r);
		return o;
	}

	/**
	 * App support: app codes, ads, banners, notices, share pages, generated images, uploads, push
	 * binding, hot words and the hook for codes.
	 */
	static Object site(Req r) {
		// Always nine digits after A, from 100000000 to 999999999.
		if (r.at("GET", "/start/appCode")) return ok("A" + (100000000 + RND.nextInt(900000000)));
		if (r.at("POST", "/staticData/ad/images")) {
			// A city's own ad, else the fallback ad with an empty city; with neither, data is left
			// out of the reply.
			Img a = forCity(S.ads, r.p("cityCode"));
			return ok(a == null ? null : image(a.color, 480, 800));
		}
		if (r.at("GET", "/openCity/list")) return ok(S.openCities);
		if (r.at("GET", "/staticData/open/cities")) return ok(hotRegions());
		if (r.at("POST", "/staticData/update")) {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("hotRegion", hotRegions());
			// Only hot regions are filled; the region, function and dictionary lists always come
			// back empty.
			d.put("region", new ArrayList<>()); d.put("function", new ArrayList<>()); d.put("dictionary", new ArrayList<>());
			return ok(d);
		}
		if (r.at("POST", "/staticData/index/imageUrl")) {
			List<Map<String, String>> l = new ArrayList<>();
			long since = -1; // the app sends the time it last stored the images, as yyyyMMddkkmmss
			// A missing or unparseable time leaves since at -1, so every matching banner is sent.
			try { since = new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse(r.p("lastUpdateTime")).getTime(); } catch (Exception ignored) { }
			String city = r.p("cityCode");
			boolean any = false;
			// If any banner names this city only those are used, otherwise the fallback banners
			// with an empty city, which is also the case when no city is sent.
			for (Img i : S.banners) any |= i.cityCode.equals(city);
			for (Img i : S.banners) {
				if (!i.cityCode.equals(any ? city : "") || i.time <= since) continue;
				Map<String, String> m = new LinkedHashMap<>();
				// A banner links to its position's share page when positionId is set, else to its
				// notice page.
				m.put("href", i.positionId != null ? H2 + "/share/position/" + i.positionId + ".html" : H2 + "/notice/" + i.noticeId + ".html");
				// cityCode echoes the requested city, or the banner's own when none was sent.
				m.put("imageUrl", image(i.color, 640, 240)); m.put("cityCode", city != null ? city : i.cityCode);
				l.add(m);
			}
			Map<String, Object> d = new LinkedHashMap<>();
			// The highest notice id, or 0 with no notices; /notice/list takes such an id and
			// returns only later ones.
			d.put("noticeId", String.valueOf(S.notices.stream().mapToInt(n -> n.id).max().orElse(0)));
			d.put("images", l);
			return ok(d);
		}
		if (r.at("GET", "/notice/list")) {
			// Only notices with an id above the given one are sent, highest id first; a missing id
			// gives them all.
			int after = num(r.p("id"), 0);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Notice n : S.notices) {
				if (n.id <= after) continue;
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", n.id); m.put("title", n.title); m.put("introduction", n.introduction); m.put("publishTime", String.valueOf(n.time));
				m.put("imageUrl", image(n.color, 200, 120)); m.put("url", H2 + "/notice/" + n.id + ".html");
				l.add(m);
			}
			l.sort((a, b) -> (Integer) b.get("id") - (Integer) a.get("id"));
			return ok(l);
		}
		if (r.at("GET", "/notice/{}")) {
			for (Notice n : S.notices)
				if ((n.id + ".html").equals(r.w[0])) return html(r, n.title, "<h3>" + n.title + "</h3><p>" + n.introduction + "</p><p>" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(n.time)) + "</p>");
			return null;
		}
		if (r.at("GET", "/mine/share")) {
			// A copy, so adding redirectUrl leaves the seeded share object unchanged.
			JsonObject d = S.share.deepCopy();
			d.addProperty("redirectUrl", H2 + "/share/position" + (r.p("positionId") != null ? "/" + r.p("positionId") : "") + ".html");
			return ok(d);
		}
		if (r.at("GET", "/share/position.html")) return html(r, "求职客户端", "<h3>" + S.share.get("title").getAsString() + "</h3><p>" + S.share.get("content").getAsString() + "</p>");
		if (r.at("GET", "/share/position/{}")) {
			Pos p = position(r.w[0].replace(".html", ""));
			if (p == null) return null;
			Company c = company(p.companyId);
			return html(r, p.positionName, "<h3>" + p.positionName + "</h3><p>" + c.name + " · " + p.cities + " · " + S.dict.get(p.salaryCode) + "</p><p>" + p.description + "</p>");
		}
		if (r.at("GET", "/image/{}")) { // {RRGGBB}_{w}x{h}.png
			// Splits on '_' and 'x': ff8800_640x240.png gives ff8800, 640 and 240; sizes are
			// capped at 1000 and become 8 when unreadable.
			String[] a = r.w[0].replace(".png", "").split("[_x]");
			r.type = "image/png";
			// A colour that is not hex, or a missing size part, throws and ends in a 500.
			return png(Integer.parseInt(a[0], 16), Math.min(1000, num(a[1], 8)), Math.min(1000, num(a[2], 8)));
		}
		// An unknown name gives null, which exchange() answers with 404.
		if (r.at("GET", "/upload/{}")) { r.type = "image/jpeg"; return uploads.get(r.w[0]); }
		if (r.at("POST", "/push/client/bindInfo")) {
			Map<String, String> m = new HashMap<>(r.p); bindInfo.add(m);
			return ok("绑定信息已保存", null);
		}
		if (r.at("POST", "/hot/hotWords")) {
			String k = keyword(r);
			// Only counts the keyword for hot words; no position search runs.
			if (k != null) searched.merge(String.valueOf(r.p("areaCode")) + "\t" + k, 1, Integer::sum);
			return ok(null);
		}
		if (r.at("GET", "/search/hot/keyword")) return ok(hotWords(r.p("areaCode")));
		// The route lastCode() asks in remote mode; exchange() already holds the class lock, and
		// Java monitors are reentrant, so lastCode()'s own synchronized block does not wait.
		if (r.at("GET", "/test/lastCode")) { r.type = "text/plain;charset=UTF-8"; String c = lastCode(r.p("key")); return (c == null ? "" : c).getBytes(StandardCharsets.UTF_8); }
		return null;
	}

	/** The open cities as hot regions: each municipality (an empty cityList), and each city of a province. */
	static List<Map<String, Object>> hotRegions() {
		List<Map<String, Object>> l = new ArrayList<>();
		for (JsonElement e : S.openCities) {
			JsonObject c = e.getAsJsonObject();
			// A province's id becomes the parentId of each of its cities; a municipality stands as
			// its own region with parentId 0.
			if (c.getAsJsonArray("cityList").size() == 0) l.add(region(c, 0));
			else for (JsonElement x : c.getAsJsonArray("cityList")) l.add(region(x.getAsJsonObject(), c.get("id").getAsInt()));
		}
		return l;
	}

	static Map<String, Object> region(JsonObject c, int parent) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", c.get("id").getAsString()); m.put("code", c.get("code").getAsString()); m.put("name", c.get("name").getAsString()); m.put("parentId", parent);
		return m;
	}

	/**
	 * An exact city match returns at once; otherwise the last entry with an empty city, or null.
	 */
	static Img forCity(List<Img> l, String city) {
		Img def = null;
		for (Img i : l) { if (i.cityCode.equals(city)) return i; if (i.cityCode.isEmpty()) def = i; }
		return def;
	}

	/** Hot keywords of an area: what people searched there most, then the names of the positions offered there. */
	static List<String> hotWords(String area) {
		List<Map.Entry<String, Integer>> l = new ArrayList<>();
		for (Map.Entry<String, Integer> e : searched.entrySet()) {
			String a = e.getKey().substring(0, e.getKey().indexOf('\t'));
			// Keeps searches from a matching area, every search when no area is asked, and
			// searches made without an area, whose key starts with the text null.
			if (blank(area) || codeMatch(area, a) || a.equals("null")) l.add(e);
		}
		// Most searched first; the LinkedHashSet then keeps each keyword at its best rank only.
		l.sort((a, b) -> b.getValue() - a.getValue());
		LinkedHashSet<String> o = new LinkedHashSet<>();
		for (Map.Entry<String, Integer> e : l) o.add(e.getKey().substring(e.getKey().indexOf('\t') + 1));
		Map<String, Integer> names = new HashMap<>();
		// Position names score recruitNumber + 1 summed over the area: two posts with one name
		// recruiting 3 and 1 score 4 + 2 = 6; names already added from searches keep their earlier
		// place.
		for (Pos p : S.positions) if (codeMatch(area, p.areaCode)) names.merge(p.positionName, p.recruitNumber + 1, Integer::sum);
		names.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> o.add(e.getKey()));
		// At most ten keywords.
		return new ArrayList<>(o).subList(0, Math.min(10, o.size()));
	}

	/**
	 * The route /image/{} answers this URL with a generated PNG of this colour and size.
	 */
	static String image(String color, int w, int h) { return H2 + "/image/" + color + "_" + w + "x" + h + ".png"; }

	/**
	 * Sets the content type exchange() sends; title and body are inserted as given.
	 */
	static byte[] html(Req r, String title, String bodyHtml) {
		r.type = "text/html;charset=UTF-8";
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body>" + bodyHtml + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int rgb, int w, int h) {
		// Each row is one filter byte, left at 0 for no filter, then three bytes per pixel: a
		// 640x240 image needs (640*3+1)*240 = 461,040 bytes before compression.
		byte[] raw = new byte[(w * 3 + 1) * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// Offset of pixel x in row y, skipping the row's leading filter byte.
				int i = y * (w * 3 + 1) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16); raw[i + 1] = (byte) (rgb >> 8); raw[i + 2] = (byte) rgb;
			}
		// Deflater's default output is zlib, the format IDAT expects; the loop drains it 8 KB at a
		// time.
		Deflater d = new Deflater();
		d.setInput(raw); d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		// Width and height as big-endian 32-bit values, then the five one-byte header fields:
		// 8-bit depth, RGB colour, and no interlacing.
		chunk(o, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}
	/**
	 * One PNG chunk: big-endian data length, type, data, then a CRC-32 over type and data.
	 */
	static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 c = new CRC32(); c.update(t); c.update(data);
		int n = data.length;
		o.writeBytes(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		o.writeBytes(t); o.writeBytes(data);
		long v = c.getValue();
		o.writeBytes(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
	}

	/**
	 * Position lists, search, detail, company, map and nearby routes, plus applying and adding
	 * favourites.
	 */
	static Object jobs(Req r) {
		String gps = r.p("gps") != null ? r.p("gps") : r.p("GPS");
		// onemore/detail is matched here, ahead of /position/{}/detail below, which would
		// otherwise take onemore as a position id.
		if (r.at("GET", "/position/guess") || r.at("GET", "/position/onemore/detail")) {
			List<Pos> l = find(r, false, false);
			User u = me(r);
			Resume cv = null;
			// The user's default resume: the first found, replaced by any flagged default, so with
			// several flagged the last one wins.
			if (u != null) for (Resume x : resumes(u.pid)) if (cv == null || x.deafultResume == 1) cv = x;
			if (cv != null) {
				final Resume c = cv;
				// Scores 2 for a function match and 1 for a city match and sorts on the negated
				// score, so 3 ranks first and equal scores stay newest first; a blank resume field
				// never scores.
				l.sort(Comparator.comparingInt((Pos p) -> -((anyMatch(c.functionsCode, p.functionCode) && !blank(c.functionsCode) ? 2 : 0)
						+ (anyMatch(c.jobCitiesCode, p.areaCode) && !blank(c.jobCitiesCode) ? 1 : 0))));
			}
			return paged(r, pos(l, gps));
		}
		if (r.at("GET", "/position/search")) {
			List<Pos> l = find(r, true, true);
			// With a distance filter the list is ordered nearest first instead of newest first.
			if (r.p("distance") != null) byDistance(l, gps);
			return paged(r, pos(l, gps));
		}
		if (r.at("GET", "/position/{}/detail")) {
			Pos p = position(r.w[0]);
			if (p == null) return err("10404", "该职位不存在");
			User u = me(r);
			if (u != null) {
				// Drops the earlier view of this position, so the history holds each position once
				// with its latest time.
				S.viewHistory.removeIf(v -> u.pid.equals(v.pid) && p.id.equals(v.positionId));
				Rec v = new Rec(); v.id = id(); v.pid = u.pid; v.positionId = p.id; v.time = System.currentTimeMillis();
				S.viewHistory.add(v);
			}
			return ok(pos(p, gps));
		}
		if (r.at("GET", "/position/enterprise/{}/detail")) {
			Company c = company(r.w[0]);
			return c == null ? err("10404", "该企业不存在") : ok(c);
		}
		if (r.at("GET", "/position/enterprise/{}")) {
			List<Pos> l = new ArrayList<>();
			for (Pos p : S.positions) if (p.companyId.equals(r.w[0])) l.add(p);
			l.sort((a, b) -> Long.compare(b.time, a.time));
			return paged(r, pos(l, gps));
		}
		if (r.at("GET", "/position/map/search")) {
			Map<String, Integer> n = new LinkedHashMap<>();
			// Groups by the exact gps text and counts positions per point; slightly different
			// coordinates stay separate points.
			for (Pos p : find(r, false, false)) if (p.gps != null) n.merge(p.gps, 1, Integer::sum);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map.Entry<String, Integer> e : n.entrySet()) { Map<String, Object> m = new LinkedHashMap<>(); m.put("gps", e.getKey()); m.put("number", e.getValue()); l.add(m); }
			return ok(l);
		}
		if (r.at("GET", "/position/nearList")) {
			String spot = r.p("fzGps");
			List<Pos> l = new ArrayList<>();
			for (Pos p : S.positions) {
				// With fzGps, positions within 100 m of that spot, otherwise within 5,000 m of
				// gps; either way sorted by distance from gps, and empty without any usable point.
				double d = metres(spot != null ? spot : gps, p.gps);
				if (d >= 0 && d <= (spot != null ? 100 : 5000)) l.add(p);
			}
			byDistance(l, gps);
			return paged(r, pos(l, gps));
		}
		// Matched by prefix so the path may end in the applicant's pid; a last segment that names
		// no user falls back to me().
		if (r.method.equals("POST") && r.path.startsWith("/userPosition/positionApplyHistory/personal")) {
			User u = user(r.seg[r.seg.length - 1]);
			if (u == null) u = me(r);
			if (u == null) return NEED_LOGIN;
			Pos p = position(String.valueOf(r.p("positionID")));
			if (p == null) return err("10404", "该职位不存在");
			String idc = r.p("idcard");
			// An ID card number is needed once, from the user record or from this request.
			if (blank(u.idcard) && idc == null) return err("10359", "投递简历前请先填写身份证号码");
			// 18 characters: 17 digits and a final digit or X in either case.
			if (idc != null && !idc.matches("[0-9]{17}[0-9Xx]")) return err("10359", "身份证号码格式不正确，请填写18位身份证号码");
			Resume cv = resume(String.valueOf(r.p("resumeID")));
			// A resume that is missing or belongs to someone else is replaced by the user's
			// default resume.
			if (cv == null || !cv.pid.equals(u.pid)) { cv = null; for (Resume x : resumes(u.pid)) if (cv == null || x.deafultResume == 1) cv = x; }
			// The ID card is stored before the resume and duplicate checks, so it is kept even
			// when the application is then refused.
			if (idc != null) u.idcard = idc.toUpperCase();
			if (cv == null) return err("10360", "您还没有简历，请先创建简历");
			// One application per user and position.
			for (Rec a : S.applications) if (u.pid.equals(a.pid) && p.id.equals(a.positionId)) return err("10361", "您已申请过该职位");
			Rec a = new Rec(); a.id = id(); a.pid = u.pid; a.positionId = p.id; a.resumeId = cv.id; a.time = System.currentTimeMillis();
			S.applications.add(a);
			return ok("申请成功", null);
		}
		if (r.at("POST", "/userPosition/addToFavorite")) {
			User u = me(r);
			if (u == null) return NEED_LOGIN;
			Pos p = position(String.valueOf(r.p("positionID")));
			if (p == null) return err("10404", "该职位不存在");
			// One favourite per user and position.
			for (Rec f : S.favorites) if (u.pid.equals(f.pid) && p.id.equals(f.positionId)) return err("10362", "您已收藏过该职位");
			Rec f = new Rec(); f.id = id(); f.pid = u.pid; f.positionId = p.id; f.time = System.currentTimeMillis();
			S.favorites.add(f);
			return ok("收藏成功", null);
		}
		return null;
	}

	/** A list entry naming a position and its company, plus the given time key. */
	static Map<String, Object> posRec(Rec x, String timeKey) {
		Map<String, Object> m = new LinkedHashMap<>();
		Pos p = position(x.positionId);
		// The entry's id is the record's own, the id the batch deletes expect.
		m.put("id", x.id); m.put("positionId", x.positionId);
		m.put("positionName", p.positionName); m.put("companyName", company(p.companyId).name); m.put("eid", p.companyId);
		m.put(timeKey, String.valueOf(x.time));
		return m;
	}

	/**
	 * Signed-in user pages: histories, favourites, messages, who viewed the user's resumes, head
	 * image and the my-center summary.
	 */
	static Object mine(Req r) {
		// Routes are recognised before the login check, so other paths fall through to later
		// groups instead of getting a login error; each branch below matches again, which also
		// resets w for its own captures.
		boolean known = r.at("GET", "/mine/applyHistory") || r.at("GET", "/mine/inviteHistory") || r.at("GET", "/mine/viewPositionHistory") || r.at("GET", "/mine/favorite")
				|| r.at("GET", "/message/msgHistory") || r.at("GET", "/mine/viewedHistory") || r.at("PUT", "/message/msg/read/{}") || r.at("DELETE", "/message/msg/batch/delete")
				|| r.at("GET", "/mine/myCenter") || r.at("DELETE", "/mine/favorite/batch/delete") || r.at("POST", "/mine/uploadHeadImage") || r.at("DELETE", "/message/msg/delete/{}");
		if (!known) return null;
		User u = me(r);
		if (u == null) return NEED_LOGIN;
		List<Object> l = new ArrayList<>();
		if (r.at("GET", "/mine/applyHistory")) {
			for (Rec x : recs(S.applications, u.pid)) l.add(posRec(x, "deliverTime"));
			return paged(r, l);
		}
		if (r.at("GET", "/mine/inviteHistory")) {
			for (Rec x : recs(S.invitations, u.pid)) { Map<String, Object> m = posRec(x, "createTime"); m.put("content", x.content); l.add(m); }
			return paged(r, l);
		}
		if (r.at("GET", "/mine/viewPositionHistory")) {
			for (Rec x : recs(S.viewHistory, u.pid)) l.add(posRec(x, "viewDate"));
			return paged(r, l);
		}
		if (r.at("GET", "/mine/favorite")) {
			for (Rec x : recs(S.favorites, u.pid)) l.add(posRec(x, "createTime"));
			return paged(r, l);
		}
		if (r.at("GET", "/message/msgHistory")) {
			for (Rec x : recs(S.messages, u.pid)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("msid", x.id); m.put("title", x.title); m.put("message", x.message); m.put("status", x.status); m.put("createTime", String.valueOf(x.time));
				l.add(m);
			}
			return paged(r, l);
		}
		if (r.at("GET", "/mine/viewedHistory")) {
			List<Rec> v = new ArrayList<>();
			// A view counts when its resume still belongs to this user, so views of a deleted
			// resume drop out.
			for (Rec x : S.views) { Resume cv = resume(x.resumeId); if (cv != null && cv.pid.equals(u.pid)) v.add(x); }
			v.sort((a, b) -> Long.compare(b.time, a.time));
			for (Rec x : v) {
				Company c = company(x.companyId);
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("companyName", c.name); m.put("viewDate", String.valueOf(x.time)); m.put("trade", c.industries); m.put("companyNature", c.nature); m.put("companyScale", c.scale); m.put("eid", c.id);
				l.add(m);
			}
			return paged(r, l);
		}
		if (r.at("PUT", "/message/msg/read/{}")) {
			Rec m = rec(S.messages, r.w[0]);
			// Someone else's message answers as missing.
			if (m == null || !u.pid.equals(m.pid)) return err("10404", "该消息不存在");
			m.status = "READ";
			return ok("已读", null);
		}
		boolean single = r.at("DELETE", "/message/msg/delete/{}");
		if (single || r.at("DELETE", "/message/msg/batch/delete")) {
			// One id from the path or a comma list from msgStatusIds; a missing list becomes the
			// text null and matches nothing.
			List<String> ids = Arrays.asList((single ? r.w[0] : String.valueOf(r.p("msgStatusIds"))).split(","));
			int before = S.messages.size();
			S.messages.removeIf(m -> u.pid.equals(m.pid) && ids.contains(m.id));
			// Succeeds if at least one id was removed; ids that are unknown or belong to others
			// are ignored.
			return before == S.messages.size() ? err("10404", "该消息不存在") : ok("删除成功", null);
		}
		if (r.at("DELETE", "/mine/favorite/batch/delete")) {
			List<String> ids = Arrays.asList(String.valueOf(r.p("favoriteIds")).split(","));
			int before = S.favorites.size();
			S.favorites.removeIf(f -> u.pid.equals(f.pid) && ids.contains(f.id));
			return before == S.favorites.size() ? err("10404", "该收藏不存在") : ok("删除成功", null);
		}
		if (r.at("POST", "/mine/uploadHeadImage")) {
			String url = upload(r);
			if (url == null) return err("10400", "图片上传失败");
			u.headImageUrl = url;
			return ok("上传成功", url);
		}
		// myCenter
		Map<String, Object> m = new LinkedHashMap<>();
		// Reached only by GET /mine/myCenter, the one recognised route without a branch above.
		int views = 0, unread = 0;
		for (Rec x : S.views) { Resume cv = resume(x.resumeId); if (cv != null && cv.pid.equals(u.pid)) views++; }
		for (Rec x : recs(S.messages, u.pid)) if ("UNREAD".equals(x.status)) unread++;
		m.put("email", u.email); m.put("moblie", u.mobile); m.put("nickName", u.nickName); m.put("headImageUrl", u.headImageUrl);
		m.put("favPositionNumber", recs(S.favorites, u.pid).size()); m.put("invitationNumber", recs(S.invitations, u.pid).size());
		m.put("resumeViewNumber", views); m.put("sendPositionNumber", recs(S.applications, u.pid).size()); m.put("unreadMsgNumber", unread);
		return ok(m);
	}

	/** Stores the posted Base64 image (fileData, fileType) and returns its URL, or null. */
	static String upload(Req r) {
		try {
			// The MIME decoder accepts line breaks inside the Base64; empty or undecodable data
			// gives null.
			byte[] b = Base64.getMimeDecoder().decode(String.valueOf(r.p("fileData")));
			if (b.length == 0) return null;
			// fileType is appended as sent, so it carries its own dot; without it the name ends in
			// .jpeg.
			String name = id() + (r.p("fileType") != null ? r.p("fileType") : ".jpeg");
			uploads.put(name, b);
			return H2 + "/upload/" + name;
		} catch (Exception e) { return null; }
	}

	/**
	 * ALL, FORSITE and SECRECY map to 0, 1 and 2, which also pass as they are; anything else, null
	 * included, gives null.
	 */
	static String secretOf(String s) { return "ALL".equals(s) ? "0" : "FORSITE".equals(s) ? "1" : "SECRECY".equals(s) ? "2" : s != null && s.matches("[012]") ? s : null; }

	/**
	 * Eleven fields share 60 points by integer division, and any experience or education adds 20
	 * each: 5 filled fields give 300/11 = 27, all eleven plus both lists give 100.
	 */
	static String integrity(Resume c) {
		int n = 0;
		for (String s : new String[] {c.realName, c.sex, c.birthday, c.currentCityCode, c.educationCode, c.workLifeCode, c.mobile, c.jobCitiesCode, c.functionsCode, c.salaryCode, c.selfEvaluation})
			if (!blank(s)) n++;
		return String.valueOf(n * 60 / 11 + (c.experiences.isEmpty() ? 0 : 20) + (c.educations.isEmpty() ? 0 : 20));
	}

	/**
	 * Must match Resume field names exactly: fill() sets them by reflection, and an unknown name
	 * throws and ends in a 500.
	 */
	static final String[] CV_FIELDS = {"resumeName", "realName", "sex", "birthday", "currentCityCode", "educationCode", "workLifeCode", "mobile", "jobCitiesCode", "functionsCode", "salaryCode", "selfEvaluation"};

	/**
	 * Sets only fields present in the request, with the raw value, so an empty string clears a
	 * field; an unreadable secretStatus is ignored, and updated is always stamped.
	 */
	static void fill(Resume c, Req r) {
		for (String f : CV_FIELDS)
			if (r.p.containsKey(f)) try { Resume.class.getDeclaredField(f).set(c, r.p.get(f)); } catch (Exception e) { throw new RuntimeException(e); }
		String s = secretOf(r.p("secretStatus"));
		if (s != null) c.secretStatus = s;
		c.updated = System.currentTimeMillis();
	}

	/**
	 * Resume routes: the second segment is a pid for the list, create, profile and rename routes
	 * and a resume id for the rest, which is why c is looked up before the route is known.
	 */
	static Object resume(Req r) {
		if (r.seg.length < 2 || !r.seg[0].equals("resume")) return null;
		Resume c = resume(r.seg[1]);
		if (r.at("GET", "/resume/{}")) {
			User u = user(r.w[0]);
			if (u == null) u = me(r);
			if (u == null) return NEED_LOGIN;
			List<Map<String, Object>> l = new ArrayList<>();
			for (Resume x : resumes(u.pid)) {
				Map<String, Object> m = new LinkedHashMap<>();
				int views = 0;
				for (Rec v : S.views) if (v.resumeId.equals(x.id)) views++;
				m.put("id", x.id); m.put("resumeName", x.resumeName); m.put("createTime", String.valueOf(x.time)); m.put("updateTime", String.valueOf(x.updated));
				m.put("deafultResume", x.deafultResume); m.put("downloadNumber", x.downloadNumber); m.put("viewNumber", views); m.put("headImageUrl", x.headImageUrl);
				m.put("integrity", integrity(x)); m.put("jobNature", x.jobNature); m.put("secretStatus", x.secretStatus);
				l.add(m);
			}
			return ok(l);
		}
		if (r.at("POST", "/resume/{}/create")) {
			User u = user(r.w[0]);
			if (u == null) u = me(r);
			if (u == null) return NEED_LOGIN;
			if (blank(r.p("resumeName"))) return err("10400", "请填写简历名称");
			Resume n = new Resume();
			n.id = id(); n.pid = u.pid; n.jobNature = "全职"; n.secretStatus = "0"; n.time = System.currentTimeMillis();
			// The user's first resume becomes the default.
			n.deafultResume = resumes(u.pid).isEmpty() ? 1 : 0;
			fill(n, r);
			S.resumes.add(n);
			return ok("简历创建成功", n.id);
		}
		if (r.at("GET", "/resume/{}/profile")) {
			User u = user(r.w[0]);
			if (u == null) u = me(r);
			if (u == null) return NEED_LOGIN;
			Resume cv = null;
			for (Resume x : resumes(u.pid)) if (cv == null || x.deafultResume == 1) cv = x;
			if (cv == null) return ok(null);
			Map<String, String> m = new LinkedHashMap<>();
			String[] k = {"realName", "sex", "birthday", "currentCityCode", "educationCode", "workLifeCode"}, v = {cv.realName, cv.sex, cv.birthday, cv.currentCityCode, cv.educationCode, cv.workLifeCode};
			for (int i = 0; i < k.length; i++) if (!blank(v[i])) m.put(k[i], v[i]); // the app re-reads Map.toString(): no empty values
			return ok(m);
		}
		if (r.at("PUT", "/resume/{}/update/{}/{}")) {
			// Here w[1] is the resume id; a resumeName parameter takes precedence over the name in
			// the last segment.
			c = resume(r.w[1]);
			if (c == null) return err("10404", "该简历不存在");
			String name = r.p("resumeName") != null ? r.p("resumeName") : r.w[2];
			if (blank(name)) return err("10400", "请填写简历名称");
			c.resumeName = name; c.updated = System.currentTimeMillis();
			return ok("简历名称修改成功", null);
		}
		// From here seg[1] must name a resume; an unknown one on a longer path is a 404 envelope,
		// while a two-segment path falls through to site().
		if (c == null) return r.seg.length > 2 ? err("10404", "该简历不存在") : null;
		if (r.at("GET", "/resume/{}/full")) {
			JsonObject o = G.toJsonTree(c).getAsJsonObject();
			// Internal and list-only fields are dropped and integrity is added.
			for (String k : new String[] {"pid", "days", "updDays", "time", "updated", "jobNature", "headImageUrl", "deafultResume", "downloadNumber"}) o.remove(k);
			o.addProperty("integrity", integrity(c));
			// Work entries drop the school fields; education entries keep theirs, and Gson leaves
			// out whichever fields are null.
			for (JsonElement e : o.getAsJsonArray("experiences")) { e.getAsJsonObject().remove("schoolName"); e.getAsJsonObject().remove("profession"); }
			return ok(o);
		}
		if (r.at("PUT", "/resume/{}/refresh")) { c.updated = System.currentTimeMillis(); return ok("简历刷新成功", null); }
		if (r.at("PUT", "/resume/{}/default")) {
			// Exactly one of the owner's resumes ends up flagged.
			for (Resume x : resumes(c.pid)) x.deafultResume = x == c ? 1 : 0;
			return ok("已设为默认简历", null);
		}
		if (r.at("PUT", "/resume/{}/public")) {
			String s = secretOf(r.p("secretStatus"));
			if (s == null) return err("10400", "公开程度不正确");
			c.secretStatus = s;
			return ok("设置成功", null);
		}
		if (r.at("DELETE", "/resume/{}/delete")) {
			S.resumes.remove(c);
			List<Resume> rest = resumes(c.pid);
			// If the deleted resume was the default, the owner's first remaining resume in list
			// order takes over.
			if (c.deafultResume == 1 && !rest.isEmpty()) rest.get(0).deafultResume = 1;
			return ok("简历删除成功", null);
		}
		if (r.at("PUT", "/resume/{}/update")) {
			// A resumeName that is sent must not be blank; leaving it out keeps the old name.
			if (r.p.containsKey("resumeName") && blank(r.p("resumeName"))) return err("10400", "请填写简历名称");
			fill(c, r);
			return ok("简历保存成功", null);
		}
		if (r.at("POST", "/resume/{}/updateHeadImage")) {
			String url = upload(r);
			if (url == null) return err("10400", "图片上传失败");
			c.headImageUrl = url;
			return ok("上传成功", url);
		}
		// experience and education share the code below; work picks the list, the parameters read
		// and the message wording.
		boolean work = r.seg.length > 2 && r.seg[2].equals("experience");
		if (!work && !(r.seg.length > 2 && r.seg[2].equals("education"))) return null;
		List<Exp> list = work ? c.experiences : c.educations;
		String kind = work ? "工作经历" : "教育经历";
		Exp e = null;
		// An entry id is read only on five-segment paths, the update and delete routes.
		if (r.seg.length == 5) for (Exp x : list) if (x.id.equals(r.seg[3])) e = x;
		if (r.at("DELETE", "/resume/{}/" + r.seg[2] + "/{}/delete")) {
			if (e == null) return err("10404", kind + "不存在");
			list.remove(e); c.updated = System.currentTimeMillis();
			return ok(kind + "删除成功", null);
		}
		boolean create = r.at("POST", "/resume/{}/" + r.seg[2] + "/create");
		if (!create && !r.at("POST", "/resume/{}/" + r.seg[2] + "/{}/update")) return null;
		if (!create && e == null) return err("10404", kind + "不存在");
		// Work reads companyName and position, education schoolName and profession; startDate is
		// required and endDate optional.
		String a = work ? r.p("companyName") : r.p("schoolName"), b = work ? r.p("position") : r.p("profession"), from = r.p("startDate"), to = r.p("endDate");
		if (a == null || b == null || from == null) return err("10400", "请将" + kind + "填写完整");
		// Dates compare as text, which orders same-format dates: an end of 2014-12 before a start
		// of 2015-03 is refused.
		if (to != null && to.compareTo(from) < 0) return err("10400", "结束时间不能早于开始时间");
		// A new entry joins the list, and an existing one is changed, only after validation, so a
		// refused request leaves the resume as it was.
		if (create) { e = new Exp(); e.id = id(); list.add(e); }
		if (work) { e.companyName = a; e.position = b; e.workDescription = r.p("workDescription"); } else { e.schoolName = a; e.profession = b; }
		e.startDate = from; e.endDate = to; c.updated = System.currentTimeMillis();
		return ok(kind + "保存成功", e.id);
	}

	/**
	 * The pid and secretKey pair the app sends back as headers, where me() checks one against the
	 * other.
	 */
	static Map<String, Object> session(User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("pid", u.pid); m.put("secretKey", u.secretKey);
		return m;
	}
	/**
	 * A random non-negative 63-bit value in upper-case hex, at most 16 characters.
	 */
	static String newKey() { return Long.toHexString(RND.nextLong() & Long.MAX_VALUE).toUpperCase(); }
	/**
	 * 6 to 20 letters, digits or underscores; the repeat is compared only when sent.
	 */
	static String pwdError(String p, String again) {
		if (p == null || !p.matches("[A-Za-z0-9_]{6,20}")) return "密码须为6-20位字母、数字或下划线";
		return again != null && !again.equals(p) ? "两次输入的密码不一致" : null;
	}

	static User newUser(String mobile, String email, String password) {
		User u = new User();
		u.pid = "P" + id(); u.mobile = mobile; u.email = email; u.password = password; u.secretKey = newKey();
		// An 11-digit mobile keeps its first three and last four digits around ****; e-mail users
		// get the part before @.
		u.nickName = mobile != null ? mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) : email.substring(0, email.indexOf('@'));
		S.users.add(u);
		return u;
	}

	static Third third(String name, String pwd) {
		for (Third t : S.third) if (t.username.equals(name) && t.password.equals(pwd)) return t;
		return null;
	}

	/**
	 * Registration, sign-in, partner sign-in, password resets, feedback, logout and changes to the
	 * signed-in user's e-mail, phone and password.
	 */
	static Object account(Req r) {
		// Without an appCode header the key is the text null, so all such apps share one e-mail
		// code.
		String appKey = String.valueOf(r.h("appCode"));
		if (r.at("POST", "/register/personal/code")) {
			String phone = r.p("cellphone");
			if (phone == null || !phone.matches("1[0-9]{10}")) return err("10400", "请输入正确的手机号码");
			// functionNo 2 asks for a reset code and needs a registered number; any other value is
			// a registration and needs an unused one.
			int fn = num(r.p("functionNo"), 1);
			User u = byAccount(phone);
			if (fn != 2 && u != null) return err("10355", "该手机号已被注册");
			if (fn == 2 && u == null) return err("10404", "该手机号尚未注册");
			code(phone, "SMS code");
			return ok("验证码已发送，请注意查收短信", null);
		}
		if (r.at("POST", "/register/email/code")) {
			// Four digits per app code, sent back in the reply itself and checked later by the
			// verify and e-mail reset routes.
			String c = String.format("%04d", RND.nextInt(10000));
			codes.put(appKey, c);
			System.out.println("[job-site server] e-mail check code for app " + appKey + ": " + c);
			return ok(c);
		}
		if (r.at("POST", "/register/verify")) {
			String type = r.p("registerType"), acc = r.p("account"), captcha = r.p("captcha");
			if (type == null) { // verifyCode: account + captcha only
				// Accepts the account's SMS code or the app's e-mail code and leaves either in
				// place.
				boolean good = captcha != null && (captcha.equals(codes.get(String.valueOf(acc))) || captcha.equals(codes.get(appKey)));
				return good ? ok("验证成功", null) : err("10356", "验证码错误");
			}
			boolean phone = "1".equals(type);
			if (acc == null || (phone ? !acc.matches("1[0-9]{10}") : !acc.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")))
				return err("10400", phone ? "请输入正确的手机号码" : "请输入正确的邮箱地址");
			if (byAccount(acc) != null) return err("10355", phone ? "该手机号已被注册" : "该邮箱已被注册");
			String pe = pwdError(r.p("password"), r.p("reConfrmPwd"));
			if (pe != null) return err("10357", pe);
			// Phone registrations check the SMS code for that number, e-mail ones the app's code,
			// ignoring case; the code is used up only on success.
			String want = codes.get(phone ? acc : appKey);
			if (captcha == null || !captcha.equalsIgnoreCase(String.valueOf(want))) return err("10356", "验证码错误");
			codes.remove(phone ? acc : appKey);
			User u = newUser(phone ? acc : null, phone ? null : acc, r.p("password"));
			// Success here has its own status, 10354 rather than 10200, and the reply carries the
			// new session.
			return env("10354", "注册成功", null, session(u));
		}
		if (r.at("POST", "/login/user")) {
			User u = byAccount(r.p("username"));
			if (u == null || !u.password.equals(r.p("password"))) return err("10403", "用户名或密码错误");
			return ok("登录成功", session(u));
		}
		if (r.at("POST", "/login/user/third")) {
			Third t = third(String.valueOf(r.p("username")), String.valueOf(r.p("password")));
			if (t == null) return err("10403", "用户名或密码错误");
			return ok("登录成功", session(user(t.pid)));
		}
		if (r.at("GET", "/staticData/getThirdLoginUrl")) return ok(H4 + "/thirdLogin");
		// Any verb: without a username it shows the form; a matching username and password give a
		// page that hands a one-time code to the app's JavaScript interface.
		if (r.at("*", "/thirdLogin")) {
			String name = r.p("username"), msg = "";
			if (name != null) {
				Third t = third(name, String.valueOf(r.p("password")));
				if (t != null) {
					// code() also files the code under the user name, so lastCode(name) returns
					// it.
					String c = code(name, "partner sign-in code");
					thirdCodes.put(c, t.pid);
					return html(r, "登录成功", "<p>登录成功，正在返回…</p><script>window.loginInterface.getThirdLoginCode('" + c + "');</script>");
				}
				msg = "<p style=\"color:#c00\">用户名或密码错误</p>";
			}
			return html(r, "合作网站登录", "<h3>合作网站账号登录</h3>" + msg + "<form method=\"post\" action=\"thirdLogin\">"
					+ "<p>用户名 <input name=\"username\"></p><p>密码 <input name=\"password\" type=\"password\"></p><p><button type=\"submit\">登录</button></p></form>");
		}
		if (r.at("GET", "/mine/getSecretKey")) {
			// Removing the code makes it one-time; an unknown or reused code is refused.
			String pid = thirdCodes.remove(String.valueOf(r.p("code")));
			return pid == null ? err("10403", "登录已失效，请重新登录") : ok(session(user(pid)));
		}
		if (r.at("POST", "/register/personal/reset/email")) {
			// Checked against the app's e-mail code, which stays valid afterwards.
			if (r.p("captcha") == null || !r.p("captcha").equalsIgnoreCase(String.valueOf(codes.get(appKey)))) return err("10356", "验证码错误");
			User u = byAccount(r.p("email"));
			if (u == null || u.email == null) return err("10404", "该邮箱尚未注册");
			// Re plus six digits, recorded in sent so lastCode(email) returns it.
			u.password = "Re" + String.format("%06d", RND.nextInt(1000000));
			sent.put(u.email, u.password);
			System.out.println("[job-site server] reset password mailed to " + u.email + ": " + u.password);
			return ok("密码重置邮件已发送", null);
		}
		if (r.at("POST", "/register/personal/reset/phone/verify")) {
			String m = r.p("mobile");
			if (m == null || r.p("captcha") == null || !r.p("captcha").equals(codes.get(m))) return err("10356", "验证码错误");
			// The two reset steps must come in order: this one marks the number, the next needs
			// the mark and clears it along with the SMS code.
			verified.add(m);
			return ok("验证成功", null);
		}
		if (r.at("POST", "/register/personal/reset/phone")) {
			String m = r.p("mobile");
			User u = byAccount(m);
			if (u == null) return err("10404", "该手机号尚未注册");
			if (!verified.contains(m)) return err("10356", "请先验证手机号码");
			String pe = pwdError(r.p("newPwd"), r.p("confirmNewPwd"));
			if (pe != null) return err("10357", pe);
			u.password = r.p("newPwd"); verified.remove(m); codes.remove(m);
			return ok("密码重置成功", null);
		}
		if (r.at("POST", "/about/feedback")) {
			if (blank(r.p("comment"))) return err("10400", "请填写反馈内容");
			Map<String, String> m = new LinkedHashMap<>();
			m.put("contact", r.p("contact")); m.put("comment", r.p("comment")); m.put("time", String.valueOf(System.currentTimeMillis()));
			feedback.add(m);
			System.out.println("[job-site server] feedback: " + m);
			return ok("感谢您的反馈", null);
		}
		// Checks only that the pid exists; no state changes.
		if (r.at("POST", "/user/logout/{}")) return user(r.w[0]) == null ? err("10404", "用户不存在") : ok("已退出登录", null);
		// Only these three need a signed-in user; anything else falls through to the next group.
		boolean mine = r.at("POST", "/user/personal/update/email") || r.at("POST", "/user/personal/update/phone") || r.at("POST", "/user/personal/update/pwd");
		if (!mine) return null;
		User u = me(r);
		if (u == null) return NEED_LOGIN;
		if (r.at("POST", "/user/personal/update/email")) {
			String e = r.p("newEmail");
			if (e == null || !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("10400", "请输入正确的邮箱地址");
			User o = byAccount(e);
			// An address already held by the same user is allowed; someone else's is refused.
			if (o != null && o != u) return err("10355", "该邮箱已被使用");
			u.email = e;
			return ok("邮箱修改成功", e);
		}
		if (r.at("POST", "/user/personal/update/phone")) {
			String m = r.p("newPhone");
			if (m == null || !m.matches("1[0-9]{10}")) return err("10400", "请输入正确的手机号码");
			User o = byAccount(m);
			if (o != null && o != u) return err("10355", "该手机号已被使用");
			// The code for the new number comes from /register/personal/code, which issues one
			// only for a number not yet registered.
			if (r.p("validCode") == null || !r.p("validCode").equals(codes.get(m))) return err("10356", "验证码错误");
			codes.remove(m); u.mobile = m;
			return ok("手机号码修改成功", m);
		}
		// Reached only by /update/pwd, the last of the three routes.
		if (!u.password.equals(r.p("oldPassword"))) return err("10403", "原密码错误");
		String pe = pwdError(r.p("newPassword"), r.p("confirmNewPassword"));
		if (pe != null) return err("10357", pe);
		u.password = r.p("newPassword");
		// The reply carries the unchanged secretKey.
		return ok("密码修改成功", u.secretKey);
	}
}
