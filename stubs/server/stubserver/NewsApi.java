// Stand-in server: the news area (channel, area, recommend, video and forum lists; thread, praise, images; comments; video page).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class NewsApi {

	private static final int PAGE_SIZE = 10;

	private final Data data;

	NewsApi(StubServer server) {
		data = server.data();
		server.route("/bbs/getforumlist.aspx", req -> threadList(req, req.param("channelID") != null
				? r -> r.get("ChannelID").equals(req.param("channelID")) : r -> r.get("ForumID").equals(req.param("forumid"))));
		server.route("/bbs/RecommendList.aspx", req -> threadList(req, r -> "1".equals(r.get("Recommend"))));
		server.route("/bbs/GetNewsListByArea.aspx", req -> threadList(req, r -> r.get("Area").equals(req.param("areaName"))));
		server.route("/bbs/GetVideoList.aspx", this::videoList);
		server.route("/VideoMang/GetVideoContent.aspx", this::videoPage);
		server.route("/bbs/getthread.aspx", this::thread);
		server.route("/bbs/NewsClickPraise.aspx", this::praise);
		server.route("/bbs/IamgeList.aspx", this::images);
		server.route("/bbs/PostAgainReply.aspx", this::comments);
		server.route("/user/UserReply.aspx", this::addComment);
	}

	/** parts {pagecount, pageindex, threadlist} of one page (PageIndex or pageindex, from 1), newest first. */
	private void page(Req req, List<Map<String, String>> rows, String dateCol, String... cols) {
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get(dateCol)).reversed());
		int page = Math.max(1, req.intParam("PageIndex", req.intParam("pageindex", 1)));
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			Map<String, Object> item = Json.pick(rows.get(i), cols);
			if (item.containsKey("ThreadID")) {
				item.put("PostCount", data.where("replies", "ThreadID", rows.get(i).get("ThreadID")).size());
			}
			list.add(item);
		}
		int count = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		req.json(Json.obj("ret", 0, "parts", Json.obj("pagecount", count, "pageindex", page, "threadlist", list)));
	}

	private void threadList(Req req, Predicate<Map<String, String>> filter) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data.table("threads")) {
			if (filter.test(r)) {
				rows.add(r);
			}
		}
		page(req, rows, "PublishDate", "ThreadID", "Title", "AuthorName", "AuthorID", "PublishDate", "ViewCount",
				"ImgURL", "ContentTypeID");
	}

	private void videoList(Req req) {
		page(req, new ArrayList<Map<String, String>>(data.table("videos")), "PublishDate", "HumorID", "Title", "PicUrl",
				"PublishDate", "ViewCount");
	}

	private void videoPage(Req req) {
		Map<String, String> v = data.find("videos", "HumorID", req.param("humroid"));
		req.html(v == null ? "<html><body>视频不存在</body></html>" : "<html><body><h3>" + v.get("Title")
				+ "</h3><video src=\"" + v.get("PicUrl") + "\" controls></video><p>" + v.get("PublishDate")
				+ "</p></body></html>");
	}

	/** content [{Txt, Img}] of a text with segments split by |; a segment starting with http is an image. */
	private static List<Object> content(String text) {
		List<Object> list = new ArrayList<Object>();
		for (String s : text.split("\\|")) {
			list.add(s.startsWith("http") ? Json.obj("Txt", "", "Img", s) : Json.obj("Txt", s, "Img", ""));
		}
		return list;
	}

	private Map<String, String> threadOrNotFound(Req req) {
		Map<String, String> t = data.find("threads", "ThreadID", req.param("threadid"));
		if (t == null) {
			req.json(Json.obj("ret", 1, "msg", "帖子不存在或已被删除"));
		}
		return t;
	}

	/** A read counts as a view; the replies come by floor with their comment counts. */
	private void thread(Req req) {
		Map<String, String> t = threadOrNotFound(req);
		if (t == null) {
			return;
		}
		t.put("ViewCount", String.valueOf(Integer.parseInt(t.get("ViewCount")) + 1));
		List<Map<String, String>> rows = data.where("replies", "ThreadID", t.get("ThreadID"));
		rows.sort(Comparator.comparingInt(r -> Integer.parseInt(r.get("Floor"))));
		List<Object> replies = new ArrayList<Object>();
		for (Map<String, String> r : rows) {
			Map<String, Object> item = Json.pick(r, "PostID", "Floor", "AuthorName", "ReplyTime", "DigNum");
			item.put("Postcount", data.where("comments", "PostID", r.get("PostID")).size());
			item.put("content", content(r.get("Body")));
			replies.add(item);
		}
		Map<String, Object> parts = Json.pick(t, "ThreadID", "Title", "AuthorName", "AuthorID", "PublishDate",
				"ViewCount", "DigNum", "ImgURL", "ContentTypeID");
		parts.put("PostCount", rows.size());
		parts.put("content", content(t.get("Content")));
		parts.put("replies", replies);
		req.json(Json.obj("ret", 0, "parts", parts));
	}

	private void praise(Req req) {
		Map<String, String> t = threadOrNotFound(req);
		if (t != null) {
			t.put("DigNum", String.valueOf(Integer.parseInt(t.get("DigNum")) + 1));
			req.json(Json.obj("ret", 0, "DigNum", Integer.parseInt(t.get("DigNum"))));
		}
	}

	private void images(Req req) {
		Map<String, String> t = threadOrNotFound(req);
		if (t == null) {
			return;
		}
		List<Object> images = new ArrayList<Object>();
		for (Object o : content(t.get("Content"))) {
			Map<?, ?> m = (Map<?, ?>) o;
			if (!"".equals(m.get("Img"))) {
				images.add(Json.obj("Img", m.get("Img"), "Txt", t.get("Title")));
			}
		}
		req.json(Json.obj("ret", 0, "parts", Json.obj("ThreadID", t.get("ThreadID"), "Title", t.get("Title"), "images", images)));
	}

	/** ret "0" with a page of comments (newest first), "1" when the page is empty; PageIndex always. */
	private void comments(Req req) {
		List<Map<String, String>> rows = data.where("comments", "PostID", req.param("postid"));
		rows.sort(Comparator.comparingInt((Map<String, String> r) -> Integer.parseInt(r.get("CommentID"))).reversed());
		int page = Math.max(1, req.intParam("PageIndex", 1));
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			Map<String, String> r = rows.get(i);
			Map<String, Object> item = Json.pick(r, "PostAuthor", "Face", "PostDate", "DigNum", "Body");
			item.put("PostID", r.get("CommentID"));
			list.add(item);
		}
		req.json(Json.obj("ret", list.isEmpty() ? "1" : "0", "msg", list.isEmpty() ? "暂无评论" : "", "PageIndex",
				String.valueOf(page), "content", list));
	}

	/**
	 * usertoken and body come GB2312-encoded; the comment goes under the reply postid of thread threadid, with a
	 * notice to the reply's author.
	 */
	private void addComment(Req req) {
		Map<String, String> q = req.query("GB2312");
		Map<String, String> user = data.userForToken(q.get("usertoken"));
		String body = q.get("body");
		Map<String, String> reply = data.find("replies", "PostID", q.get("postid"));
		if (user == null || reply == null || !reply.get("ThreadID").equals(q.get("threadid")) || body == null
				|| body.trim().isEmpty()) {
			req.json(Json.obj("ret", 1, "msg", user == null ? "请先登录" : "评论失败"));
			return;
		}
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("PostID", reply.get("PostID"));
		c.put("PostAuthor", user.get("UserName"));
		c.put("AuthorID", user.get("UserID"));
		c.put("Face", user.get("face"));
		c.put("PostDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		c.put("DigNum", "0");
		c.put("Body", body.trim());
		data.insert("comments", "CommentID", c);
		// 评论别人的回复时通知回复者（回帖通知）
		if (!reply.get("AuthorID").equals(user.get("UserID"))) {
			MsgApi.notice(data, reply.get("AuthorID"), 1, reply.get("ThreadID"), user.get("UserName") + " 评论了您的回复："
					+ body.trim());
		}
		req.json(Json.obj("ret", 0, "msg", "评论成功"));
	}
}
