// Stand-in server: the account area (login, register, SMS codes, passwords, user centre, real-name check, avatar, sign-in, points, earnings, top-up).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountApi {

	private final Data data;
	private final Random random = new Random();
	/** Uploaded avatars by file name (served under /bbs/avatar/). */
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();

	AccountApi(StubServer s) {
		data = s.data();
		s.route("/user/Elogin.aspx", this::login);
		s.route("/user/register.aspx", this::register);
		s.route("/AskInfo/MsgValidate.aspx", this::smsCode);
		s.route("/AskInfo/CodeValidate.aspx", this::checkCode);
		s.route("/user/EUserChange.aspx", this::resetPassword);
		s.route("/user/login.aspx", this::changePassword);
		s.route("/user/UserCenter.aspx", this::userCenter);
		s.route("/user/UserErrorType.aspx", this::checkFailure);
		s.route("/user/UserCheck.aspx", this::realNameCheck);
		s.route("/bbs/UploadAvatar.aspx", this::uploadAvatar);
		s.prefix("/bbs/avatar/", this::avatar);
		s.route("/user/usersignininfo.aspx", this::signInfo);
		s.route("/user/signin.aspx", this::signIn);
		s.prefix("/api/Users/", this::points);
		s.route("/user/EarningsSerch.aspx", this::earnings);
		s.route("/user/AddUserAccounts.aspx", this::bindAccount);
		s.route("/user/EUserGold.aspx", this::topUp);
		s.route("/user/checkalipay.aspx", this::topUp);
	}

	/** Characters 9-24 of the lowercase hex MD5, as the app's User.getPasswordMD5_16. */
	static String md5_16(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.substring(8, 24);
	}

	private static Map<String, Object> fail(Object ret, String msg) {
		return Json.obj("ret", ret, "msg", msg);
	}

	private static Map<String, String> row(String... keyValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put(keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private Map<String, String> user(String id) {
		return data.find("users", "UserID", id);
	}

	/** The user as the login and register answers carry it, at the top level. */
	private static Map<String, Object> userJson(Map<String, String> u, Object ret) {
		Map<String, Object> m = Json.obj("ret", ret, "usertoken", u.get("Token"), "Telephone", u.get("Phone"));
		m.putAll(Json.pick(u, "UserID", "UserName", "UserType", "Gold", "AccountsGrade", "face", "HomeBackground", "Working"));
		return m;
	}

	private void login(Req req) throws Exception {
		Map<String, String> u = data.find("users", "Phone", req.param("mobilePhone"));
		if (u == null) {
			req.json(fail("10001", "该手机号未注册"));
		} else if (!md5_16(u.get("Password")).equals(req.param("Password"))) {
			req.json(fail("10002", "密码错误"));
		} else {
			req.json(userJson(u, "00000"));
		}
	}

	/** loginType 1: phone registration (phone checked by SMS code first); 2: a third-party account, found again by openID. */
	private void register(Req req) {
		Map<String, String> q = req.query("GB2312");
		Map<String, String> u;
		if ("2".equals(q.get("loginType"))) {
			u = data.find("users", "OpenID", q.get("openID"));
			if (u == null) {
				// UserName and areaName come GB2312-escaped inside the UTF-8 escaped query
				u = newUser(gb(req.param("UserName")), q.get("password"), "", gb(req.param("areaName")), q.get("face"));
				u.put("OpenID", q.get("openID"));
			}
		} else if (data.find("users", "Phone", q.get("telnumber")) != null) {
			req.json(fail(1, "该手机号已注册"));
			return;
		} else if (!useCode(q.get("telnumber"))) {
			req.json(fail(1, "请先验证手机号"));
			return;
		} else {
			u = newUser(q.get("UserName"), q.get("Password"), q.get("telnumber"), q.get("areaName"), "");
		}
		req.json(userJson(u, 0));
	}

	private static String gb(String escaped) {
		return Req.decode("v=" + escaped, "GB2312").get("v");
	}

	private Map<String, String> newUser(String name, String password, String phone, String area, String face) {
		Map<String, String> u = data.insert("users", "UserID", row("Phone", phone, "Password", password, "UserName", name,
				"UserType", "0", "Gold", "0", "AccountsGrade", "1", "face", face, "AreaName", area));
		u.put("Token", u.get("UserID") + "_" + String.format("%08x", random.nextInt()));
		return u;
	}

	/** Sends the code by "SMS": the server log stands in for the phone. */
	private void smsCode(Req req) {
		String phone = req.param("telephone", "");
		if (!phone.matches("1[0-9]{10}")) {
			req.json(Json.obj("statusCode", "160042", "statusMsg", "号码格式有误"));
			return;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		data.insert("smscodes", null, row("Sid", sid, "Phone", phone, "Code", code, "DateCreated", date, "Verified", "0"));
		System.out.println("SMS to " + phone + ": 验证码 " + code);
		req.json(Json.obj("statusCode", "000000", "templateSMS", Json.obj("dateCreated", date, "smsMessageSid", sid)));
	}

	private void checkCode(Req req) {
		Map<String, String> c = data.find("smscodes", "Sid", req.param("smsMessageSid"));
		if (c == null || !c.get("DateCreated").equals(req.param("sendTime"))
				|| !c.get("Code").equals(req.param("securityCode"))) {
			req.json(fail("1", "验证码错误"));
			return;
		}
		c.put("Verified", "1");
		req.json(Json.obj("ret", "0"));
	}

	/** Uses up a checked code of the phone (register and reset need one each). */
	private boolean useCode(String phone) {
		for (Map<String, String> c : data.where("smscodes", "Phone", phone)) {
			if ("1".equals(c.get("Verified"))) {
				c.put("Verified", "2");
				return true;
			}
		}
		return false;
	}

	private void resetPassword(Req req) {
		Map<String, String> u = data.find("users", "Phone", req.param("mobilePhone"));
		if (u == null) {
			req.json(fail("10001", "该手机号未注册"));
		} else if (!useCode(u.get("Phone"))) {
			req.json(fail("10003", "请先验证手机号"));
		} else {
			u.put("Password", req.param("Password"));
			req.json(Json.obj("ret", "00000"));
		}
	}

	private void changePassword(Req req) throws Exception {
		Map<String, String> u = data.userForToken(req.param("token"));
		if (u == null) {
			req.json(fail("10004", "请先登录"));
		} else if (!md5_16(u.get("Password")).equals(req.param("OldPassword"))) {
			req.json(fail("10002", "原密码错误"));
		} else {
			u.put("Password", req.param("Password"));
			req.json(Json.obj("ret", "00000"));
		}
	}

	/** CheckState: 0 none, 1 waiting, 2 verified, 3 refused (reason in realname.ErrorType). */
	private void userCenter(Req req) {
		Map<String, String> u = user(req.param("userid"));
		if (u == null) {
			req.json(fail(1, "用户不存在"));
			return;
		}
		Map<String, Object> info = Json.pick(u, "UserName", "UserType", "face");
		Map<String, String> rz = data.find("realname", "UserID", u.get("UserID"));
		info.put("Telephone", u.get("Phone"));
		info.put("CheckState", rz == null ? "0" : rz.get("CheckState"));
		req.json(Json.obj("ret", 0, "content", List.of(info)));
	}

	private void checkFailure(Req req) {
		Map<String, String> rz = data.find("realname", "UserID", req.param("userID"));
		req.json(rz == null ? fail(1, "未提交认证") : fail(0, rz.get("ErrorType")));
	}

	private void realNameCheck(Req req) {
		Map<String, String> q = req.query("GB2312");
		if (user(q.get("userID")) == null) {
			req.json(fail(1, "用户不存在"));
			return;
		}
		Map<String, String> rz = data.find("realname", "UserID", q.get("userID"));
		if (rz == null) {
			rz = data.insert("realname", null, row("UserID", q.get("userID")));
		}
		rz.putAll(row("RealName", q.get("RealName"), "IDCard", q.get("IDCard"), "CheckState", "1", "ErrorType", ""));
		req.json(fail(0, "提交成功"));
	}

	private void uploadAvatar(Req req) {
		Map<String, String> u = user(req.param("userid"));
		Req.Part p = req.file("file");
		if (u == null || p == null || p.data.length == 0) {
			req.json(fail(1, "头像上传失败"));
			return;
		}
		String name = u.get("UserID") + "_" + (avatars.size() + 1) + ".jpg";
		avatars.put(name, p.data);
		u.put("face", "http://eApp.dalnolia.com.cn/bbs/avatar/" + name);
		req.json(Json.obj("ret", 0, "face", u.get("face")));
	}

	private void avatar(Req req) {
		byte[] b = avatars.get(req.path().substring("/bbs/avatar/".length()));
		if (b == null) {
			req.status(404).text("no such avatar", "text/plain; charset=utf-8");
		} else {
			req.bytes(b, "image/jpeg");
		}
	}

	private Map<String, String> signRow(String id, String date) {
		for (Map<String, String> r : data.where("signins", "UserID", id)) {
			if (date.equals(r.get("Date"))) {
				return r;
			}
		}
		return null;
	}

	/** One sign-in per user and day; it also earns the sign-in points (work type 1). */
	private boolean sign(String id, String date) {
		if (signRow(id, date) != null) {
			return false;
		}
		String rank = String.valueOf(data.where("signins", "Date", date).size() + 1);
		data.insert("signins", null, row("UserID", id, "Date", date, "Rank", rank));
		data.insert("jifen", null, row("UserID", id, "WorkType", "1", "Date", date,
				"Score", data.find("workrules", "WorkType", "1").get("WorkScore")));
		return true;
	}

	private void signInfo(Req req) {
		Map<String, String> u = data.userForToken(req.param("token"));
		if (u == null) {
			req.json(fail(1, "请先登录"));
			return;
		}
		String id = u.get("UserID");
		Map<String, String> mine = signRow(id, today());
		int days = 0;
		for (LocalDate d = LocalDate.now(); signRow(id, d.toString()) != null; d = d.minusDays(1)) {
			days++;
		}
		req.json(Json.obj("ret", 0, "msg", mine == null ? "未签到" : "已签到", "haskeepdays", days,
				"rank", mine == null ? "0" : mine.get("Rank"), "total", data.where("signins", "Date", today()).size()));
	}

	private void signIn(Req req) {
		Map<String, String> u = data.userForToken(req.param("token"));
		if (u == null) {
			req.json(fail(1, "请先登录"));
		} else if (!sign(u.get("UserID"), today())) {
			req.json(fail(1, "今日已签到"));
		} else {
			req.json(fail(0, "签到成功"));
		}
	}

	/** Get/{workType}/{userType}/{userID}/{date} awards points; {userID}/{date}/1/{userType} is the overview. */
	private void points(Req req) {
		String[] s = req.path().substring("/api/Users/".length()).split("/");
		if (s.length == 1) {
			ConsultApi.myRank(data, req, s[0]);
			return;
		}
		if (s.length == 5 && "Get".equalsIgnoreCase(s[0])) {
			award(req, s[1], s[3], s[4]);
			return;
		}
		if (s.length != 4 || user(s[0]) == null) {
			req.json(Json.obj("ErrorCode", "10001", "ErrorMsg", "用户不存在"));
			return;
		}
		int today = 0, current = 0, history = 0;
		for (Map<String, String> r : data.where("jifen", "UserID", s[0])) {
			int score = Integer.parseInt(r.get("Score"));
			current += score;
			if (score > 0) {
				history += score;
				today += s[1].equals(r.get("Date")) ? score : 0;
			}
		}
		List<Object> rules = new ArrayList<Object>();
		for (Map<String, String> r : data.table("workrules")) {
			rules.add(Json.pick(r, "Pic", "WorkTypeName", "WorkScore"));
		}
		req.json(Json.obj("WorkTypeList", rules, "IsSign", String.valueOf(signRow(s[0], s[1]) != null),
				"TodayWorking", String.valueOf(today), "CurrentWorking", String.valueOf(current),
				"HistoryWorking", String.valueOf(history)));
	}

	/** Each work type earns its points once per user and day. */
	private void award(Req req, String type, String id, String date) {
		Map<String, String> rule = data.find("workrules", "WorkType", type);
		boolean done = false;
		if (user(id) == null || rule == null) {
			req.json(Json.obj("ErrorCode", "10001", "ErrorMsg", "用户或积分类型不存在"));
			return;
		} else if ("1".equals(type)) {
			done = sign(id, date);
		} else if (data.where("jifen", "UserID", id).stream()
				.noneMatch(r -> type.equals(r.get("WorkType")) && date.equals(r.get("Date")))) {
			data.insert("jifen", null, row("UserID", id, "WorkType", type, "Date", date, "Score", rule.get("WorkScore")));
			done = true;
		}
		req.json(done ? Json.obj("ErrorCode", "00000") : Json.obj("ErrorCode", "10002",
				"ErrorMsg", "1".equals(type) ? "今日已签到" : "今日该项积分已领取"));
	}

	private void earnings(Req req) {
		String id = req.param("userID");
		if (user(id) == null) {
			req.json(fail(1, "用户不存在"));
			return;
		}
		int sum = 0;
		for (Map<String, String> r : data.where("earnings", "UserID", id)) {
			sum += Integer.parseInt(r.get("Money"));
		}
		Map<String, String> acc = data.find("accounts", "UserID", id);
		Map<String, Object> info = Json.pick(acc == null ? row() : acc, "AccountNo", "AccountName");
		info.put("Earnings", String.valueOf(sum));
		info.put("Gold", user(id).get("Gold"));
		req.json(Json.obj("ret", 0, "content", List.of(info)));
	}

	private void bindAccount(Req req) {
		Map<String, String> q = req.query("GB2312");
		String id = q.get("userID");
		if (user(id) == null || q.getOrDefault("AccountNo", "").isEmpty()) {
			req.json(fail(1, "绑定失败"));
			return;
		}
		Map<String, String> acc = data.find("accounts", "UserID", id);
		if (acc == null) {
			acc = data.insert("accounts", null, row("UserID", id));
		}
		acc.putAll(row("AccountNo", q.get("AccountNo"), "AccountName", q.get("AccountName")));
		req.json(fail(0, "绑定成功"));
	}

	/** Credits only a trade the payment service recorded as paid (table payments); nothing here pays, so none is. */
	private void topUp(Req req) {
		Map<String, String> u = data.userForToken(req.param("token"));
		Map<String, String> p = data.find("payments", "TradeNo", req.param("tradeNo"));
		if (u == null || p == null || !"1".equals(p.get("Paid")) || "1".equals(p.get("Credited"))
				|| !u.get("UserID").equals(p.get("UserID"))) {
			req.json(fail("10005", "未查到该笔付款，充值未成功"));
			return;
		}
		p.put("Credited", "1");
		u.put("Gold", String.valueOf(Integer.parseInt(u.get("Gold")) + Integer.parseInt(p.get("Money"))));
		req.json(Json.obj("ret", "00000", "Gold", u.get("Gold")));
	}
}
