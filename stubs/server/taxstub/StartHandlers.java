package taxstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * The stand-in's handlers of the start-up jobs: the update check (table "versions", files under
 * "files"), the logged operation identifiers ("operationIdentifiers"), the remote data wipe
 * ("dataWipe", by device id and app key) and the feedback ("feedback", kept in memory).
 */
public class StartHandlers {

	static void register(TaxServer server) {
		// The newest version above the versionCode sent; forced when a forced version lies between.
		server.on("updateService", "getUpdateInfo", new TaxServer.Handler() {
			public Object handle(Call c) {
				int current = c.num("versionCode", -1);
				if (current < 0) {
					return Call.fail("9000", "无法识别的版本号");
				}
				JsonObject newest = null;
				int lastForce = 0;
				boolean force = false;
				for (JsonObject v : c.data.table("versions")) {
					int code = Integer.parseInt(PubRows.s(v, "version_code"));
					if ("Y".equals(PubRows.s(v, "force"))) {
						lastForce = Math.max(lastForce, code);
						if (code > current) {
							force = true;
						}
					}
					if (code > current && (newest == null || code > Integer.parseInt(PubRows.s(newest, "version_code")))) {
						newest = v;
					}
				}
				Map<String, Object> m = Call.ok();
				m.put("last_force_version_code", String.valueOf(lastForce));
				if (newest == null) {
					m.put("need_update", "N");
					m.put("is_force_update", "N");
					m.put("rtnMsg", "当前已是最新版本");
				} else {
					m.put("need_update", "Y");
					m.put("is_force_update", force ? "Y" : "N");
					m.put("dowload_url", PubRows.s(newest, "file_name"));
					m.put("file_name", PubRows.s(newest, "file_name"));
					m.put("description", PubRows.s(newest, "description"));
				}
				return m;
			}
		});

		server.on("ywgnService", "getLoggedOperationIdentifierList", new TaxServer.Handler() {
			public Object handle(Call c) {
				return Call.list(PubRows.pickAll(c.data.table("operationIdentifiers"), "operation_identifier"));
			}
		});

		// count = the wipe orders still open for this device and app.
		server.on("ycsjccService", "queryRemoveInfo", new TaxServer.Handler() {
			public Object handle(Call c) {
				int count = 0;
				for (JsonObject r : wipeRows(c)) {
					count += Integer.parseInt(PubRows.s(r, "count"));
				}
				Map<String, Object> m = Call.ok();
				m.put("count", String.valueOf(count));
				return m;
			}
		});

		// The app reports the wipe done: the orders are closed (count 0), so the next query says 0.
		server.on("ycsjccService", "updateRemoveInfo", new TaxServer.Handler() {
			public Object handle(Call c) {
				int closed = 0;
				for (JsonObject r : wipeRows(c)) {
					closed += Integer.parseInt(PubRows.s(r, "count"));
					r.addProperty("count", "0");
					r.addProperty("done", now());
				}
				Map<String, Object> m = Call.ok();
				m.put("count", String.valueOf(closed));
				return m;
			}
		});

		server.on("feedbackService", "addFeedback", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (c.str("CONTENT").trim().length() == 0) {
					return Call.fail("2010", "意见内容不能为空");
				}
				JsonObject row = new JsonObject();
				row.addProperty("NSRSBH", c.str("NSRSBH"));
				row.addProperty("DEVICE_ID", c.str("DEVICE_ID"));
				row.addProperty("DEVICE_NAME", c.str("DEVICE_NAME"));
				row.addProperty("CONTENT", c.str("CONTENT"));
				row.addProperty("FKSJ", now());
				c.data.add("feedback", row);
				return Call.answer("2000", "提交成功，感谢您的宝贵意见");
			}
		});
	}

	/** The open wipe orders of the device_id and app_key sent. */
	static List<JsonObject> wipeRows(Call c) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		String device = c.str("device_id");
		String appKey = c.str("app_key");
		if (device.length() == 0) {
			return rows;
		}
		for (JsonObject r : c.data.where("dataWipe", "device_id", device)) {
			if (PubRows.s(r, "app_key").equals(appKey) && Integer.parseInt(PubRows.s(r, "count")) > 0) {
				rows.add(r);
			}
		}
		return rows;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
