// Stand-in server: the start path (domain info, channels, boot ad, home categories, person center, question list, phone switch),
// and the settings screens (logout, recommended apps with their downloads and pictures).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class StartApi {

	private static final int PAGE_SIZE = 10;

	/** The ZiXunListEntity fields of a questions row (RowNumber is computed). */
	private static final String[] QUESTION_FIELDS = { "ThreadID", "Subject", "UserName", "UserID", "ThreadDate",
			"TotalViews", "TotalReplies", "IsContactPublic", "IsSecret", "AdviceType", "AdviceStatus",
			"RewardMoneySum", "RewardMoneyType", "IsOK" };

	private final Data data;

	StartApi(StubServer server) {
		data = server.data();
		server.route("/DownDomainInfo.html", this::domain);
		server.route("/bbs/GetChannelList.aspx", this::channels);
		server.route("/bbs/GetAdInfo.aspx", this::bootAds);
		server.route("/ELaw/EHomePage.aspx", this::categories);
		server.route("/user/PersonCenter.aspx", this::personCenter);
		server.route("/bbs/AdviceListInfo.aspx", this::questions);
		server.route("/ELaw/ElawyerCheck.aspx", this::lawyerCheck);
		server.route("/user/logout.aspx", this::logout);
		server.route("/mobileClientV21.ashx", this::moreApps);
		server.prefix("/download/", this::apk);
		server.prefix("/app/", this::apk);
		server.prefix("/1636/", req -> req.bytes(ImageApi.png(req.path()), "image/png"));
	}

	/** Logging out ends the user's token: the next one is new. */
	private void logout(Req req) {
		Map<String, String> user = data.find("users", "UserID", req.param("userID"));
		if (user == null) {
			req.json(Json.obj("ret", "1", "msg", "用户不存在"));
			return;
		}
		user.put("Token", user.get("UserID") + "_" + UUID.randomUUID().toString().substring(0, 8));
		req.json(Json.obj("ret", "00000"));
	}

	private void moreApps(Req req) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, String> row : data.table("moreapps")) {
			items.add(Json.pick(row, "title", "downurl", "purl", "ptitle"));
		}
		req.json(Json.obj("ret", 0, "parts", Json.obj("items", items)));
	}

	/** The package of a recommended app: a zip holding the app's name and description. */
	private void apk(Req req) throws IOException {
		for (Map<String, String> row : data.table("moreapps")) {
			if (row.get("downurl").toLowerCase().endsWith(req.path().toLowerCase())) {
				// The download served here is only a zip holding one app.txt entry with the app's
				// title and ptitle, unlike a real Android package, which needs a manifest and
				// compiled code, so the platform will not install it even though it is sent as
				// application/vnd.android.package-archive.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(out)) {
					zip.putNextEntry(new ZipEntry("app.txt"));
					zip.write((row.get("title") + "\n" + row.get("ptitle")).getBytes(StandardCharsets.UTF_8));
				}
				req.bytes(out.toByteArray(), "application/vnd.android.package-archive");
				return;
			}
		}
		req.status(404).text("no such package: " + req.path(), "text/plain; charset=utf-8");
	}

	private void domain(Req req) {
		Map<String, String> row = data.find("settings", "Name", "DomainAddress");
		req.json(Json.obj("ret", "00000", "DomainAddress", row.get("Value")));
	}

	private void channels(Req req) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> row : data.table("channels")) {
			list.add(Json.pick(row, "ChannelID", "ChannelName"));
		}
		req.json(list);
	}

	private void bootAds(Req req) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> row : data.table("bootads")) {
			list.add(Json.pick(row, "HumorID", "AdPicUrl", "StartTime", "EndTime"));
		}
		req.json(Json.obj("ret", "00000", "content", list));
	}

	private void categories(Req req) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(data.table("categories"));
		rows.sort(Comparator.comparingInt(r -> Integer.parseInt(r.get("SortID"))));
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> row : rows) {
			list.add(Json.pick(row, "CategoryID", "CategoryName", "ImgID", "SortID"));
		}
		req.json(Json.obj("ret", "00000", "content", list));
	}

	private void personCenter(Req req) {
		Map<String, String> user = data.find("users", "UserID", req.param("userid"));
		if (user == null) {
			req.json(Json.obj("ret", 1, "msg", "用户不存在"));
			return;
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>(user);
		info.remove("Password");
		info.remove("Token");
		List<Object> content = new ArrayList<Object>();
		content.add(info);
		req.json(Json.obj("ret", 0, "content", content));
	}

	/** advicetype 0 (default) unsolved, 1 solved, 2 paid; areaid and categoryId 0 = all; pageIndex from 1; newest first; ret 8 past the last page. */
	private void questions(Req req) {
		String type = req.param("advicetype", "0");
		String area = req.param("areaid", "0");
		String category = req.param("categoryId", "0");
		int page = Math.max(1, req.intParam("pageIndex", 1));
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : data.table("questions")) {
			boolean kind = "2".equals(type) ? "2".equals(row.get("AdviceType"))
					: ("1".equals(type) ? "1" : "0").equals(row.get("IsOK"));
			if (kind && ("0".equals(area) || area.equals(row.get("AreaID")))
					&& ("0".equals(category) || category.equals(row.get("CategoryID")))) {
				found.add(row);
			}
		}
		found.sort(Comparator.comparing((Map<String, String> r) -> r.get("ThreadDate"))
				.thenComparingInt(r -> Integer.parseInt(r.get("ThreadID"))).reversed());
		List<Object> content = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			Map<String, Object> item = Json.pick(found.get(i), QUESTION_FIELDS);
			item.put("RowNumber", String.valueOf(i + 1));
			content.add(item);
		}
		req.json(content.isEmpty() && page > 1 ? Json.obj("ret", "8", "msg", "没有更多了") : Json.obj("ret", "0", "content", content));
	}

	private void lawyerCheck(Req req) {
		Map<String, String> user = data.find("users", "UserID", req.param("LawyerID"));
		if (user == null || !"1".equals(user.get("UserType"))) {
			req.json(Json.obj("ret", "1", "msg", "律师不存在"));
			return;
		}
		user.put("LawyerCheckState", req.param("lawyerCheckState", "0"));
		req.json(Json.obj("ret", "00000"));
	}
}
