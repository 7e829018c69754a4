package taxstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Row helpers of the start, login, public and knowledge handlers: field text, projections, dates. */
public class PubRows {

	/** A row's field as text; "" when absent or null. */
	public static String s(JsonObject row, String key) {
		JsonElement e = row.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A copy of the named fields of a row (the fields of the answer's model). */
	public static JsonObject pick(JsonObject row, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (row.has(k)) {
				o.add(k, row.get(k).deepCopy());
			}
		}
		return o;
	}

	/** A copy of a row without the named fields. */
	public static JsonObject without(JsonObject row, String... keys) {
		JsonObject o = row.deepCopy();
		for (String k : keys) {
			o.remove(k);
		}
		return o;
	}

	/** The projections of rows to the named fields. */
	public static List<JsonObject> pickAll(List<JsonObject> rows, String... keys) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : rows) {
			out.add(pick(r, keys));
		}
		return out;
	}

	/**
	 * A date as the number yyyyMMdd, read leniently: "2026-3-1", "2026-03-01 10:00:00" and
	 * "20260301" all give 20260301; -1 when it is no date.
	 */
	public static int day(String text) {
		if (text == null) {
			return -1;
		}
		String t = text.trim();
		String[] parts = t.split("[^0-9]+");
		try {
			if (parts.length >= 3 && parts[0].length() == 4) {
				return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
			}
			if (parts.length >= 1 && parts[0].length() >= 8) {
				return Integer.parseInt(parts[0].substring(0, 8));
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return -1;
	}

	/** True when the date lies in [from, to]; an empty bound is open. */
	public static boolean inRange(String date, String from, String to) {
		int d = day(date);
		int f = day(from);
		int e = day(to);
		if (d < 0) {
			return false;
		}
		return (f < 0 || d >= f) && (e < 0 || d <= e);
	}

	/** Sorts rows by a date field, newest first. */
	public static void newestFirst(List<JsonObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				String da = s(a, key);
				String db = s(b, key);
				int c = day(db) - day(da);
				return c != 0 ? c : db.compareTo(da);
			}
		});
	}
}
