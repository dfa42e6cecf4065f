// Stand-in server: private and system messages, notices, unread counts and friends (eApp msg/*.aspx).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgApi {

	private static final int PAGE_SIZE = 10;

	private final Data data;

	MsgApi(StubServer server) {
		data = server.data();
		server.route("/msg/GetMessage.aspx", this::messages);
		server.route("/msg/getusermessage.aspx", this::conversation);
		server.route("/msg/sendmessage.aspx", this::send);
		server.route("/msg/readmessage.aspx", this::read);
		server.route("/msg/getnoticelist.aspx", this::notices);
		server.route("/msg/getmessagenum.aspx", this::counts);
		server.route("/msg/GetFriends.aspx", this::friends);
	}

	/**
	 * For the areas whose endpoints make notices: a notice of the type (1 reply to the user's thread, 2 mention,
	 * 3 new thread) about the thread, unread, to the user; ids and type may be given as numbers or text.
	 */
	public static void notice(Data data, Object userId, Object type, Object threadId, String text) {
		data.insert("notices", "NoticeID", Map.of("UserID", String.valueOf(userId), "Type", String.valueOf(type),
				"ThreadID", String.valueOf(threadId), "Content", text, "Date", now(), "IsRead", "0"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** System messages come from user 0, which has no users row. */
	private static String userName(Data data, String userId) {
		Map<String, String> u = data.find("users", "UserID", userId);
		return u == null ? "系统消息" : u.get("UserName");
	}

	/** The user of the request's token, or null after answering "请先登录". */
	private Map<String, String> user(Req req) {
		Map<String, String> u = data.userForToken(req.param("token"));
		if (u == null) {
			req.json(Json.obj("ret", 1, "msg", "请先登录"));
		}
		return u;
	}

	/** Rows of a table in descending order of their numeric id (newest first), filtered by a test. */
	private List<Map<String, String>> newest(String table, String idCol, java.util.function.Predicate<Map<String, String>> test) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data.table(table)) {
			if (test.test(r)) {
				list.add(r);
			}
		}
		list.sort((a, b) -> Integer.parseInt(b.get(idCol)) - Integer.parseInt(a.get(idCol)));
		return list;
	}

	private static Map<String, Object> page(List<Object> all, int index, String key) {
		index = Math.max(1, index);
		int from = Math.min(all.size(), (index - 1) * PAGE_SIZE);
		return Json.obj("count", all.size(), "pagesize", PAGE_SIZE, "pagecount",
				Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE), "pageindex", index, key,
				new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
	}

	private static int num(String s) {
		return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	private static boolean unreadFor(Map<String, String> m, String me) {
		return me.equals(m.get("ToID")) && "0".equals(m.get("IsRead"));
	}

	/** A message as the app's Message.parse reads it; isread 0 when unread (for a list row: any of its conversation). */
	private Map<String, Object> item(Map<String, String> m, String me, boolean unread) {
		String other = me.equals(m.get("FromID")) ? m.get("ToID") : m.get("FromID");
		return Json.obj("authorid", num(m.get("FromID")), "username", userName(data, m.get("FromID")), "otherid",
				num(other), "othername", userName(data, other), "messageid", num(m.get("MessageID")), "message",
				m.get("Content"), "date", m.get("Date"), "threadid", num(m.get("ThreadID")), "isread", unread ? 0 : 1);
	}

	/** type 0: one row per conversation of the user (its newest message); type 1: the user's system messages. */
	private void messages(Req req) {
		Map<String, String> u = user(req);
		if (u == null) {
			return;
		}
		String me = u.get("UserID");
		boolean sys = "1".equals(req.param("type"));
		Map<String, List<Map<String, String>>> convs = new LinkedHashMap<String, List<Map<String, String>>>();
		for (Map<String, String> m : newest("messages", "MessageID", m -> sys == "1".equals(m.get("IsSys"))
				&& (me.equals(m.get("ToID")) || !sys && me.equals(m.get("FromID"))))) {
			convs.computeIfAbsent(sys ? m.get("MessageID") : m.get("ConvID"), k -> new ArrayList<Map<String, String>>()).add(m);
		}
		List<Object> rows = new ArrayList<Object>();
		for (List<Map<String, String>> conv : convs.values()) {
			rows.add(item(conv.get(0), me, conv.stream().anyMatch(m -> unreadFor(m, me))));
		}
		req.json(Json.obj("ret", 0, "parts", page(rows, req.intParam("pageindex", 1), "message")));
	}

	/** The rest of the conversation of messageid, newest first; reading it marks the user's messages in it read. */
	private void conversation(Req req) {
		Map<String, String> u = user(req);
		if (u == null) {
			return;
		}
		String me = u.get("UserID");
		Map<String, String> msg = data.find("messages", "MessageID", req.param("messageid"));
		if (msg == null || !me.equals(msg.get("FromID")) && !me.equals(msg.get("ToID"))) {
			req.json(Json.obj("ret", 1, "msg", "没有这条消息"));
			return;
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> m : newest("messages", "MessageID", m -> m.get("ConvID").equals(msg.get("ConvID")))) {
			if (m != msg) {
				rows.add(item(m, me, unreadFor(m, me)));
			}
			if (unreadFor(m, me)) {
				m.put("IsRead", "1");
			}
		}
		req.json(Json.obj("ret", 0, "parts", page(rows, 1, "message")));
	}

	/** content (GB2312) to authorid; messageid names the conversation answered, 0 starts one. */
	private void send(Req req) {
		Map<String, String> u = user(req);
		if (u == null) {
			return;
		}
		String content = req.query("GB2312").get("content");
		Map<String, String> to = data.find("users", "UserID", req.param("authorid"));
		Map<String, String> prev = data.find("messages", "MessageID", req.param("messageid"));
		if (content == null || content.trim().isEmpty() || to == null) {
			req.json(Json.obj("ret", 1, "msg", to == null ? "收信人不存在" : "内容不能为空"));
			return;
		}
		String id = String.valueOf(data.nextId("messages", "MessageID"));
		data.insert("messages", "MessageID", Map.of("MessageID", id, "ConvID", prev == null ? id : prev.get("ConvID"),
				"FromID", u.get("UserID"), "ToID", to.get("UserID"), "Content", content.trim(), "Date", now(),
				"IsRead", "0", "ThreadID", "0", "IsSys", "0"));
		req.json(Json.obj("ret", 0, "msg", "发信成功"));
	}

	private void read(Req req) {
		Map<String, String> u = user(req);
		if (u == null) {
			return;
		}
		Map<String, String> m = data.find("messages", "MessageID", req.param("messageid"));
		if (m != null && unreadFor(m, u.get("UserID"))) {
			m.put("IsRead", "1");
		}
		req.json(Json.obj("ret", 0));
	}

	/** The user's notices of a type (1 reply, 2 mention, 3 new thread; none = all), newest first; listed ones become read. */
	private void notices(Req req) {
		Map<String, String> u = user(req);
		if (u == null) {
			return;
		}
		String type = req.param("type", "");
		List<Object> rows = new ArrayList<Object>();
		List<Map<String, String>> list = newest("notices", "NoticeID", n -> n.get("UserID").equals(u.get("UserID"))
				&& (type.isEmpty() || type.equals(n.get("Type"))));
		for (Map<String, String> n : list) {
			rows.add(Json.obj("noticeid", num(n.get("NoticeID")), "threadid", num(n.get("ThreadID")), "date", n.get("Date"),
					"noticecontent", n.get("Content"), "isread", num(n.get("IsRead"))));
		}
		int index = req.intParam("pageindex", 1);
		req.json(Json.obj("ret", 0, "parts", page(rows, index, "notice")));
		for (int i = (index - 1) * PAGE_SIZE; i >= 0 && i < Math.min(list.size(), index * PAGE_SIZE); i++) {
			list.get(i).put("IsRead", "1");
		}
	}

	/** Unread notices per type, conversations with unread messages, unread system messages. */
	private void counts(Req req) {
		Map<String, String> u = user(req);
		if (u == null) {
			return;
		}
		String me = u.get("UserID");
		int[] n = new int[4];
		for (Map<String, String> r : data.where("notices", "UserID", me)) {
			n[num(r.get("Type"))] += "0".equals(r.get("IsRead")) ? 1 : 0;
		}
		java.util.Set<String> convs = new java.util.HashSet<String>();
		int sys = 0;
		for (Map<String, String> m : data.table("messages")) {
			if (unreadFor(m, me) && "1".equals(m.get("IsSys"))) {
				sys++;
			} else if (unreadFor(m, me)) {
				convs.add(m.get("ConvID"));
			}
		}
		req.json(Json.obj("ret", 0, "parts", Json.obj("noticereplycount", n[1], "noticeaboutmecount", n[2],
				"noticenewthreadcount", n[3], "msgmycount", convs.size(), "msgsyscount", sys)));
	}

	private void friends(Req req) {
		Map<String, String> u = user(req);
		if (u == null) {
			return;
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> f : data.where("friends", "UserID", u.get("UserID"))) {
			list.add(Json.obj("friendid", num(f.get("FriendID")), "username", userName(data, f.get("FriendID"))));
		}
		req.json(Json.obj("ret", 0, "parts", Json.obj("friend", list)));
	}
}
