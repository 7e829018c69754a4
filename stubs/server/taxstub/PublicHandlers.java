package taxstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The stand-in's handlers of the public-services page: notices, the deadline calendar, the tax
 * map, the invoice, vehicle-tax, document and approval checks (each behind a captcha), the
 * service-hall queues and the person's income-tax query by month.
 */
public class PublicHandlers {

	static void register(TaxServer server) {
		// Public notices plus those addressed to the NSRSBH sent, newest first, paged.
		server.on("publicNoticeService", "getList", new TaxServer.Handler() {
			public Object handle(Call c) {
				String nsrsbh = c.str("NSRSBH");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : c.data.table("notices")) {
					String to = PubRows.s(r, "NSRSBH");
					if (to.length() == 0 || to.equals(nsrsbh)) {
						rows.add(r);
					}
				}
				PubRows.newestFirst(rows, "PublishDate");
				return Call.page(PubRows.pickAll(rows, "ywid", "Publisher", "Tiltile", "PublishDate", "ContentType", "Content"),
						c.num("pageNo", 1), c.num("pageSize", 10));
			}
		});

		server.on("publicCalendarService", "getTaxCategoryInfos", new TaxServer.Handler() {
			public Object handle(Call c) {
				return Call.list(PubRows.pickAll(c.data.table("taxCategories"), "id", "name"));
			}
		});

		// The deadlines of year/month, one entry a day with all its items joined by "-".
		server.on("publicCalendarService", "getCalendarByMonth", new TaxServer.Handler() {
			public Object handle(Call c) {
				int year = c.num("year", -1);
				int month = c.num("month", -1);
				Map<String, String> days = new TreeMap<String, String>();
				for (JsonObject r : c.data.table("taxCalendar")) {
					int d = PubRows.day(PubRows.s(r, "date_end"));
					if (d / 10000 == year && d / 100 % 100 == month) {
						String date = String.format("%04d-%02d-%02d", d / 10000, d / 100 % 100, d % 100);
						String item = PubRows.s(r, "item");
						days.put(date, days.containsKey(date) ? days.get(date) + "-" + item : item);
					}
				}
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (Map.Entry<String, String> e : days.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("date_end", e.getKey());
					o.addProperty("month", String.format("%02d", month));
					o.addProperty("item", e.getValue());
					list.add(o);
				}
				return Call.list(list);
			}
		});

		server.on("publicTaxMapService", "getOrgListByRegionId", new TaxServer.Handler() {
			public Object handle(Call c) {
				return Call.list(PubRows.pickAll(c.data.where("taxOrgs", "regionId", c.str("regionId")),
						"organization_name", "address", "consult_tel", "work_tel", "latitude", "longitude"));
			}
		});

		// Invoice check: a wrong captcha is 2010 (the screen tells it; 2050 it would pass over in
		// silence); each hit counts CXCS.
		server.on("DzswjFpService", "nsrFpCx", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (!Captcha.check(c.session, c.str("YZM"))) {
					return Call.fail("2010", "验证码错误，请重新输入");
				}
				JsonObject hit = null;
				for (JsonObject r : c.data.where("invoices", "FP_DM", c.str("FP_DM").trim())) {
					if (PubRows.s(r, "FPHM").equals(c.str("FPHM").trim())) {
						hit = r;
					}
				}
				if (hit == null) {
					return Call.fail("2005", "查询的数据不存在");
				}
				hit.addProperty("CXCS", String.valueOf(Integer.parseInt(PubRows.s(hit, "CXCS")) + 1));
				return Call.with(Call.ok(), PubRows.pick(hit, "NSRMC", "FPZT_MC", "SFZJ", "ZJJE", "SKFMC", "LGRQ", "YXRQ", "FPZT_DM", "CXCS"));
			}
		});

		server.on("publicDmService", "getDmList", new TaxServer.Handler() {
			public Object handle(Call c) {
				return Call.list(PubRows.pickAll(c.data.where("dm", "DMLB", c.str("DMLB")), "DM", "MC", "SELECTED"));
			}
		});

		// Vehicle tax: plate type, year and plate, then the frame number's tail (CJH) or the owner (CCZMC).
		server.on("CcFcTdService", "getCcsNsxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (!Captcha.check(c.session, c.str("YZM"))) {
					return Call.fail("2050", "验证码错误，请重新输入");
				}
				String cjh = c.str("CJH").trim().toUpperCase();
				String owner = c.str("CCZMC").trim();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : c.data.where("vehicleTax", "CCPHM", c.str("CCPHM").trim().toUpperCase())) {
					if (!PubRows.s(r, "CCHPZL_DM").equals(c.str("CCHPZL_DM")) || !PubRows.s(r, "ND").equals(c.str("ND"))) {
						continue;
					}
					boolean matches = c.body.has("CJH") ? cjh.length() > 0 && PubRows.s(r, "CJH").toUpperCase().endsWith(cjh)
							: owner.length() > 0 && PubRows.s(r, "CCZMC").equals(owner);
					if (matches) {
						rows.add(r);
					}
				}
				return Call.list(PubRows.pickAll(rows, "CCZMC", "CCPHM", "NSQX", "SSSQ_Z", "CCHPZL_DM", "ISJK", "YNSE", "SSSQ_Q"));
			}
		});

		// Document check: CLJG "00" with the record's YWSJ, "02" not found, "03" wrong captcha.
		server.on("YzcxService", "getYzcx", new TaxServer.Handler() {
			public Object handle(Call c) {
				JsonObject o = new JsonObject();
				if (!Captcha.check(c.session, c.str("YZM"))) {
					o.addProperty("CLJG", "03");
					o.addProperty("CLJG_SM", "验证码错误，请重新输入");
					o.add("YWSJ", new JsonArray());
					return o;
				}
				JsonObject r = c.data.first("documents", "QZLSH", c.str("QZLSH").trim());
				if (r == null) {
					o.addProperty("CLJG", "02");
					o.addProperty("CLJG_SM", "未查询到该文书信息，请核对签章流水号");
					o.add("YWSJ", new JsonArray());
					return o;
				}
				o.addProperty("CLJG", "00");
				o.addProperty("CLJG_SM", "查验成功");
				o.add("YWSJ", r.get("YWSJ").deepCopy());
				return o;
			}
		});

		// Approval progress by document number; a wrong captcha is 9000 (the screen alerts it).
		server.on("XzspjgcxService", "getXzspjg", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (!Captcha.check(c.session, c.str("YZM"))) {
					return Call.fail("9000", "验证码错误，请重新输入");
				}
				JsonObject r = c.data.first("approvals", "WSPZXH", c.str("WSPZXH").trim());
				if (r == null) {
					return Call.empty();
				}
				return Call.with(Call.ok(), PubRows.pick(r, "NSRSBH", "NSRMC", "YWLC_DCYW_MC", "SLRQ", "WSPZXH", "WSZT_MC"));
			}
		});

		// Queues: a district code gives its offices (KS "N", with the sums of their windows),
		// an office code gives its windows (KS "Y").
		server.on("GTFW28", "getPdrs", new TaxServer.Handler() {
			public Object handle(Call c) {
				String dm = c.str("SWJG_DM");
				Map<String, Object> m;
				if (c.data.first("hallOffices", "SWJG_DM", dm) != null) {
					m = Call.list(PubRows.pickAll(c.data.where("hallWindows", "SWJG_DM", dm), "CKSL", "CKLB_MC", "PDRS"));
					m.put("KS", "Y");
					return m;
				}
				List<JsonObject> offices = new ArrayList<JsonObject>();
				for (JsonObject office : c.data.where("hallOffices", "SJ_SWJG_DM", dm)) {
					int waiting = 0;
					int windows = 0;
					for (JsonObject w : c.data.where("hallWindows", "SWJG_DM", PubRows.s(office, "SWJG_DM"))) {
						waiting += Integer.parseInt(PubRows.s(w, "PDRS"));
						windows += Integer.parseInt(PubRows.s(w, "CKSL"));
					}
					JsonObject o = PubRows.pick(office, "SWJG_DM", "SWJG_MC", "ADDR", "XGSJ", "LNG", "LAT");
					o.addProperty("PDRS", String.valueOf(waiting));
					o.addProperty("CKSL", String.valueOf(windows));
					offices.add(o);
				}
				m = Call.list(offices);
				m.put("KS", "N");
				return m;
			}
		});

		// PublicGrsdsQueryActivity: the logged-in person's records of one month, paged.
		server.on("SbzsService", "getGsdsxxByDate", new TaxServer.Handler() {
			public Object handle(Call c) {
				List<JsonObject> rows = LoginHandlers.grsds(c);
				if (rows == null) {
					return Call.expired();
				}
				return Call.page(PubRows.pickAll(rows, LoginHandlers.GRSDS_FIELDS), c.num("pageNo", 1), c.num("pageSize", 10));
			}
		});
	}
}
