// Stand-in server: new threads, replies, my threads and replies, search over titles and the hot words counted from searches.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PostingApi {

	private static final int PAGE_SIZE = 10;

	/** The ThreadDetail_Base keys of a threads row, as ForumThreadList reads them (PostCount is counted). */
	static final String[] THREAD_FIELDS = { "ThreadID", "Title", "AuthorName", "AuthorID", "PublishDate", "ViewCount",
			"IsOrigin", "ImgURL", "ContentTypeID" };

	private final Data data;
	/** Uploaded photos by path (/upload/...), kept while the server runs. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	PostingApi(StubServer server) {
		data = server.data();
		server.route("/V4/bbs/addpost.aspx", this::addPost);
		server.route("/bbs/reply.aspx", this::reply);
		server.route("/user/UserThreadList.aspx", this::userThreads);
		server.route("/bbs/GetSearchList.aspx", this::search);
		server.route("/bbs/GetHotwords.aspx", this::hotWords);
		server.prefix("/upload/", req -> {
			byte[] img = uploads.get(req.path());
			if (img == null) {
				req.status(404).text("no such upload: " + req.path(), "text/plain; charset=utf-8");
			} else {
				req.bytes(img, "image/jpeg");
			}
		});
	}

	/** Title and Content arrive URL-encoded (UTF-8) by the posting screen; photos image1..image3. */
	private void addPost(Req req) throws Exception {
		Map<String, String> user = data.userForToken(req.param("UserToken"));
		String title = URLDecoder.decode(req.param("Title", ""), StandardCharsets.UTF_8).trim();
		String content = URLDecoder.decode(req.param("Content", ""), StandardCharsets.UTF_8).trim();
		if (user == null || title.isEmpty() || content.isEmpty()) {
			req.json(Json.obj("ret", 1, "msg", user == null ? "请先登录" : "标题和内容不能为空"));
			return;
		}
		String id = String.valueOf(data.nextId("threads", "ThreadID"));
		String photos = savePhotos(req, "t" + id);
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("ThreadID", id);
		row.put("ForumID", req.param("ForumID", "0"));
		row.put("Title", title);
		row.put("AuthorName", user.get("UserName"));
		row.put("AuthorID", user.get("UserID"));
		row.put("PublishDate", now());
		row.put("ViewCount", "0");
		row.put("DigNum", "0");
		row.put("IsOrigin", req.param("IsOriginal", "0"));
		row.put("ImgURL", photos.isEmpty() ? "" : photos.substring(1).split("\\|")[0]);
		row.put("Content", content + photos);
		data.insert("threads", null, row);
		req.json(Json.obj("ret", 0, "msg", "发帖成功", "ThreadID", id));
	}

	private void reply(Req req) {
		Map<String, String> user = data.userForToken(req.param("UserToken"));
		Map<String, String> thread = data.find("threads", "ThreadID", req.param("ThreadID"));
		String content = req.param("Content", "").trim();
		String error = user == null ? "请先登录" : thread == null ? "帖子不存在" : content.isEmpty() ? "回复内容不能为空" : null;
		if (error != null) {
			req.json(Json.obj("ret", 1, "msg", error));
			return;
		}
		addReply(data, user, thread, content + savePhotos(req, "r" + data.nextId("replies", "PostID")));
		req.json(Json.obj("ret", 0, "msg", "回复成功"));
	}

	/** Adds a reply (text, then |photo URLs) on the next floor of the thread; the thread's author gets a reply notice. */
	static Map<String, String> addReply(Data data, Map<String, String> user, Map<String, String> thread, String body) {
		int floor = 0;
		for (Map<String, String> r : data.where("replies", "ThreadID", thread.get("ThreadID"))) {
			floor = Math.max(floor, Integer.parseInt(r.get("Floor")));
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("ThreadID", thread.get("ThreadID"));
		row.put("Floor", String.valueOf(floor + 1));
		row.put("AuthorName", user.get("UserName"));
		row.put("AuthorID", user.get("UserID"));
		row.put("ReplyTime", now());
		row.put("DigNum", "0");
		row.put("Body", body);
		if (!user.get("UserID").equals(thread.get("AuthorID"))) {
			MsgApi.notice(data, thread.get("AuthorID"), 1, thread.get("ThreadID"),
					user.get("UserName") + "回复了您的帖子：" + thread.get("Title"));
		}
		return data.insert("replies", "PostID", row);
	}

	/**
	 * /bbs/newpost.aspx for a forum thread (ConsultApi hands on ids that are no question), read by the forum post
	 * viewer: the thread on page 1, then PAGE_SIZE replies a
	 * page; IsPhoto=0 leaves the photos out, IsNight=1 draws dark; the page count in a hidden input PageCount.
	 */
	static void threadPage(Data data, Req req) {
		Map<String, String> t = data.find("threads", "ThreadID", req.param("ThreadID"));
		if (t == null) {
			req.status(404).html("<html><body>该帖子不存在</body></html>");
			return;
		}
		List<Map<String, String>> replies = data.where("replies", "ThreadID", t.get("ThreadID"));
		int pageCount = Math.max(1, (replies.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.min(pageCount, Math.max(1, req.intParam("PageIndex", 1)));
		boolean photos = req.intParam("IsPhoto", 1) == 1;
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body style=\"")
				.append(req.intParam("IsNight", 0) == 1 ? "background:#1E1E1E;color:#CCCCCC" : "background:#FFFFFF")
				.append("\"><input type=\"hidden\" id=\"PageCount\" value=\"").append(pageCount).append("\"/>");
		if (page == 1) {
			sb.append("<div><font color=\"#C62828\">[帖子]</font>").append(esc(t.get("Title"))).append("</div><p>")
					.append(esc(t.get("AuthorName"))).append(" ").append(t.get("PublishDate")).append("</p>")
					.append(paragraph(t.get("Content"), photos));
		}
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(replies.size(), page * PAGE_SIZE); i++) {
			Map<String, String> r = replies.get(i);
			sb.append("<div>").append(r.get("Floor")).append("楼 ").append(esc(r.get("AuthorName"))).append(" ")
					.append(r.get("ReplyTime")).append("</div>").append(paragraph(r.get("Body"), photos));
		}
		req.html(sb.append("<p>第").append(page).append("/").append(pageCount).append("页</p></body></html>").toString());
	}

	/** /bbs/newreplypost.aspx for a forum thread (quick reply, handed on by ConsultApi): <ThreadID/><PostID/>, 0 if refused. */
	static void quickReply(Data data, Req req) {
		Map<String, String> user = data.userForToken(req.param("UserToken"));
		Map<String, String> thread = data.find("threads", "ThreadID", req.param("ThreadID"));
		String content = req.param("Content", "").trim();
		String post = user == null || thread == null || content.isEmpty() ? "0"
				: addReply(data, user, thread, content).get("PostID");
		req.xml("<?xml version=\"1.0\" encoding=\"gb2312\"?><result><ThreadID>" + req.param("ThreadID", "0")
				+ "</ThreadID><PostID>" + post + "</PostID></result>");
	}

	/** Segments split at |: text as paragraphs, http segments as photos (left out when photos is false). */
	private static String paragraph(String text, boolean photos) {
		StringBuilder sb = new StringBuilder();
		for (String seg : text.split("\\|")) {
			if (!seg.startsWith("http")) {
				sb.append("<p>").append(esc(seg)).append("</p>");
			} else if (photos) {
				sb.append("<img src=\"").append(seg).append("\"/>");
			}
		}
		return sb.toString();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** type 0: the user's threads, newest first; type 1: the threads the user replied to, latest reply first. */
	private void userThreads(Req req) {
		Map<String, String> user = data.userForToken(req.param("token"));
		if (user == null) {
			req.json(Json.obj("ret", 1, "msg", "请先登录"));
			return;
		}
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		if (req.intParam("type", 0) == 0) {
			found.addAll(data.where("threads", "AuthorID", user.get("UserID")));
			Collections.reverse(found);
		} else {
			List<Map<String, String>> replies = data.where("replies", "AuthorID", user.get("UserID"));
			for (int i = replies.size() - 1; i >= 0; i--) {
				Map<String, String> thread = data.find("threads", "ThreadID", replies.get(i).get("ThreadID"));
				if (thread != null && !found.contains(thread)) {
					found.add(thread);
				}
			}
		}
		req.json(page(found, Math.max(1, req.intParam("pageindex", 1)), PAGE_SIZE));
	}

	/** Threads whose title holds the words, newest first, all on one page; each search counts for the hot words. */
	private void search(Req req) {
		String words = req.param("Title", "").trim();
		if (words.isEmpty()) {
			req.json(Json.obj("ret", 1, "msg", "请输入关键词"));
			return;
		}
		Map<String, String> hot = data.find("hotwords", "WordName", words);
		if (hot == null) {
			data.insert("hotwords", null, new LinkedHashMap<String, String>(Map.of("WordName", words, "Count", "1")));
		} else {
			hot.put("Count", String.valueOf(Integer.parseInt(hot.get("Count")) + 1));
		}
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : data.table("threads")) {
			if (row.get("Title").toLowerCase().contains(words.toLowerCase())) {
				found.add(0, row);
			}
		}
		req.json(page(found, 1, Math.max(1, found.size())));
	}

	/** The ten most searched words. */
	private void hotWords(Req req) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(data.table("hotwords"));
		rows.sort((a, b) -> Integer.parseInt(b.get("Count")) - Integer.parseInt(a.get("Count")));
		List<Object> words = new ArrayList<Object>();
		for (int i = 0; i < Math.min(10, rows.size()); i++) {
			words.add(Json.obj("wordname", rows.get(i).get("WordName")));
		}
		req.json(Json.obj("ret", 0, "hotwords", words));
	}

	private Map<String, Object> page(List<Map<String, String>> rows, int pageIndex, int size) {
		List<Object> list = new ArrayList<Object>();
		for (int i = (pageIndex - 1) * size; i < Math.min(rows.size(), pageIndex * size); i++) {
			Map<String, Object> item = Json.pick(rows.get(i), THREAD_FIELDS);
			item.put("PostCount", data.where("replies", "ThreadID", rows.get(i).get("ThreadID")).size());
			list.add(item);
		}
		int pageCount = Math.max(1, (rows.size() + size - 1) / size);
		return Json.obj("ret", 0, "parts", Json.obj("pagecount", pageCount, "pageindex", pageIndex, "threadlist", list));
	}

	/** Keeps the photos image1..image3 under /upload/<key>_<n>.jpg; "|URL" for each (the content's photo segments). */
	private String savePhotos(Req req, String key) {
		StringBuilder urls = new StringBuilder();
		for (int n = 1; n <= 3; n++) {
			Req.Part part = req.file("image" + n);
			if (part != null) {
				String path = "/upload/" + key + "_" + n + ".jpg";
				uploads.put(path, part.data);
				urls.append("|http://eApp.dalnolia.com.cn").append(path);
			}
		}
		return urls.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
