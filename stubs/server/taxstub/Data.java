package taxstub;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The stand-in's data: the tables of taxdata.json, kept in memory; saves add to them. */
public class Data {
	private final JsonObject root;
	/** What the analytics posts brought, path and body. */
	public final List<String> maas = Collections.synchronizedList(new ArrayList<String>());

	private Data(JsonObject root) {
		this.root = root;
	}

	static Data load() {
		try {
			InputStreamReader r = new InputStreamReader(Data.class.getResourceAsStream("/taxdata.json"), "UTF-8");
			JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
			r.close();
			return new Data(root);
		} catch (Exception e) {
			throw new IllegalStateException("taxdata.json", e);
		}
	}

	/** The rows of a table (a live copy of the list: add() keeps a row). */
	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonElement e = root.get(name);
		if (e != null && e.isJsonArray()) {
			for (JsonElement r : e.getAsJsonArray()) {
				rows.add(r.getAsJsonObject());
			}
		}
		return rows;
	}

	/** The rows of a table whose field equals the value. */
	public List<JsonObject> where(String name, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject r : table(name)) {
			if (r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(value)) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** The first row whose field equals the value, or null. */
	public JsonObject first(String name, String field, String value) {
		List<JsonObject> rows = where(name, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Keeps a row in a table, so that later queries see it. */
	public synchronized void add(String name, JsonObject row) {
		JsonElement e = root.get(name);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			root.add(name, e);
		}
		e.getAsJsonArray().add(row);
	}

	/** A setting of the data file's "settings" object, or "" when absent. */
	public String setting(String key) {
		JsonObject s = root.getAsJsonObject("settings");
		return s != null && s.has(key) ? s.get(key).getAsString() : "";
	}

	/** A file served under download/: a row of "files" with name and size, its bytes generated. */
	public byte[] file(String name) {
		JsonObject f = first("files", "name", name);
		if (f == null) {
			return null;
		}
		byte[] b = new byte[f.get("size").getAsInt()];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) i;
		}
		return b;
	}
}
