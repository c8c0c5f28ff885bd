/*
 * Serves the SDK's HTTP calls from one object in this JVM. handle() routes each request by path,
 * parses the form body, and runs the action inside synchronized(this), the same monitor the test
 * methods take, so requests and test calls never interleave on the maps. All accounts, sessions,
 * codes and orders live only in those maps and are gone when the JVM exits, unlike a real backend
 * that keeps its accounts. start() publishes the address in the system property privilin.server
 * because the port changes on every run.
 */
package com.privilin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * 替身服务器：a plain stand-in for the SDK's sign-in and billing backend, in memory.
 * <p>
 * It listens on 127.0.0.1 (a free port) and answers:
 * <ul>
 * <li>{@code /ac}: the 41 protocol actions (the last pair {@code a} names the action), in the envelope
 * {@code {"resultcode":int,"error":"…","result":{…}}}; 1000 success, 1001 business failure, 1002 bad
 * signature or unknown action, 1003 missing or dead session, 1004 voucher used or expired, 1010 repeated order;</li>
 * <li>{@code /qzone}: the Qzone/cloud API (the pair {@code method} names the call), in the envelope
 * {@code {"return_code":int,"error_message":"…","result":{…}}};</li>
 * <li>{@code /actionlog}: client_action_log, accepted (nothing is kept);</li>
 * <li>{@code /pay/<orderid>} and {@code /alipay/sign}: plain pages; nothing happens on them.</li>
 * </ul>
 * Every answer is computed from the request and the state kept here (accounts, sessions, codes, coins,
 * vouchers, props, messages, orders). Money from outside never arrives: orders paid by Alipay, WeChat,
 * UnionPay or card stay unpaid (status "0") until test code calls {@link #markPaid}; coins start at 0 and
 * only {@link #addCoins} (test code) adds them. Each verification code issued goes to {@link #inbox} as the
 * SMS or e-mail would show it (the host prints it); a test may also read it with {@link #lastCode}. The
 * seed file ({@code stubs/seed.json}, or the system property {@code privilin.seed}) gives the one app
 * config and the gifts of new accounts.
 * <p>
 * Request signing (the plain scheme shared with ZHEngyptor): the signed pairs are all pairs before
 * {@code sign} (among them {@code sk}=K); sorted by name, written {@code name=value}, joined by
 * {@code &}, followed by {@code &key=S-K}, S being the signing secret (the system property
 * {@code privilin.sign.secret}, {@code standin} when unset); {@code sign} is the lower-case MD5 hex of that text.
 */
public final class StandInServer {

	/** Key name K per action (wire.md §2.4); "-" means the action is not signed. */
	private static final Map<String, String> KEYS = new HashMap<String, String>();

	static {
		String table = "loginin:skm third_fast_login:skm editpwd:skm check_yun_token:skm register:uks guest_loginin:uks "
				+ "phone_reg_get:uks action_analysis:uks alipay_sign:uks get_alipay_sign_status:uks get_user_info:uks "
				+ "get_vouchers:uks get_voucher_total_num:uks get_message_list:uks update_message_status:uks "
				+ "use_recharge_voucher:uks get_voucher:uks phone_reg_new:xks lost_pass:xks send_code:xks safe_up:xks "
				+ "init_sdk:dkl loginout:sm check_token:cp dot_remind:evd getprops:evd get_back_money:evd "
				+ "custom_calculate:evd money:gdp alipay_sign_order:rj dorder:rj xorder_consume:jx gtdorder:qm gtorder:ik "
				+ "corder:qh order_verify:js xflog:pl czlog:fv getactivity:sn get_preferential_activity:sn data_analysis:-";
		for (String entry : table.split(" ")) {
			String[] kv = entry.split(":");
			KEYS.put(kv[0], kv[1]);
		}
	}

	private static final long DAY = 24L * 3600 * 1000;
	private static StandInServer shared;

	/** Where the codes issued are sent: the player's phone or mailbox. */
	public volatile Consumer<String> inbox = System.out::println;

	private final HttpServer http;
	private final String base;
	private final JSONObject seed;
	private final JSONObject app;
	private long seq;
	/** Text sent as {@code error} with a 1000 answer (order_verify, gtdorder); reset per request. */
	private String okText;

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> vtokens = new HashMap<String, String>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, String> mkeys = new HashMap<String, String>();
	private final Map<String, Voucher> vouchers = new LinkedHashMap<String, Voucher>();
	/** Claimable vouchers (get_voucher) by id "VT<n>", and the claims made as "id|mid". */
	private final Map<String, JSONObject> templates = new LinkedHashMap<String, JSONObject>();
	private final Set<String> claims = new HashSet<String>();
	private final Map<String, Prop> props = new LinkedHashMap<String, Prop>();
	private final List<Message> messages = new ArrayList<Message>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();

	private static final class Account {
		String mid, loginName, nickname, password, mobile, email, guestKey, openKey, token, vtoken;
		BigDecimal coins = BigDecimal.ZERO, recharged = BigDecimal.ZERO;
		boolean aliSigned;

		boolean is(String id) {
			return id.equals(mid) || id.equals(loginName) || id.equals(mobile) || id.equals(email);
		}
	}

	private static final class Code {
		String code, purpose;
		long sentAt;
		boolean used;
	}

	private static final class Voucher {
		String id, owner, title, kind, appNum, appName;
		BigDecimal amount;
		long begin, end;
		boolean used;
	}

	private static final class Prop {
		String id, mid, type, title, scale, rule, state = "1";
		long begin, end;
	}

	private static final class Message {
		int id, type;
		String mid, refId;
		/** The image_and_text_message fields of a type 0/1 message, as in the seed. */
		JSONObject text;
		long pushTime;
		final Set<String> readBy = new HashSet<String>(), shownTo = new HashSet<String>();
	}

	private static final class Order {
		String id, kind, mid, appId, gameOrderId, payType, voucherId, propId, goodsName, goodsDesc, status = "0";
		BigDecimal amount, fee, bonus = BigDecimal.ZERO;
		long created;
	}

	/** A refused request: its code, its text and, for the consume actions, its result object. */
	private static final class Fail extends Exception {
		final int code;
		final JSONObject result;

		Fail(int code, String msg) {
			this(code, msg, null);
		}

		Fail(int code, String msg, JSONObject result) {
			super(msg);
			this.code = code;
			this.result = result;
		}
	}

	/** The form pairs in body order, and the first value of each name. */
	private static final class Req {
		final List<String[]> pairs = new ArrayList<String[]>();
		final Map<String, String> map = new HashMap<String, String>();

		String get(String name) {
			String v = map.get(name);
			return v == null ? "" : v;
		}
	}

	// ------------------------------------------------------------------ start and test seams

	/** Starts the one shared instance of this JVM (if none runs), sets {@code privilin.server} and returns it. */
	public static synchronized StandInServer start() {
		if (shared == null) {
			try {
				shared = new StandInServer();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		System.setProperty("privilin.server", shared.base);
		return shared;
	}

	/** {@code http://127.0.0.1:<port>}, no trailing slash. */
	public String url() {
		return base;
	}

	/** Test code only: the money of order {@code orderId} has arrived. Recharges add coins (plus the bonus). */
	public synchronized void markPaid(String orderId) {
		Order o = orders.get(orderId);
		if (o == null) throw new IllegalArgumentException("no order " + orderId);
		if (!"0".equals(o.status)) return;
		o.status = "1";
		Account a = accounts.get(o.mid);
		if ("RECHARGE".equals(o.kind)) {
			a.coins = a.coins.add(o.amount).add(o.bonus);
			a.recharged = a.recharged.add(o.amount);
		}
		if (o.voucherId != null && vouchers.containsKey(o.voucherId)) vouchers.get(o.voucherId).used = true;
		if (o.propId != null && props.containsKey(o.propId)) props.get(o.propId).state = "2";
	}

	/** Test code only: adds {@code amount} coins to the account named by login name, phone, e-mail or mid. */
	public synchronized void addCoins(String loginNameOrMid, String amount) {
		Account a = find(loginNameOrMid);
		if (a == null) throw new IllegalArgumentException("no account " + loginNameOrMid);
		a.coins = a.coins.add(new BigDecimal(amount));
	}

	/**
	 * The game's server registers the order that the game is about to pay (server to server, for
	 * any app); the start and tests play the game server's part.
	 */
	public synchronized void registerGameOrder(String gameOrderId, String money) {
		Order o = new Order();
		o.id = "SO" + (1000000 + next());
		o.kind = "GAME";
		o.gameOrderId = gameOrderId;
		o.amount = o.fee = new BigDecimal(money);
		o.created = now();
		orders.put(o.id, o);
	}

	/** The last verification code issued for a phone or e-mail (what the user would read), or null. */
	public synchronized String lastCode(String contact) {
		Code c = codes.get(contact);
		return c == null ? null : c.code;
	}

	/** Test code only: the user has texted one-key registration key {@code mkey} from {@code phone}. */
	public synchronized void markSmsReceived(String mkey, String phone) {
		if (!mkeys.containsKey(mkey)) throw new IllegalArgumentException("no mkey " + mkey);
		mkeys.put(mkey, phone);
	}

	/** Test code only: the user has signed (or cancelled) the Alipay password-free agreement. */
	public synchronized void setAlipaySigned(String loginNameOrMid, boolean signed) {
		Account a = find(loginNameOrMid);
		if (a == null) throw new IllegalArgumentException("no account " + loginNameOrMid);
		a.aliSigned = signed;
	}

	// ------------------------------------------------------------------ transport

	private StandInServer() throws Exception {
		String path = System.getProperty("privilin.seed", "stubs/seed.json");
		File f = new File(path);
		seed = f.isFile() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
				: new JSONObject();
		JSONObject cfg = seed.optJSONObject("app");
		app = cfg == null ? new JSONObject() : cfg;
		JSONArray list = seed.optJSONArray("voucher_templates");
		for (int i = 0; list != null && i < list.length(); i++) templates.put("VT" + next(), list.getJSONObject(i));
		list = seed.optJSONArray("broadcast_messages");
		for (int i = 0; list != null && i < list.length(); i++) newTextMessage(list.getJSONObject(i), null);
		// Port 0 lets the operating system pick a free port, and only the loopback address is
		// bound, so only this machine can reach the server and its address differs on each run,
		// unlike a real backend at a fixed address; the daemon worker threads let the JVM exit
		// without stopping the server.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = "application/json; charset=UTF-8";
			String out;
			int status = 200;
			synchronized (this) {
				okText = "";
				if (path.equals("/ac")) {
					out = ac(parse(body));
				} else if (path.startsWith("/qzone")) {
					out = qzone(parse(body));
				} else if (path.equals("/actionlog")) {
					out = actionLog(parse(body));
				} else if (path.startsWith("/pay/") || path.equals("/alipay/sign")) {
					out = page(path, ex.getRequestURI().getQuery());
					type = "text/html; charset=UTF-8";
				} else {
					out = "not found";
					type = "text/plain; charset=UTF-8";
					status = 404;
				}
			}
			byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// the exchange is closed below
			}
		} finally {
			ex.close();
		}
	}

	private static Req parse(byte[] body) throws Exception {
		Req r = new Req();
		String text = new String(body, StandardCharsets.UTF_8);
		for (String part : text.split("&")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
			r.pairs.add(new String[] { name, value });
			if (!r.map.containsKey(name)) r.map.put(name, value);
		}
		return r;
	}

	// ------------------------------------------------------------------ /ac

	private String ac(Req r) throws Exception {
		String a = r.get("a");
		int code = 1000;
		String error;
		JSONObject result;
		try {
			String key = KEYS.get(a);
			if (key == null) throw new Fail(1002, "未知的请求");
			if (!key.equals("-") && !signOk(r.pairs, key)) throw new Fail(1002, "签名错误");
			result = dispatch(a, r);
			error = okText;
		} catch (Fail f) {
			code = f.code;
			error = f.getMessage();
			result = f.result != null ? f.result : new JSONObject();
			// The two consume parsers read result.result on 1001; "5" means "balance too low".
			if (code == 1001 && !result.has("result") && (a.equals("alipay_sign_order") || a.equals("xorder_consume"))) {
				result.put("result", "0");
			}
		}
		return o("resultcode", code, "error", error, "result", result).toString();
	}

	private boolean signOk(List<String[]> pairs, String key) throws Exception {
		int at = -1;
		for (int i = 0; i < pairs.size() && at < 0; i++) if (pairs.get(i)[0].equals("sign")) at = i;
		if (at < 0) return false;
		List<String[]> signed = new ArrayList<String[]>(pairs.subList(0, at));
		boolean keyed = false;
		for (String[] p : signed) keyed |= p[0].equals("sk") && p[1].equals(key);
		if (!keyed) return false;
		signed.sort((x, y) -> x[0].compareTo(y[0]));
		StringBuilder canon = new StringBuilder();
		for (String[] p : signed) canon.append(canon.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
		canon.append("&key=").append(System.getProperty("privilin.sign.secret", "standin")).append('-').append(key);
		return md5(canon.toString()).equals(pairs.get(at)[1]);
	}

	private JSONObject dispatch(String a, Req r) throws Exception {
		switch (a) {
		case "init_sdk": return initSdk(r);
		case "register": return register(r);
		case "loginin": return userPayload(login(find(r.get("e2")), r.get("3h"), r.get("tt")), true, true);
		case "guest_loginin": return guestLogin(r);
		case "third_fast_login": return weixinLogin(r);
		case "phone_reg_new": return phoneRegNew(r);
		case "phone_reg_get": return phoneRegGet(r);
		case "loginout": return logout(r);
		case "check_token": return checkToken(r);
		case "check_yun_token": return checkYunToken(r);
		case "editpwd": return editPassword(r);
		case "send_code": return sendCode(r);
		case "safe_up": return bindContact(r);
		case "lost_pass": return lostPassword(r);
		case "get_user_info": return userPayload(session(r, "token", "un"), false, false);
		case "dot_remind": return redDot(r);
		case "money": return o("money", money(session(r, "tqa", "ftp").coins));
		case "get_vouchers": return voucherPage(r);
		case "get_voucher_total_num":
			return o("voucher_total_num", String.valueOf(voucherList(session(r, "token", "un"), r).size()));
		case "get_voucher": return claimVoucher(r);
		case "use_recharge_voucher": return useRechargeVoucher(r);
		case "getprops": return propsPage(r);
		case "get_message_list": return messagePage(r);
		case "update_message_status": return readMessage(r);
		case "alipay_sign": return alipaySign(r);
		case "get_alipay_sign_status": return alipaySignStatus(r);
		case "data_analysis":
		case "action_analysis": return record(r);
		case "alipay_sign_order": return consumeByAgreement(r);
		case "xorder_consume": return consumeCoins(r);
		case "dorder": return directOrder(r);
		case "gtdorder": return directOrderQuery(r);
		case "gtorder": return consumeOrderQuery(r);
		case "corder": return rechargeOrder(r);
		case "order_verify": return rechargeVerify(r);
		case "get_back_money": return o("back_moneys", "送" + plain(bonusFor(r, "ncm")) + "元");
		case "custom_calculate": return o("back_money", "送" + plain(bonusFor(r, "csd")) + "元");
		case "getactivity": return rechargeBanner();
		case "get_preferential_activity": return preferentialActivity(r);
		case "xflog": return consumeRecords(r);
		case "czlog": return rechargeRecords(r);
		default: throw new Fail(1002, "未知的请求");
		}
	}

	// ------------------------------------------------------------------ sign-in actions

	private JSONObject initSdk(Req r) throws Exception {
		JSONObject res = o("forced_up", "1".equals(app.optString("forced_up")) ? "1" : "0",
				"phone", app.optString("phone"), "pay_custom_service", app.optString("pay_custom_service"),
				"sphone", app.optString("sphone"), "show_g_btn", app.optString("show_g_btn", "1"),
				"show_wx_btn", app.optString("show_wx_btn", "0"), "is_support_haimabi", app.optString("is_support_haimabi", "1"),
				"pay_types", payTypes());
		if (!app.optString("latest_version").isEmpty()) {
			res.put("info", o("version", app.optString("latest_version"), "app_webview_url", app.optString("webview_url")));
		}
		JSONObject notice = app.optJSONObject("notice");
		if (notice != null) {
			String url = notice.optString("url"); // a path in the seed is a page of this server
			res.put("activity", o("title", notice.optString("title"), "content", notice.optString("content"),
					"url", url.startsWith("/") ? base + url : url));
		}
		JSONArray infos = new JSONArray();
		for (Message m : messages) if (m.mid == null && m.type <= 1) infos.put(messageJson(m));
		res.put("message_infos", infos);
		return res;
	}

	private JSONObject register(Req r) throws Exception {
		String name = r.get("cs2");
		if (name.isEmpty()) throw new Fail(1001, "请输入用户名");
		if (find(name) != null) throw new Fail(1001, "用户名已存在");
		if (r.get("kxk").isEmpty()) throw new Fail(1001, "请输入密码");
		Account a = newAccount(name, name);
		a.password = r.get("kxk");
		newSession(a);
		return userPayload(a, true, true);
	}

	private JSONObject guestLogin(Req r) throws Exception {
		String key = r.get("ixq") + "|" + r.get("uu");
		Account a = null;
		for (Account x : accounts.values()) if (key.equals(x.guestKey)) a = x;
		if (a == null) {
			a = newAccount(null, null);
			a.loginName = "guest" + a.mid;
			a.nickname = "游客" + a.mid;
			a.guestKey = key;
		}
		newSession(a);
		return userPayload(a, true, true);
	}

	private JSONObject weixinLogin(Req r) throws Exception {
		if (!"2".equals(r.get("third_auth_type"))) throw new Fail(1001, "不支持的登录方式");
		Account a = thirdAccount("wx", openId(r.get("auth_result")));
		newSession(a);
		JSONObject res = userPayload(a, true, true);
		res.put("real_loginname", a.loginName);
		return res;
	}

	private JSONObject phoneRegNew(Req r) throws Exception {
		String mkey = "MK" + next();
		mkeys.put(mkey, "");
		return o("mkey", mkey);
	}

	private JSONObject phoneRegGet(Req r) throws Exception {
		String phone = mkeys.get(r.get("px"));
		if (phone == null) throw new Fail(1001, "注册码无效");
		if (phone.isEmpty()) throw new Fail(1001, "还未收到短信，请稍后再试");
		mkeys.remove(r.get("px"));
		Account a = find(phone);
		if (a == null) {
			a = newAccount(phone, phone);
			a.mobile = phone;
		}
		newSession(a);
		return o("token", a.token, "money", money(a.coins), "levelid", level(a), "mobile", nz(a.mobile),
				"loginname", a.loginName, "mid", a.mid, "vtoken", a.vtoken);
	}

	private JSONObject logout(Req r) throws Exception {
		endSession(session(r, "tcp", "pq"));
		return new JSONObject();
	}

	private JSONObject checkToken(Req r) throws Exception {
		session(r, "ad", "dc");
		return o("status", "1");
	}

	private JSONObject checkYunToken(Req r) throws Exception {
		Account a = find(r.get("e2"));
		if (a == null || r.get("tt").isEmpty() || !r.get("tt").equals(a.token)) throw new Fail(1001, "登录已失效，请重新登录");
		newSession(a);
		return o("login_name", a.loginName, "token", a.token);
	}

	private JSONObject editPassword(Req r) throws Exception {
		Account a = session(r, "tk", "x2");
		if (a.password == null || !a.password.equals(r.get("uh"))) throw new Fail(1001, "原密码错误");
		if (r.get("we").isEmpty()) throw new Fail(1001, "请输入新密码");
		a.password = r.get("we");
		return new JSONObject();
	}

	private JSONObject sendCode(Req r) throws Exception {
		String contact = r.get("vo");
		String purpose = r.get("pl");
		Account a = null;
		if ("1".equals(purpose)) {
			a = session(r, "token", "dd");
		} else if (!"2".equals(purpose)) {
			throw new Fail(1001, "验证码类型错误");
		}
		issueCode(contact, purpose, a, 6);
		return new JSONObject();
	}

	private JSONObject bindContact(Req r) throws Exception {
		Account a = session(r, "token", "dv");
		String contact = r.get("qq");
		Code c = checkCode(contact, "1", r.get("ee"));
		bind(a, contact, r.get("sf"), r.get("ctg"));
		c.used = true;
		return o("levelid", level(a), "show_g_btn", app.optString("show_g_btn", "1"));
	}

	private JSONObject lostPassword(Req r) throws Exception {
		Code c = checkCode(r.get("vo"), "2", r.get("dd"));
		resetPassword(r.get("vo"), r.get("ss"), r.get("cc"));
		c.used = true;
		return new JSONObject();
	}

	// ------------------------------------------------------------------ user centre actions

	private JSONObject redDot(Req r) throws Exception {
		Account a = optSession(r, "token", "un");
		int n = 0;
		for (Prop p : props.values()) if (a != null && a.mid.equals(p.mid) && usable(p)) n++;
		return o("props_num", String.valueOf(n));
	}

	private JSONObject voucherPage(Req r) throws Exception {
		List<Voucher> list = voucherList(session(r, "token", "un"), r);
		int page = Math.max(0, intOf(r.get("pm"), 0));
		JSONArray rows = new JSONArray();
		for (int i = page * 10; i < Math.min(list.size(), page * 10 + 10); i++) rows.put(voucherJson(list.get(i)));
		return o("total_page_num", String.valueOf((list.size() + 9) / 10), "voucher_num", String.valueOf(list.size()),
				"voucher_list", rows);
	}

	private JSONObject claimVoucher(Req r) throws Exception {
		Account a = session(r, "token", "un");
		JSONObject t = templates.get(r.get("vi"));
		if (t == null) throw new Fail(1001, "代金券不存在");
		if (!claims.add(r.get("vi") + "|" + a.mid)) throw new Fail(1004, "代金券已领取");
		return voucherJson(newVoucher(t, a.mid));
	}

	private JSONObject useRechargeVoucher(Req r) throws Exception {
		Account a = session(r, "token", "un");
		Voucher v = vouchers.get(r.get("vi"));
		if (v == null || !a.mid.equals(v.owner) || !"2".equals(v.kind)) throw new Fail(1001, "代金券不存在");
		if (v.used || now() > v.end) throw new Fail(1004, "代金券已使用或已过期");
		v.used = true;
		a.coins = a.coins.add(v.amount);
		return o("money", money(a.coins));
	}

	private JSONObject propsPage(Req r) throws Exception {
		Account a = session(r, "token", "un");
		int size = Math.max(1, intOf(r.get("lt"), 10));
		int page = Math.max(1, intOf(r.get("pn"), 1)) - 1;
		List<Prop> list = new ArrayList<Prop>();
		for (Prop p : props.values()) if (a.mid.equals(p.mid)) list.add(p);
		JSONArray rows = new JSONArray();
		for (int i = page * size; i < Math.min(list.size(), page * size + size); i++) {
			Prop p = list.get(i);
			JSONObject info = propJson(p);
			info.remove("prop_type");
			rows.put(o("prop_type", p.type, "prop_info", info));
		}
		return o("props_list", rows);
	}

	private JSONObject messagePage(Req r) throws Exception {
		Account a = session(r, "token", "un");
		String status = r.get("mss");
		List<Message> list = new ArrayList<Message>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			boolean read = m.readBy.contains(a.mid);
			if (visible(m, a) && (!"0".equals(status) || !read) && (!"1".equals(status) || read)) list.add(m);
		}
		int page = Math.max(0, intOf(r.get("pm"), 0));
		JSONArray rows = new JSONArray();
		for (int i = page * 10; i < Math.min(list.size(), page * 10 + 10); i++) rows.put(messageJson(list.get(i)));
		return o("message_total_num", String.valueOf(list.size()),
				"message_total_page_num", String.valueOf((list.size() + 9) / 10), "message_infos", rows);
	}

	private JSONObject readMessage(Req r) throws Exception {
		Account a = session(r, "token", "un");
		Message found = null;
		for (Message m : messages) if (String.valueOf(m.id).equals(r.get("mn")) && visible(m, a)) found = m;
		if (found == null) throw new Fail(1001, "消息不存在");
		found.readBy.add(a.mid);
		return o("unread_message_num", String.valueOf(unread(a)));
	}

	private JSONObject alipaySign(Req r) throws Exception {
		Account a = session(r, "token", "un");
		return o("url", URLEncoder.encode(base + "/alipay/sign?mid=" + a.mid, "UTF-8"));
	}

	private JSONObject alipaySignStatus(Req r) throws Exception {
		Account a = session(r, "token", "un");
		if (!a.aliSigned) return o("status", "0");
		return o("status", "1", "title", app.optString("alipay_auth_title", "支付宝免密支付"),
				"msg", "已开通支付宝免密支付");
	}

	/** An analytics or action log: accepted; nothing reads it, so nothing is kept. */
	private JSONObject record(Req r) {
		return new JSONObject();
	}

	// ------------------------------------------------------------------ billing actions

	private JSONObject consumeByAgreement(Req r) throws Exception {
		Account a = session(r, "zc", "yx");
		BigDecimal amount = positive(r.get("mm"));
		for (Order o : orders.values()) {
			if (!r.get("cc").isEmpty() && r.get("cc").equals(o.gameOrderId) && r.get("wb").equals(o.appId)) {
				throw new Fail(1010, "订单重复");
			}
		}
		if (!a.aliSigned) throw new Fail(1001, "未开通免密支付", o("result", "0"));
		newOrder("CONSUME_AGREEMENT", a, r.get("wb"), r.get("cc"), amount, r.get("sw"), r.get("an")).payType = "ali_no_pwd";
		return new JSONObject();
	}

	private JSONObject consumeCoins(Req r) throws Exception {
		Account a = session(r, "tk", "gx");
		BigDecimal amount = positive(r.get("xz"));
		Voucher v = voucherFor(a, r.get("vi"), "1", r.get("sd"));
		BigDecimal cut = v == null ? BigDecimal.ZERO : v.amount.min(amount);
		BigDecimal need = amount.subtract(cut);
		if (a.coins.compareTo(need) < 0) throw new Fail(1001, "余额不足", o("result", "5"));
		a.coins = a.coins.subtract(need);
		Order o = newOrder("CONSUME_COIN", a, r.get("sd"), r.get("ud"), amount, r.get("wh"), r.get("cd"));
		o.fee = need;
		o.payType = "coin";
		o.status = "1";
		if (v != null) {
			v.used = true;
			o.voucherId = v.id;
		}
		return o("money", money(a.coins));
	}

	private JSONObject directOrder(Req r) throws Exception {
		Account a = session(r, "zc", "yx");
		BigDecimal amount = positive(r.get("mm"));
		checkPayType(r.get("pt"), amount);
		Voucher v = voucherFor(a, r.get("vi"), "1", r.get("wb"));
		BigDecimal cut = v == null ? BigDecimal.ZERO : v.amount.min(amount);
		Order o = newOrder("DIRECT", a, r.get("wb"), r.get("cc"), amount, r.get("sw"), r.get("an"));
		o.fee = amount.subtract(cut);
		o.payType = r.get("pt");
		o.voucherId = v == null ? null : v.id;
		JSONObject res = o("orderid", o.id, "pay_request_url", base + "/pay/" + o.id,
				"order_money_except_voucher_amount", money(o.fee));
		addWalletFields(res, o);
		return res;
	}

	private JSONObject directOrderQuery(Req r) throws Exception {
		Account a = session(r, "tk", "yx");
		Order o = findOrder(r.get("mn"), null);
		if (o == null || !a.mid.equals(o.mid)) throw new Fail(1001, "订单不存在");
		okText = "1".equals(o.status) ? "支付成功" : "订单未支付";
		return orderJson(o);
	}

	private JSONObject consumeOrderQuery(Req r) throws Exception {
		Order o = findOrder(r.get("ef"), r.get("gh"));
		if (o == null) throw new Fail(1001, "订单不存在");
		okText = "1".equals(o.status) ? "支付成功" : "订单未支付";
		return orderJson(o);
	}

	private JSONObject rechargeOrder(Req r) throws Exception {
		Account a = session(r, "gx", "fb");
		BigDecimal amount = positive(r.get("gl"));
		checkPayType(r.get("lz"), amount);
		BigDecimal bonus = bonusRule(amount);
		Prop card = null;
		if ("2".equals(r.get("rt"))) {
			card = props.get(r.get("ri"));
			if (!cards(a).contains(card)) throw new Fail(1001, "返利卡不可用");
			bonus = bonus.add(cardBonus(card, amount));
		}
		Order o = newOrder("RECHARGE", a, r.get("ls"), "", amount, "平台币充值", amount.toPlainString() + "元");
		o.bonus = bonus;
		o.payType = r.get("lz");
		o.propId = card == null ? null : card.id;
		JSONObject res = o("orderid", o.id, "money", money(amount), "pay_request_url", base + "/pay/" + o.id,
				"can_use_return_card", cards(a).isEmpty() ? "0" : "1");
		addWalletFields(res, o);
		return res;
	}

	private JSONObject rechargeVerify(Req r) throws Exception {
		Account a = session(r, "fj", "xml");
		Order o = orders.get(r.get("cq"));
		if (o == null || !a.mid.equals(o.mid) || !"RECHARGE".equals(o.kind)) throw new Fail(1001, "订单不存在");
		if (!"1".equals(o.status)) {
			okText = "订单未支付";
			return o("verify", "0");
		}
		okText = "充值成功";
		return put(vipJson(a), "verify", "1", "money", money(a.coins), "rewards", money(o.bonus));
	}

	private BigDecimal bonusFor(Req r, String amountKey) throws Exception {
		Account a = optSession(r, "token", "ln");
		BigDecimal amount = decimal(r.get(amountKey));
		if (amount == null || amount.signum() <= 0) return BigDecimal.ZERO;
		BigDecimal bonus = bonusRule(amount);
		Prop card = props.get(r.get("cbi"));
		return a != null && cards(a).contains(card) ? bonus.add(cardBonus(card, amount)) : bonus;
	}

	private JSONObject rechargeBanner() throws Exception {
		JSONObject b = app.optJSONObject("banner");
		if (b == null) throw new Fail(1001, "暂无活动");
		return o("title", b.optString("title"), "ltitle", b.optString("ltitle"), "banner", b.optString("banner"),
				"price", b.optString("price"));
	}

	private JSONObject preferentialActivity(Req r) throws Exception {
		Account a = optSession(r, "token", "un");
		List<Prop> cards = a == null ? new ArrayList<Prop>() : cards(a);
		Prop best = null;
		for (Prop p : cards) if (best == null || new BigDecimal(p.scale).compareTo(new BigDecimal(best.scale)) > 0) best = p;
		JSONObject card = best == null ? o("id", "", "name", "", "scale", "", "count", "0")
				: o("id", best.id, "name", best.title, "scale", best.scale, "count", String.valueOf(cards.size()));
		StringBuilder defprice = new StringBuilder();
		JSONArray actprice = new JSONArray();
		JSONArray presets = app.optJSONArray("presets");
		for (int i = 0; presets != null && i < presets.length(); i++) {
			String p = presets.getString(i);
			defprice.append(i == 0 ? "" : "|").append(p);
			actprice.put(new JSONArray().put("充" + p + "元").put("送" + plain(bonusRule(new BigDecimal(p))) + "元").put(p));
		}
		JSONObject b = app.optJSONObject("banner") == null ? new JSONObject() : app.optJSONObject("banner");
		JSONObject activity = o("title", b.optString("title"), "ltitle", b.optString("ltitle"),
				"defprice", defprice.toString(), "actprice", actprice.toString(), "vip_privilege", app.optString("vip_privilege"));
		return o("charge_back_card", card, "charge_back_activity", activity);
	}

	private JSONObject consumeRecords(Req r) throws Exception {
		Account a = session(r, "cd", "ct");
		JSONArray list = new JSONArray();
		for (Order o : orders.values()) {
			if (a.mid.equals(o.mid) && !"RECHARGE".equals(o.kind) && (r.get("aj").isEmpty() || r.get("aj").equals(o.appId))) {
				list.put(o("orderid", o.id, "time", time(o.created), "goods_name", nz(o.goodsName), "goods_desc", nz(o.goodsDesc),
						"amount", money(o.amount), "status_text", "1".equals(o.status) ? "已支付" : "未支付"));
			}
		}
		return o("total", String.valueOf(list.length()), "list", list);
	}

	private JSONObject rechargeRecords(Req r) throws Exception {
		Account a = session(r, "ab", "hf");
		JSONArray list = new JSONArray();
		for (Order o : orders.values()) {
			if (a.mid.equals(o.mid) && "RECHARGE".equals(o.kind)) {
				JSONObject type = payType(o.payType);
				list.put(o("orderid", o.id, "time", time(o.created), "pay_type_name", type == null ? o.payType : type.optString("name"),
						"gift", money(o.bonus), "amount", money(o.amount), "status_text", "1".equals(o.status) ? "已支付" : "未支付"));
			}
		}
		return o("total", String.valueOf(list.length()), "list", list);
	}

	// ------------------------------------------------------------------ /qzone and /actionlog

	private String qzone(Req r) throws Exception {
		int code = 1000;
		String error = "";
		JSONObject result;
		try {
			result = qzoneCall(r.get("method"), r);
		} catch (Fail f) {
			code = f.code;
			error = f.getMessage();
			result = new JSONObject();
		}
		return o("return_code", code, "error_message", error, "result", result).toString();
	}

	private JSONObject qzoneCall(String method, Req r) throws Exception {
		switch (method) {
		case "login":
			return qzoneUser(login(find(r.get("account")), r.get("password"), r.get("token")));
		case "send_code": {
			String type = r.get("type");
			Account a = "1".equals(type) ? qzoneSession(r) : null;
			if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) throw new Fail(1001, "验证码类型错误");
			issueCode(r.get("phone_or_email"), type, a, 4);
			return new JSONObject();
		}
		case "phone_register": {
			String mobile = r.get("mobile");
			Code c = checkCode(mobile, "3", r.get("code"));
			if (find(mobile) != null) throw new Fail(1001, "该手机号已注册");
			if (r.get("password").isEmpty()) throw new Fail(1001, "请输入密码");
			c.used = true;
			Account a = newAccount(mobile, mobile);
			a.mobile = mobile;
			a.password = r.get("password");
			newSession(a);
			return qzoneUser(a);
		}
		case "lost_password": {
			Code c = checkCode(r.get("phone_or_email"), "2", r.get("validation_code"));
			resetPassword(r.get("phone_or_email"), r.get("password"), r.get("password"));
			c.used = true;
			return new JSONObject();
		}
		case "bind": {
			Account a = qzoneSession(r);
			String contact = r.get("phone_or_email");
			Code c = checkCode(contact, "1", r.get("validation_code"));
			bind(a, contact, r.get("password"), r.get("password"));
			c.used = true;
			return o("safe_level", level(a));
		}
		case "get_third_fast_login_auth_info": {
			String ts = String.valueOf(now() / 1000);
			// The signature is the MD5 of the timestamp plus a fixed text held in this class; no
			// third-party service is consulted, so the value only shows that this server produced
			// the answer.
			String auth = "signature=" + md5(ts + "standin-qzone") + "&timestamp=" + ts;
			return o("auth_info", URLEncoder.encode(auth, "UTF-8"));
		}
		case "third_fast_login": {
			if (!"6".equals(r.get("third_auth_type"))) throw new Fail(1001, "不支持的登录方式");
			Account a = thirdAccount("qq", openId(r.get("auth_result")));
			newSession(a);
			return qzoneUser(a);
		}
		case "create_consume_order": {
			Account a = qzoneSession(r);
			BigDecimal amount = positive(r.get("money"));
			Order o = newOrder("QZONE", a, r.get("app_id"), r.get("user_order_id"), amount, r.get("goods_name"), r.get("goods_desc"));
			o.payType = r.get("pay_type");
			return o("order_id", o.id, "pay_request_url", base + "/pay/" + o.id + "?pay_type=" + o.payType);
		}
		case "verify_order": {
			Account a = qzoneSession(r);
			Order o = findOrder(r.get("order_id"), null);
			if (o == null || !a.mid.equals(o.mid)) return o("verify_result", "2");
			return o("verify_result", "1".equals(o.status) ? "1" : "0");
		}
		default:
			throw new Fail(1002, "未知的请求");
		}
	}

	/** The session of a Qzone call: {@code token} may be the session token or the v_token; {@code account} must match. */
	private Account qzoneSession(Req r) throws Fail {
		String mid = tokens.get(r.get("token"));
		if (mid == null) mid = vtokens.get(r.get("token"));
		Account a = mid == null ? null : accounts.get(mid);
		if (a == null || (!r.get("account").isEmpty() && !a.is(r.get("account")))) throw new Fail(1003, "账号登录失效");
		return a;
	}

	private JSONObject qzoneUser(Account a) throws Exception {
		String[] vip = vip(a);
		return o("user_id", a.mid, "cpid_or_id", a.mid, "login_name", a.loginName, "mobile", nz(a.mobile),
				"email", nz(a.email), "money", money(a.coins), "safe_level", level(a), "level_id", level(a),
				"vip_level", vip[0], "vip_up_need_money", vip[1], "next_vip_level_money", vip[2],
				"user_recharge_money", money(a.recharged), "nick_name", nz(a.nickname), "token", a.token,
				"v_token", a.vtoken, "is_support_privilin_coin", app.optString("is_support_haimabi", "1"),
				"unread_message_num", String.valueOf(unread(a)), "ali_pay_no_pwd_auth", a.aliSigned ? "1" : "0",
				"ali_pay_no_pwd_auth_message", o("title", app.optString("alipay_auth_title"),
						"content", app.optString("alipay_auth_content")));
	}

	private String actionLog(Req r) throws Exception {
		record(r);
		return o("resultcode", 1000, "error", "", "result", new JSONObject()).toString();
	}

	private String page(String path, String query) {
		String body;
		if (path.startsWith("/pay/")) {
			Order o = orders.get(path.substring(5));
			body = o == null ? "<p>订单不存在</p>"
					: "<h3>订单 " + esc(o.id) + "</h3><p>金额：" + money(o.fee) + " 元；状态："
							+ ("1".equals(o.status) ? "已支付" : "未支付") + "</p>";
			body += "<p>这是本地替身服务器的支付页，这里不会发生任何付款。</p>";
		} else {
			body = "<h3>支付宝免密支付签约</h3><p>" + esc(query == null ? "" : query)
					+ "</p><p>这是本地替身服务器的签约页，这里不会签约。</p>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>替身服务器</title></head><body>" + body
				+ "</body></html>";
	}

	// ------------------------------------------------------------------ state helpers

	private long now() {
		return System.currentTimeMillis();
	}

	private long next() {
		return ++seq;
	}

	/** A password login, or without a password a login with the account's live token; starts a new session. */
	private Account login(Account a, String pwd, String token) throws Fail {
		if (a == null) throw new Fail(1001, "用户不存在");
		if (!pwd.isEmpty()) {
			if (!pwd.equals(a.password)) throw new Fail(1001, "密码错误");
		} else if (token.isEmpty()) {
			throw new Fail(1001, "请输入密码");
		} else if (!token.equals(a.token) && !token.equals(a.vtoken)) {
			throw new Fail(1003, "登录已失效，请重新登录");
		}
		newSession(a);
		return a;
	}

	/** The account whose login name, phone, e-mail or mid is {@code id} (login name first). */
	private Account find(String id) {
		if (id == null || id.isEmpty()) return null;
		for (Account a : accounts.values()) if (id.equals(a.loginName)) return a;
		for (Account a : accounts.values()) if (a.is(id)) return a;
		return null;
	}

	/** The live session named by pair {@code tokenKey}; the user id in {@code idKey}, when sent, must be its account. */
	private Account session(Req r, String tokenKey, String idKey) throws Fail {
		String mid = tokens.get(r.get(tokenKey));
		Account a = mid == null ? null : accounts.get(mid);
		if (a == null) throw new Fail(1003, "登录已失效，请重新登录");
		if (idKey != null && !r.get(idKey).isEmpty() && !a.is(r.get(idKey))) throw new Fail(1003, "账号信息不一致，请重新登录");
		return a;
	}

	private Account optSession(Req r, String tokenKey, String idKey) throws Fail {
		return r.get(tokenKey).isEmpty() ? null : session(r, tokenKey, idKey);
	}

	/** A new login: the account's earlier token (and v_token) stop working. */
	private void newSession(Account a) {
		endSession(a);
		long n = next();
		a.token = "tk" + a.mid + "x" + n + md5(a.mid + n).substring(0, 8);
		a.vtoken = "vt" + a.mid + "x" + n + md5(n + a.mid).substring(0, 8);
		tokens.put(a.token, a.mid);
		vtokens.put(a.vtoken, a.mid);
	}

	private void endSession(Account a) {
		if (a.token != null) {
			tokens.remove(a.token);
			vtokens.remove(a.vtoken);
		}
		a.token = null;
		a.vtoken = null;
	}

	private Account newAccount(String loginName, String nickname) throws Exception {
		Account a = new Account();
		a.mid = String.valueOf(100000 + next());
		a.loginName = loginName;
		a.nickname = nickname;
		accounts.put(a.mid, a);
		JSONObject gifts = seed.optJSONObject("new_account");
		if (gifts != null) {
			JSONArray list = gifts.optJSONArray("vouchers");
			for (int i = 0; list != null && i < list.length(); i++) {
				Voucher v = newVoucher(list.getJSONObject(i), a.mid);
				addMessage(a.mid, 2, v.id);
			}
			list = gifts.optJSONArray("props");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject j = list.getJSONObject(i);
				Prop p = new Prop();
				p.id = "P" + next();
				p.mid = a.mid;
				p.type = j.optString("type", "1");
				p.title = j.optString("title");
				p.scale = j.optString("scale", "0");
				p.rule = j.optString("rule");
				p.begin = now();
				p.end = p.begin + intOf(j.optString("days"), 30) * DAY;
				props.put(p.id, p);
				addMessage(a.mid, 4, p.id);
			}
			list = gifts.optJSONArray("messages");
			for (int i = 0; list != null && i < list.length(); i++) newTextMessage(list.getJSONObject(i), a.mid);
		}
		return a;
	}

	/** Finds or creates the account of a third-party login ({@code kind} "wx" or "qq"); such accounts have no password. */
	private Account thirdAccount(String kind, String openId) throws Exception {
		if (openId.isEmpty()) throw new Fail(1001, "授权信息无效");
		for (Account a : accounts.values()) if ((kind + ":" + openId).equals(a.openKey)) return a;
		Account a = newAccount(null, null);
		a.loginName = kind + "_" + a.mid;
		a.nickname = kind + "_" + a.mid;
		a.openKey = kind + ":" + openId;
		return a;
	}

	private static String openId(String authResult) {
		if (authResult.startsWith("{")) {
			try {
				return new JSONObject(authResult).optString("openid", authResult);
			} catch (JSONException e) {
				return authResult;
			}
		}
		return authResult;
	}

	/** Security level: guest 0; no password 5; otherwise 1 + (e-mail bound ? 1 : 0) + (phone bound ? 2 : 0). */
	private static String level(Account a) {
		if (a.password == null) return a.guestKey != null ? "0" : "5";
		return String.valueOf(1 + (a.email != null ? 1 : 0) + (a.mobile != null ? 2 : 0));
	}

	/** {viplevel, upneedmoney, levelneedmoney} from the total recharged and the thresholds of the config. */
	private String[] vip(Account a) {
		JSONArray t = app.optJSONArray("vip_thresholds");
		int n = t == null ? 0 : t.length();
		int lv = 0;
		for (int i = 0; i < n; i++) if (a.recharged.compareTo(new BigDecimal(t.optString(i))) >= 0) lv = i;
		if (lv + 1 >= n) return new String[] { String.valueOf(lv), "0", n == 0 ? "0" : t.optString(n - 1) };
		BigDecimal nextAt = new BigDecimal(t.optString(lv + 1));
		return new String[] { String.valueOf(lv), plain(nextAt.subtract(a.recharged)), plain(nextAt) };
	}

	private JSONObject vipJson(Account a) throws Exception {
		String[] vip = vip(a);
		return o("viplevel", vip[0], "upneedmoney", vip[1], "levelneedmoney", vip[2]);
	}

	/** The user object of the login-type answers; login answers also carry the image messages not yet shown. */
	private JSONObject userPayload(Account a, boolean withToken, boolean withMessages) throws Exception {
		JSONObject u = put(vipJson(a), "mid", a.mid, "loginname", a.loginName, "nickname", nz(a.nickname), "levelid", level(a),
				"money", money(a.coins), "vtoken", a.vtoken, "is_bind_mobile", a.mobile != null ? "1" : "0", "mobile", nz(a.mobile),
				"is_support_haimabi", app.optString("is_support_haimabi", "1"), "unread_message_num", String.valueOf(unread(a)),
				"ali_no_pwd_auth", a.aliSigned ? "1" : "0");
		if (withToken) u.put("token", a.token);
		if (!a.aliSigned) {
			u.put("ali_no_pwd_auth_message", o("title", app.optString("alipay_auth_title"),
					"content", app.optString("alipay_auth_content")));
		}
		if (withMessages) {
			JSONArray infos = new JSONArray();
			for (Message m : messages) if (m.type <= 1 && visible(m, a) && m.shownTo.add(a.mid)) infos.put(messageJson(m));
			u.put("message_infos", infos);
		}
		return u;
	}

	/** Issues a code for {@code contact}; purpose "1" bind, "2" reset, "3" sign-up; it goes to the inbox. */
	private void issueCode(String contact, String purpose, Account a, int digits) throws Fail {
		if (!contact.matches("\\d{11}") && !contact.contains("@")) throw new Fail(1001, "请输入正确的手机号或邮箱");
		Account owner = find(contact);
		if ("1".equals(purpose) && owner != null && owner != a) throw new Fail(1001, "该手机号或邮箱已被其他账号绑定");
		if ("2".equals(purpose) && (owner == null || !(contact.equals(owner.mobile) || contact.equals(owner.email)))) {
			throw new Fail(1001, "该手机号或邮箱未绑定账号");
		}
		if ("3".equals(purpose) && owner != null) throw new Fail(1001, "该手机号已注册");
		Code c = codes.get(contact);
		if (c != null && !c.used && now() - c.sentAt < 60000) throw new Fail(1001, "验证码已发送，请稍后再试");
		c = new Code();
		long mod = digits == 4 ? 10000 : 1000000;
		// No random source is used: the code depends only on the shared counter, so the same
		// sequence of requests yields the same codes in every run. The modulo keeps 4 or 6 decimal
		// digits, and the format pads with zeros, so with digits 4 a value of 37 is sent as
		// "0037". No SMS or mail is sent; the code reaches only the inbox consumer.
		c.code = String.format("%0" + digits + "d", (next() * 7919 + 4271) % mod);
		c.purpose = purpose;
		c.sentAt = now();
		codes.put(contact, c);
		inbox.accept("code for " + contact + ": " + c.code);
	}

	/** The unused, unexpired code of {@code contact} for {@code purpose}, when {@code code} matches it. */
	private Code checkCode(String contact, String purpose, String code) throws Fail {
		Code c = codes.get(contact);
		if (c == null || c.used || !purpose.equals(c.purpose) || !c.code.equals(code) || now() - c.sentAt > 600000) {
			throw new Fail(1001, "验证码错误或已过期");
		}
		return c;
	}

	/** Binds a phone or e-mail to {@code a}; an account without a password must set one now. */
	private void bind(Account a, String contact, String pwd, String pwd2) throws Fail {
		Account owner = find(contact);
		if (owner != null && owner != a) throw new Fail(1001, "该手机号或邮箱已被其他账号绑定");
		if (a.password == null) {
			if (pwd.isEmpty() || !pwd.equals(pwd2)) throw new Fail(1001, pwd.isEmpty() ? "请设置密码" : "两次输入的密码不一致");
			a.password = pwd;
		}
		if (contact.contains("@")) a.email = contact;
		else a.mobile = contact;
	}

	private void resetPassword(String contact, String pwd, String pwd2) throws Fail {
		if (pwd.isEmpty() || !pwd.equals(pwd2)) throw new Fail(1001, pwd.isEmpty() ? "请输入新密码" : "两次输入的密码不一致");
		Account a = find(contact);
		if (a == null) throw new Fail(1001, "该手机号或邮箱未绑定账号");
		a.password = pwd;
		endSession(a);
	}

	private Voucher newVoucher(JSONObject j, String owner) {
		Voucher v = new Voucher();
		v.id = "V" + next();
		v.owner = owner;
		v.title = j.optString("title");
		v.kind = j.optString("kind", "1");
		v.amount = new BigDecimal(j.optString("amount", "0"));
		v.appNum = j.optString("app_num");
		v.appName = j.optString("app_name");
		v.begin = now();
		v.end = v.begin + intOf(j.optString("days"), 30) * DAY;
		vouchers.put(v.id, v);
		return v;
	}

	/** The user's unused, unexpired vouchers of kind {@code vot} ("0" any); {@code st} other than "1" also asks for this app. */
	private List<Voucher> voucherList(Account a, Req r) {
		List<Voucher> list = new ArrayList<Voucher>();
		String kind = r.get("vot");
		for (Voucher v : vouchers.values()) {
			if (a.mid.equals(v.owner) && !v.used && now() <= v.end && (kind.isEmpty() || "0".equals(kind) || kind.equals(v.kind))
					&& ("1".equals(r.get("st")) || v.appNum.isEmpty() || v.appNum.equals(r.get("cfg")))) {
				list.add(v);
			}
		}
		return list;
	}

	/** The voucher {@code id} when it names one; it must then be the user's, unused, of {@code kind} and good for the app. */
	private Voucher voucherFor(Account a, String id, String kind, String appId) throws Fail {
		Voucher v = vouchers.get(id);
		if (v == null) return null;
		if (!a.mid.equals(v.owner) || v.used || now() > v.end || !kind.equals(v.kind)
				|| (!v.appNum.isEmpty() && !v.appNum.equals(appId))) {
			throw new Fail(1001, "代金券不可用");
		}
		return v;
	}

	private JSONObject voucherJson(Voucher v) throws Exception {
		// app_num on the wire is the number of games the voucher is good for (0 = all games).
		return o("id", v.id, "title", v.title, "type", v.kind, "amount", plain(v.amount), "app_num", v.appNum.isEmpty() ? "0" : "1",
				"app_name", v.appName, "begin_time", day(v.begin), "end_time", day(v.end));
	}

	private boolean usable(Prop p) {
		return "1".equals(p.state) && now() <= p.end;
	}

	private JSONObject propJson(Prop p) throws Exception {
		return o("prop_id", p.id, "prop_title", p.title, "prop_type", p.type, "prop_scale", p.scale,
				"prop_rule", p.rule, "prop_begin_time", day(p.begin), "prop_time", day(p.end),
				"prop_state", usable(p) || !"1".equals(p.state) ? p.state : "3");
	}

	/** The user's usable return cards (props of type "1"). */
	private List<Prop> cards(Account a) {
		List<Prop> list = new ArrayList<Prop>();
		for (Prop p : props.values()) if (a.mid.equals(p.mid) && usable(p) && "1".equals(p.type)) list.add(p);
		return list;
	}

	/** A return card gives back {@code scale} percent of the amount. */
	private static BigDecimal cardBonus(Prop card, BigDecimal amount) {
		return amount.multiply(new BigDecimal(card.scale)).divide(new BigDecimal(100), 2, RoundingMode.DOWN);
	}

	/** The bonus of the highest rule whose minimum the amount reaches. */
	private BigDecimal bonusRule(BigDecimal amount) {
		BigDecimal bonus = BigDecimal.ZERO;
		BigDecimal best = null;
		JSONArray rules = app.optJSONArray("bonus");
		for (int i = 0; rules != null && i < rules.length(); i++) {
			JSONObject rule = rules.optJSONObject(i);
			BigDecimal min = new BigDecimal(rule.optString("min", "0"));
			if (amount.compareTo(min) >= 0 && (best == null || min.compareTo(best) > 0)) {
				best = min;
				bonus = new BigDecimal(rule.optString("give", "0"));
			}
		}
		return bonus;
	}

	private Message addMessage(String mid, int type, String refId) {
		Message m = new Message();
		m.id = (int) next();
		m.mid = mid;
		m.type = type;
		m.refId = refId;
		m.pushTime = now() / 1000;
		messages.add(m);
		return m;
	}

	private void newTextMessage(JSONObject j, String mid) {
		addMessage(mid, intOf(j.optString("type"), 0), null).text = j;
	}

	private static boolean visible(Message m, Account a) {
		return m.mid == null || m.mid.equals(a.mid);
	}

	private int unread(Account a) {
		int n = 0;
		for (Message m : messages) if (visible(m, a) && !m.readBy.contains(a.mid)) n++;
		return n;
	}

	/** One message_infos element; the payload key follows the type (0/1 text, 2/3 voucher, 4 prop). */
	private JSONObject messageJson(Message m) throws Exception {
		JSONObject j = o("id", String.valueOf(m.id), "type", String.valueOf(m.type), "push_time", String.valueOf(m.pushTime));
		if (m.type <= 1) {
			j.put("image_and_text_message", o("id", String.valueOf(m.id), "title", m.text.optString("title"),
					"content", m.text.optString("content"), "display_type", m.text.optString("display_type", "0"),
					"vertical_picture_url", m.text.optString("vertical_picture_url"),
					"horizontal_picture_url", m.text.optString("horizontal_picture_url"),
					"click_url", m.text.optString("click_url"), "click_type", m.text.optString("click_type", "0")));
		} else if (m.type <= 3 && vouchers.containsKey(m.refId)) {
			j.put("voucher_message", voucherJson(vouchers.get(m.refId)));
		} else if (m.type == 4 && props.containsKey(m.refId)) {
			j.put("prop_message", propJson(props.get(m.refId)));
		}
		return j;
	}

	private JSONArray payTypes() {
		JSONArray list = app.optJSONArray("pay_types");
		return list == null ? new JSONArray() : list;
	}

	private JSONObject payType(String id) {
		JSONArray list = payTypes();
		for (int i = 0; i < list.length(); i++) {
			if (id != null && id.equals(list.optJSONObject(i).optString("id"))) return list.optJSONObject(i);
		}
		return null;
	}

	/** The pay type must be configured and the amount within its limit. */
	private void checkPayType(String id, BigDecimal amount) throws Fail {
		JSONObject type = payType(id);
		if (type == null) throw new Fail(1001, "不支持的支付方式");
		if (amount.compareTo(new BigDecimal(type.optString("limit", "0"))) > 0) throw new Fail(1001, "超过该支付方式的单笔限额");
	}

	private static boolean listed(JSONArray ids, String id) {
		for (int i = 0; ids != null && i < ids.length(); i++) if (ids.optString(i).equals(id)) return true;
		return false;
	}

	/** The WeChat or Heepay start fields of an order, by pay type; obviously fake values. */
	private void addWalletFields(JSONObject res, Order o) throws Exception {
		if (listed(app.optJSONArray("wx_pay_types"), o.payType)) {
			JSONObject wx = o("appid", "wx_standin", "noncestr", md5(o.id).substring(0, 16), "package", "Sign=WXPay",
					"partnerid", "standin", "prepayid", "prepay_" + o.id, "timestamp", String.valueOf(now() / 1000));
			wx.put("sign", md5("appid=wx_standin&noncestr=" + wx.getString("noncestr") + "&package=Sign=WXPay&partnerid=standin"
					+ "&prepayid=prepay_" + o.id + "&timestamp=" + wx.getString("timestamp")));
			res.put("weixin", wx);
		}
		if (listed(app.optJSONArray("heepay_pay_types"), o.payType)) {
			res.put("heepay_weixin", o("token_id", "hp_" + o.id, "agent_id", "standin"));
		}
	}

	private Order newOrder(String kind, Account a, String appId, String gameOrderId, BigDecimal amount, String goods,
			String desc) {
		Order o = new Order();
		o.id = "SO" + (1000000 + next());
		o.kind = kind;
		o.mid = a.mid;
		o.appId = appId;
		o.gameOrderId = gameOrderId;
		o.amount = amount;
		o.fee = amount;
		o.goodsName = goods;
		o.goodsDesc = desc;
		o.created = now();
		orders.put(o.id, o);
		return o;
	}

	/** The order with this server id, or else the latest one with this game order id (of app {@code appId} when given). */
	private Order findOrder(String id, String appId) {
		Order o = orders.get(id);
		if (o != null || id.isEmpty()) return o;
		for (Order x : orders.values()) {
			if (id.equals(x.gameOrderId) && (appId == null || appId.isEmpty() || x.appId == null || appId.equals(x.appId))) o = x;
		}
		return o;
	}

	private JSONObject orderJson(Order o) throws Exception {
		return put(o.mid == null ? new JSONObject() : vipJson(accounts.get(o.mid)), "orderid", o.id, "money", money(o.amount), "status", o.status);
	}

	// ------------------------------------------------------------------ small helpers

	private static JSONObject o(Object... kv) throws JSONException {
		return put(new JSONObject(), kv);
	}

	private static JSONObject put(JSONObject j, Object... kv) throws JSONException {
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static int intOf(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static BigDecimal decimal(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static BigDecimal positive(String s) throws Fail {
		BigDecimal d = decimal(s);
		if (d == null || d.signum() <= 0) throw new Fail(1001, "金额错误");
		return d;
	}

	private static String money(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String plain(BigDecimal d) {
		return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
