// Stand-in server: the tools tab (searches of documents, laws, templates and court announcements, enforcement information).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ToolsApi {

	/** The ZxxxEntity fields of a debtors row. */
	private static final String[] DEBTOR_FIELDS = { "IName", "CardNum", "Buesinessentity", "CourtName", "AreaName",
			"GistCID", "RegDate", "CaseCode", "GistUnit", "Duty", "Performance", "DisreputTypeName", "PublicDate" };

	private final Data data;

	ToolsApi(StubServer server) {
		data = server.data();
		server.route("/bbs/JudgementDocument.aspx", this::search);
		server.route("/bbs/JuDocContent.aspx", this::content);
		server.route("/Servers/DebetorSearch.aspx", this::debtors);
		server.route("/Servers/DebetorContent.aspx", this::debtor);
	}

	/** Rows of a table whose column contains the text, newest first by the date column. */
	private List<Map<String, String>> match(String table, String col, String text, String type, String dateCol) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : data.table(table)) {
			if (row.get(col).contains(text) && (type == null || type.equals(row.get("Type")))) {
				found.add(row);
			}
		}
		found.sort(Comparator.comparing((Map<String, String> r) -> r.get(dateCol)).reversed());
		return found;
	}

	private void answer(Req req, List<Object> content) {
		req.json(Json.obj("ret", 0, "msg", "", "content", content));
	}

	/** type 1: announcements by party name; 3 documents, 9 laws, 10 templates: by title. */
	private void search(Req req) {
		String title = req.param("title", "");
		String type = req.param("type", "3");
		List<Object> content = new ArrayList<Object>();
		if ("1".equals(type)) {
			for (Map<String, String> row : match("announcements", "LegalPerson", title, null, "PubDate")) {
				content.add(Json.pick(row, "ThreadID", "LegalPerson", "PubDate"));
			}
		} else {
			for (Map<String, String> row : match("documents", "Title", title, type, "PubDate")) {
				content.add(Json.pick(row, "ThreadID", "Title", "PubDate"));
			}
		}
		answer(req, content);
	}

	/** type=1: one announcement; otherwise a document, in the thread shape (paragraphs split at "|"), counting the view. */
	private void content(Req req) {
		String id = req.param("threadid");
		if ("1".equals(req.param("type"))) {
			Map<String, String> row = data.find("announcements", "ThreadID", id);
			if (row == null) {
				req.json(Json.obj("ret", 1, "msg", "公告不存在"));
				return;
			}
			List<Object> content = new ArrayList<Object>();
			content.add(Json.pick(row, "LegalPerson", "Court", "ListingForum", "ListingDate", "NoticeTypeName",
					"NoticeContent"));
			answer(req, content);
			return;
		}
		Map<String, String> row = data.find("documents", "ThreadID", id);
		if (row == null) {
			req.json(Json.obj("ret", 1, "msg", "文书不存在"));
			return;
		}
		row.put("ViewCount", String.valueOf(Integer.parseInt(row.get("ViewCount")) + 1));
		Map<String, Object> parts = Json.pick(row, "ThreadID", "Title", "AuthorName", "ViewCount");
		parts.put("PublishDate", row.get("PubDate"));
		List<Object> paragraphs = new ArrayList<Object>();
		for (String p : row.get("Content").split("\\|")) {
			paragraphs.add(Json.obj("Txt", p));
		}
		parts.put("content", paragraphs);
		req.json(Json.obj("ret", 0, "parts", parts));
	}

	/** Debtors whose name contains iname. */
	private void debtors(Req req) {
		List<Object> content = new ArrayList<Object>();
		for (Map<String, String> row : match("debtors", "IName", req.param("iname", ""), null, "PublicDate")) {
			content.add(Json.pick(row, "DebetorID", "IName", "PublicDate"));
		}
		answer(req, content);
	}

	private void debtor(Req req) {
		Map<String, String> row = data.find("debtors", "DebetorID", req.param("debetorid"));
		if (row == null) {
			req.json(Json.obj("ret", 1, "msg", "没有该被执行人的信息"));
			return;
		}
		List<Object> content = new ArrayList<Object>();
		content.add(Json.pick(row, DEBTOR_FIELDS));
		answer(req, content);
	}
}
