// Stand-in server: the in-memory tables, seeded from data.txt ([table], a tab-separated header, one row per line).
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
	private final Map<String, List<String>> columns = new LinkedHashMap<String, List<String>>();

	Data() {
		reload();
	}

	/** Drops every change and reads the seed file again: the resource /data.txt, else stubs/server/data.txt. */
	public synchronized void reload() {
		tables.clear();
		columns.clear();
		String text;
		try (InputStream in = Data.class.getResourceAsStream("/data.txt")) {
			if (in != null) {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} else {
				Path file = Paths.get("stubs/server/data.txt");
				text = Files.readString(file, StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("data.txt not found (class path /data.txt or stubs/server/data.txt)", e);
		}
		String table = null;
		List<String> cols = null;
		for (String line : text.split("\n")) {
			line = line.replace("\r", "");
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.trim().endsWith("]") && line.indexOf('\t') < 0) {
				table = line.trim().substring(1, line.trim().length() - 1).trim();
				cols = null;
				tables.put(table, new ArrayList<Map<String, String>>());
				continue;
			}
			String[] cells = line.split("\t", -1);
			if (cols == null) {
				cols = new ArrayList<String>();
				for (String c : cells) {
					cols.add(c.trim());
				}
				columns.put(table, cols);
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < cols.size(); i++) {
				row.put(cols.get(i), i < cells.length ? cells[i].trim() : "");
			}
			tables.get(table).add(row);
		}
	}

	/** The live rows of a table (an empty table is created when the name is new). */
	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
			columns.put(name, new ArrayList<String>());
		}
		return rows;
	}

	/** The column names of a table, in file order. */
	public synchronized List<String> columns(String name) {
		table(name);
		return columns.get(name);
	}

	/** The first row whose column equals the value, or null. */
	public synchronized Map<String, String> find(String table, String col, String value) {
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(col))) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose column equals the value (a new list of the live rows). */
	public synchronized List<Map<String, String>> where(String table, String col, String value) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(col))) {
				list.add(row);
			}
		}
		return list;
	}

	/** The largest numeric value of the column plus one (1 for an empty table). */
	public synchronized int nextId(String table, String col) {
		int max = 0;
		for (Map<String, String> row : table(table)) {
			try {
				max = Math.max(max, Integer.parseInt(row.get(col)));
			} catch (NumberFormatException e) {
				// not a numeric id
			}
		}
		return max + 1;
	}

	/**
	 * Appends a row in the table's column order ("" for columns it lacks); when idCol is given and the row
	 * has no value there, the next numeric id is set. Returns the stored row.
	 */
	public synchronized Map<String, String> insert(String table, String idCol, Map<String, String> row) {
		Map<String, String> stored = new LinkedHashMap<String, String>();
		for (String c : columns(table)) {
			stored.put(c, "");
		}
		stored.putAll(row);
		for (String c : stored.keySet()) {
			if (!columns(table).contains(c)) {
				columns(table).add(c);
			}
		}
		if (idCol != null && (stored.get(idCol) == null || stored.get(idCol).isEmpty())) {
			stored.put(idCol, String.valueOf(nextId(table, idCol)));
		}
		table(table).add(stored);
		return stored;
	}

	/** The users row for a token "<userId>_<random>" when it is the token stored for that user, else null. */
	public synchronized Map<String, String> userForToken(String token) {
		if (token == null || token.indexOf('_') <= 0) {
			return null;
		}
		Map<String, String> user = find("users", "UserID", token.substring(0, token.indexOf('_')));
		return user != null && token.equals(user.get("Token")) ? user : null;
	}
}
