// Stand-in server: legal Q&A (answers, asking and paying, my consultations) and lawyers (lists, ranking, calls, ratings).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class ConsultApi {

	private final Data data;

	ConsultApi(StubServer s) {
		data = s.data();
		s.route("/bbs/newpost.aspx", this::detail);
		s.route("/bbs/newreplypost.aspx", this::reply);
		s.route("/bbs/newaddpost.aspx", this::ask);
		s.route("/bbs/checkusergold.aspx", this::gold);
		s.route("/api/Push/AdvicePost", r -> push(r, "user"));
		s.route("/api/Push/PushApi", r -> push(r, "lawyer"));
		s.route("/user/userthread.aspx", this::myQuestions);
		s.route("/user/lawyerreply.aspx", this::myAnswers);
		s.route("/user/getlawyerinfo.aspx", this::lawyerInfo);
		s.route("/ELaw/FindLawyer.aspx", this::findLawyer);
		s.route("/book/newarealist.aspx", this::areaList);
		s.route("/ELaw/QueryLawyerRank.aspx", this::rank);
		s.route("/user/CallBack.aspx", this::call);
		s.route("/AskInfo/AdvicePhoneRec.aspx", this::calls);
		s.route("/Cloud/CallRec.aspx", this::recording);
		s.route("/user/EUserRecSubmit.aspx", this::rate);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new java.util.LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Rows of one page (from 1) of the list. */
	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	// ---- questions and answers ----

	/** The question page with its answers (a forum thread's page when the id is no question); a lawyer's name links to ?lawyerid=, the foot to the lawyer list. */
	private void detail(Req req) {
		Map<String, String> q = data.find("questions", "ThreadID", req.param("ThreadID"));
		if (q == null) {
			PostingApi.threadPage(data, req);
			return;
		}
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(q.get("Subject")))
				.append("</title></head><body><h3>").append(esc(q.get("Subject"))).append("</h3><p>")
				.append(esc(q.get("UserName"))).append(" ").append(q.get("ThreadDate"))
				.append("2".equals(q.get("AdviceType")) ? " 悬赏￥" + q.get("RewardMoneySum") : "").append("</p><p>")
				.append(esc(q.get("Content"))).append("</p>");
		List<Map<String, String>> answers = data.where("answers", "ThreadID", q.get("ThreadID"));
		sb.append("<h4>律师解答（").append(answers.size()).append("）</h4>");
		for (Map<String, String> a : answers) {
			Map<String, String> l = data.find("lawyers", "UserID", a.get("UserID"));
			Map<String, String> u = data.find("users", "UserID", a.get("UserID"));
			String name = l != null ? l.get("UserName") : u != null ? u.get("UserName") : "";
			sb.append("<div><a href=\"http://ewap.dalnolia.com.cn/lawyer.aspx?lawyerid=").append(a.get("UserID"))
					.append("\">").append(esc(name)).append("</a> ").append(a.get("PostDate")).append("<p>")
					.append(esc(a.get("Content"))).append("</p></div>");
		}
		req.html(sb.append("<p><a href=\"http://m.dalnolia.com.cn/List/LawyerList\">找律师电话咨询</a></p></body></html>")
				.toString());
	}

	/** An answer: <ThreadID/><PostID/>, PostID 0 when the token, thread or content is wrong. */
	private void reply(Req req) {
		Map<String, String> u = data.userForToken(req.param("UserToken"));
		Map<String, String> q = data.find("questions", "ThreadID", req.param("ThreadID"));
		if (q == null) {
			PostingApi.quickReply(data, req);
			return;
		}
		String content = req.param("Content", "").trim();
		String post = "0";
		if (u != null && q != null && !content.isEmpty()) {
			post = data.insert("answers", "PostID", row("ThreadID", q.get("ThreadID"), "UserID", u.get("UserID"),
					"Content", content, "PostDate", now()))
					.get("PostID");
			q.put("TotalReplies", "" + (num(q.get("TotalReplies")) + 1));
			MsgApi.notice(data, q.get("UserID"), 1, q.get("ThreadID"), u.get("UserName") + " 回答了您的咨询《" + q.get("Subject") + "》");
		}
		req.xml("<?xml version=\"1.0\" encoding=\"gb2312\"?><result><ThreadID>" + req.param("ThreadID", "0")
				+ "</ThreadID><PostID>" + post + "</PostID></result>");
	}

	/** A new question: ThreadID > 0, 0 when refused (token, balance), -1 when the user asked the same already. */
	private void ask(Req req) {
		Map<String, String> u = data.userForToken(req.param("UserToken"));
		String title = req.param("Title", "").trim();
		int fee = num(req.param("IsOriginal", "0"));
		String id = "0";
		if (u != null && !title.isEmpty() && fee >= 0 && fee <= num(u.get("Gold"))) {
			id = "-1";
			boolean same = false;
			for (Map<String, String> q : data.where("questions", "UserID", u.get("UserID"))) {
				same |= title.equals(q.get("Subject"));
			}
			if (!same) {
				u.put("Gold", "" + (num(u.get("Gold")) - fee));
				id = data.insert("questions", "ThreadID", row("Subject", title, "UserName", u.get("UserName"),
						"UserID", u.get("UserID"), "ThreadDate", now(), "TotalViews", "0", "TotalReplies", "0",
						"IsContactPublic", "0", "IsSecret", "0", "AdviceType", fee > 0 ? "2" : "0", "AdviceStatus", "0",
						"RewardMoneySum", "" + fee, "RewardMoneyType", fee > 0 ? "1" : "0", "IsOK", "0",
						"AreaID", req.param("ForumGroupID", "0"), "CategoryID", req.param("ForumID", "0"),
						"Content", req.param("Content", ""))).get("ThreadID");
			}
		}
		req.xml("<?xml version=\"1.0\" encoding=\"gb2312\"?><result><ThreadID>" + id + "</ThreadID></result>");
	}

	/** The balance as a bare integer. */
	private void gold(Req req) {
		Map<String, String> u = data.userForToken(req.param("UserToken"));
		req.text(u == null ? "0" : u.get("Gold"), "text/plain; charset=gb2312");
	}

	/** A push to the asker (user) or to the lawyers of the province who answer the category (lawyer). */
	private void push(Req req, String to) {
		Map<String, String> q = data.find("questions", "ThreadID", req.param("threadid"));
		int count = 0;
		if ("user".equals(to)) {
			count = q == null ? 0 : 1;
		} else {
			for (Map<String, String> l : data.where("lawyers", "AreaID", req.param("provinceID"))) {
				count += Arrays.asList(l.get("Skills").split(",")).contains(req.param("skill")) ? 1 : 0;
			}
		}
		// The push is only stored as a pushes row carrying the count worked out above. Nothing is
		// delivered to the asker or to any lawyer.
		data.insert("pushes", null, row("To", to, "ThreadID", req.param("threadid", ""),
				"Content", req.param("content", ""), "Count", "" + count));
		req.json(Json.obj("ret", q == null ? "1" : "0", "count", count));
	}

	private void consults(Req req, List<Map<String, String>> list) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?><consults>");
		list.sort(Comparator.comparing((Map<String, String> q) -> q.get("ThreadDate")).reversed());
		for (Map<String, String> q : page(list, req.intParam("pageindex", 1), 10)) {
			sb.append("<consult><threadid>").append(q.get("ThreadID")).append("</threadid><subject>")
					.append(esc(q.get("Subject"))).append("</subject><postdate>").append(q.get("ThreadDate"))
					.append("</postdate><totalreplies>").append(q.get("TotalReplies")).append("</totalreplies><advicestatus>")
					.append(q.get("AdviceStatus")).append("</advicestatus></consult>");
		}
		req.xml(sb.append("</consults>").toString());
	}

	private void myQuestions(Req req) {
		Map<String, String> u = data.userForToken(req.param("UserToken"));
		consults(req, u == null ? new ArrayList<Map<String, String>>() : data.where("questions", "UserID", u.get("UserID")));
	}

	/** The questions a lawyer (bookid) has answered. */
	private void myAnswers(Req req) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> q : data.table("questions")) {
			boolean answered = false;
			for (Map<String, String> a : data.where("answers", "ThreadID", q.get("ThreadID"))) {
				answered |= a.get("UserID").equals(req.param("bookid"));
			}
			if (answered) {
				list.add(q);
			}
		}
		consults(req, list);
	}

	// ---- lawyers ----

	private static String face(Map<String, String> l) {
		return "http://ardapp.dalnolia.com.cn/img/face" + l.get("UserID") + ".png";
	}

	/** Base score plus this week's ratings, highest first. */
	private static List<Map<String, String>> ranked(Data data) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(data.table("lawyers"));
		list.sort(Comparator.comparingInt((Map<String, String> l) -> score(data, l)).reversed());
		return list.subList(0, Math.min(50, list.size()));
	}

	private static int score(Data data, Map<String, String> l) {
		int s = num(l.get("WeekScore"));
		for (Map<String, String> r : data.where("ratings", "LawyerID", l.get("UserID"))) {
			s += num(r.get("Score"));
		}
		return s;
	}

	/** A lawyer in the keys of LawerListEntity and LvshiPaihangEntity. */
	private static Map<String, Object> lawyer(Map<String, String> l, int row) {
		return Json.obj("userID", l.get("UserID"), "realName", l.get("RealName"), "UserName", l.get("UserName"),
				"Telephone", l.get("Phone"), "areaid", l.get("AreaID"), "AreaName", l.get("AreaName"),
				"AccountsGrade", l.get("AccountsGrade"), "ProfessionalLife", l.get("ProfessionalLife"),
				"MAP", l.get("MAP"), "face", face(l), "RowNum", "" + row, "RowNumber", "" + row);
	}

	/** Lawyers of an area (0 all) who answer a category (0 all). */
	private List<Map<String, String>> lawyers(String area, String skill) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> l : data.table("lawyers")) {
			if (("0".equals(area) || area.equals(l.get("AreaID")))
					&& ("0".equals(skill) || Arrays.asList(l.get("Skills").split(",")).contains(skill))) {
				list.add(l);
			}
		}
		return list;
	}

	private void findLawyer(Req req) {
		int page = req.intParam("PageIndex", 1);
		List<Object> content = new ArrayList<Object>();
		int row = (page - 1) * 5;
		for (Map<String, String> l : page(lawyers(req.param("areaID", "0"), req.param("experID", "0")), page, 5)) {
			content.add(lawyer(l, ++row));
		}
		req.json(Json.obj("ret", "0", "content", content));
	}

	/** The XML list read by XStream: header (PageCount, TotalCount) and the page's lawyers. */
	private void areaList(Req req) {
		List<Map<String, String>> all = lawyers(req.param("listtype", "0"), req.param("experid", "0"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?><layerlist><header><PageCount>")
				.append((all.size() + 4) / 5).append("</PageCount><TotalCount>").append(all.size()).append("</TotalCount></header>");
		for (Map<String, String> l : page(all, req.intParam("PageIndex", 1), 5)) {
			sb.append("<layer><Id>").append(l.get("UserID")).append("</Id><Name>").append(l.get("RealName"))
					.append("</Name><Locate>").append(l.get("MAP")).append("</Locate><PhoneNo>").append(l.get("Phone"))
					.append("</PhoneNo><GoodMark>").append(l.get("AccountsGrade")).append("</GoodMark><CommentNum>")
					.append(l.get("ProfessionalLife")).append("</CommentNum></layer>");
		}
		req.xml(sb.append("</layerlist>").toString());
	}

	/** This week's top 50, 10 a page; ret 8 past the end. */
	private void rank(Req req) {
		int page = req.intParam("PageIndex", 1);
		List<Object> content = new ArrayList<Object>();
		int row = (page - 1) * 10;
		for (Map<String, String> l : page(ranked(data), page, 10)) {
			content.add(lawyer(l, ++row));
		}
		req.json(content.isEmpty() ? Json.obj("ret", "8", "msg", "没有更多了") : Json.obj("ret", "0", "content", content));
	}

	/** WeekRank of api/Users/{id} (a branch of AccountApi.points): the lawyer's place in the top 50, "" outside it. */
	static void myRank(Data data, Req req, String id) {
		List<Map<String, String>> top = ranked(data);
		String rank = "";
		for (int i = 0; i < top.size(); i++) {
			rank = id.equals(top.get(i).get("UserID")) ? "" + (i + 1) : rank;
		}
		req.json(Json.obj("UserID", id, "WeekRank", rank));
	}

	/** Lawyer info for a ?lawyerid= link, the album (photos) and the comments (ratings). */
	private void lawyerInfo(Req req) {
		Map<String, String> l = data.find("lawyers", "UserID", req.param("id"));
		if (l == null) {
			req.json(Json.obj("ret", "1", "msg", "律师不存在"));
			return;
		}
		List<Object> comments = new ArrayList<Object>();
		for (Map<String, String> r : data.where("ratings", "LawyerID", l.get("UserID"))) {
			comments.add(Json.pick(r, "UserName", "Score", "Content", "CreateDate"));
		}
		req.json(Json.obj("bookID", num(l.get("UserID")), "bookName", l.get("RealName"), "authorName", l.get("Phone"),
				"goodComm", l.get("AccountsGrade"), "commNum", l.get("ProfessionalLife"), "createDate", l.get("UserName"),
				"address", l.get("MAP"), "photos", Arrays.asList(face(l)), "comments", comments));
	}

	// ---- phone consultation ----

	/** Connects a call: refused when the lawyer switched phone consultation off or the balance is short of the fee. */
	private void call(Req req) {
		Map<String, String> u = data.userForToken(req.param("UserToken"));
		Map<String, String> l = data.find("lawyers", "UserID", req.param("lawyerID"));
		Map<String, String> lu = data.find("users", "UserID", req.param("lawyerID"));
		Map<String, String> cat = data.find("categories", "CategoryID", req.param("typeID"));
		int fee = l == null ? 0 : num(req.param("money", l.get("PhoneFee")));
		String msg;
		if (u == null || l == null) {
			msg = "请重新登录";
		} else if (lu != null && "0".equals(lu.get("LawyerCheckState"))) {
			msg = "该律师暂停电话咨询服务";
		} else if (num(u.get("Gold")) < fee) {
			msg = "余额不足，请充值！";
		} else {
			// The stub only charges the fee and stores a phonecalls row. No call is placed,
			// although the answer tells the user that the lawyer is being connected.
			u.put("Gold", "" + (num(u.get("Gold")) - fee));
			data.insert("phonecalls", "UserOrderID", row("UserID", u.get("UserID"), "LawyerID", l.get("UserID"),
					"CategoryName", cat == null ? "电话咨询" : cat.get("CategoryName"), "CreateDate", now(), "Fee", "" + fee));
			req.json(Json.obj("ret", "0", "msg", "正在为您接通律师，请注意接听来电"));
			return;
		}
		req.json(Json.obj("ret", "1", "msg", msg));
	}

	/** A user's calls, newest first, 10 a page; ret 1 when the page is empty. */
	private void calls(Req req) {
		List<Map<String, String>> all = data.where("phonecalls", "UserID", req.param("userID"));
		all.sort(Comparator.comparing((Map<String, String> c) -> c.get("CreateDate")).reversed());
		int page = req.intParam("pageIndex", 1);
		List<Object> content = new ArrayList<Object>();
		for (Map<String, String> c : page(all, page, 10)) {
			Map<String, Object> item = Json.pick(c, "UserOrderID", "CategoryName", "CreateDate");
			item.put("RealName", data.find("lawyers", "UserID", c.get("LawyerID")).get("RealName"));
			content.add(item);
		}
		req.json(Json.obj("ret", content.isEmpty() ? "1" : "0", "content", content, "pageIndex", "" + page));
	}

	/** The call's recording: a tenth of a second of silence per yuan of its fee (8 kHz, 8-bit WAV). */
	private void recording(Req req) {
		Map<String, String> c = data.find("phonecalls", "UserOrderID", req.param("callSid"));
		if (c == null) {
			req.status(404).text("no such call", "text/plain; charset=utf-8");
			return;
		}
		int n = 800 * num(c.get("Fee"));
		byte[] wav = new byte[44 + n];
		Arrays.fill(wav, 44, wav.length, (byte) 128);
		int[] head = { 0x46464952, 36 + n, 0x45564157, 0x20746d66, 16, 0x10001, 8000, 8000, 0x80001, 0x61746164, n };
		for (int i = 0; i < head.length; i++) {
			for (int b = 0; b < 4; b++) {
				wav[i * 4 + b] = (byte) (head[i] >> (8 * b));
			}
		}
		req.bytes(wav, "audio/wav");
	}

	/** Rates the lawyer of one's own call, once. */
	private void rate(Req req) {
		Map<String, String> u = data.userForToken(req.param("UserToken"));
		Map<String, String> c = data.find("phonecalls", "UserOrderID", req.param("UserOrderID"));
		int score = num(req.param("score", "0"));
		String msg = null;
		if (u == null || c == null || !u.get("UserID").equals(c.get("UserID")) || score < 1 || score > 5) {
			msg = "评价失败";
		} else if (data.find("ratings", "UserOrderID", c.get("UserOrderID")) != null) {
			msg = "您已评价过该律师";
		} else {
			data.insert("ratings", null, row("UserOrderID", c.get("UserOrderID"), "LawyerID", c.get("LawyerID"),
					"UserName", u.get("UserName"), "Score", "" + score, "Content", req.param("content", ""), "CreateDate", now()));
		}
		req.json(msg == null ? Json.obj("ret", "0") : Json.obj("ret", "1", "msg", msg));
	}
}
