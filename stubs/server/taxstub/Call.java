package taxstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One call of service.method: the request's head and body, the caller's session, the data. */
public class Call {
	public final TaxServer server;
	public final Session session;
	public final JsonObject head;
	public final JsonObject body;
	public final Data data;

	Call(TaxServer server, Session session, JsonObject head, JsonObject body) {
		this.server = server;
		this.session = session;
		this.head = head;
		this.body = body;
		this.data = server.data;
	}

	/** A body value as text; "" when absent or null. */
	public String str(String key) {
		JsonElement e = body.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public int num(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The enterprise taxpayer logged in on this cookie, or null (answer expired() then). */
	public JsonObject nsr() {
		return session.nsr;
	}

	public static Map<String, Object> answer(String code, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("rtnCode", code);
		m.put("rtnMsg", msg);
		return m;
	}

	public static Map<String, Object> ok() {
		return answer("2000", "成功");
	}

	public static Map<String, Object> fail(String code, String msg) {
		return answer(code, msg);
	}

	/** 9001: the session has expired (or there is no login on this cookie). */
	public static Map<String, Object> expired() {
		return answer("9001", "会话已过期，请重新登录");
	}

	/** 2005: no data. */
	public static Map<String, Object> empty() {
		return answer("2005", "没有符合条件的查询结果");
	}

	/** {rtnCode, rtnMsg, list, total}: 2005 when the list is empty. */
	public static Map<String, Object> list(List<?> rows) {
		Map<String, Object> m = rows.isEmpty() ? empty() : ok();
		m.put("list", rows);
		m.put("total", String.valueOf(rows.size()));
		return m;
	}

	/** One page (1-based) of rows, with total = all rows. */
	public static Map<String, Object> page(List<?> rows, int pageNo, int pageSize) {
		int from = Math.max(0, (pageNo - 1) * pageSize);
		List<Object> part = new ArrayList<Object>();
		for (int i = from; i < rows.size() && i < from + pageSize; i++) {
			part.add(rows.get(i));
		}
		Map<String, Object> m = part.isEmpty() ? empty() : ok();
		m.put("list", part);
		m.put("total", String.valueOf(rows.size()));
		return m;
	}

	/** A copy of a row's fields, merged into an answer. */
	public static Map<String, Object> with(Map<String, Object> answer, JsonObject row) {
		for (Map.Entry<String, JsonElement> e : row.entrySet()) {
			answer.put(e.getKey(), e.getValue());
		}
		return answer;
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) {
			a.add(o);
		}
		return a;
	}
}
