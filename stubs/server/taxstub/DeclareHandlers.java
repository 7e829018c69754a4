package taxstub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stand-in's handlers of declarations: mobile declaration, zero declaration, undeclared and filed
 * declarations. Tables: sbzl (declarable kinds), zspm (items and rates by kind),
 * wsb (levies to declare; SBBZ "Y" once declared), ysb (filed returns, their lines in SBXX),
 * and yzpz (the vouchers a return with tax due makes, see PayHandlers).
 */
public class DeclareHandlers {

	static void register(final TaxServer server) {

		// 可申报类型 (sent with QD_DM: the code list), or, sent with the taxpayer: the levies open to a zero declaration
		server.on("mobilesbjkservice", "getKsblxdm", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (!c.body.has("NSRSBH") && !c.body.has("NSRDZDAH")) {
					List<JsonObject> types = new ArrayList<JsonObject>();
					for (JsonObject r : c.data.table("sbzl")) {
						JsonObject o = new JsonObject();
						o.addProperty("ksblx_dm", TaxHandlers.s(r, "ksblx_dm"));
						o.addProperty("ksblx_mc", TaxHandlers.s(r, "ksblx_mc"));
						types.add(o);
					}
					Map<String, Object> m = types.isEmpty() ? Call.empty() : Call.ok();
					m.put("ZSXMXX", types);
					return m;
				}
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				String mc = nsrmc(c, sbh);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : undeclared(c.data, sbh)) {
					JsonObject o = new JsonObject();
					o.addProperty("NSRSBH", sbh);
					o.addProperty("NSRMC", mc);
					o.addProperty("SKSQQ", TaxHandlers.s(r, "SSSQ_Q"));
					o.addProperty("SKSQZ", TaxHandlers.s(r, "SSSQ_Z"));
					o.addProperty("ZSXM_DM", TaxHandlers.s(r, "ZSXM_DM"));
					o.addProperty("ZSXM_MC", TaxHandlers.s(r, "ZSXM_MC"));
					o.addProperty("ZSPM_DM", TaxHandlers.s(r, "ZSPM_DM"));
					o.addProperty("ZSPM_MC", TaxHandlers.s(r, "ZSPM_MC"));
					rows.add(o);
				}
				return Call.list(rows);
			}
		});

		// 征收品目与税率 of a kind, grouped by TYPE (a code list, no login needed)
		server.on("mobilesbjkservice", "getZspmdm", new TaxServer.Handler() {
			public Object handle(Call c) {
				Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
				for (JsonObject r : c.data.where("zspm", "KSBLX_DM", c.str("KSBLX_DM"))) {
					String type = TaxHandlers.s(r, "TYPE");
					if (!groups.containsKey(type)) {
						groups.put(type, new JsonArray());
					}
					groups.get(type).add(PubRows.without(r, "KSBLX_DM", "TYPE"));
				}
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("TYPE", e.getKey());
					o.add("ZSPMXX", e.getValue());
					list.add(o);
				}
				if (list.isEmpty()) {
					return Call.fail("2010", "没有该申报类型的征收品目");
				}
				Map<String, Object> m = Call.ok();
				m.put("TYPETOZSPM", list);
				return m;
			}
		});

		// 申报初始化: may the taxpayer declare this kind for the period, and the return already filed for it
		server.on("mobilesbjkservice", "initSbxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				String kind = c.str("KSBLX_DM");
				String sbfs = c.str("SBFS");
				String q = c.str("SSSQ_Q");
				String z = c.str("SSSQ_Z");
				Map<String, Object> m = Call.ok();
				m.put("NSRSBH", sbh);
				m.put("NSRMC", nsrmc(c, sbh));
				m.put("SSSQ_Q", q);
				m.put("SSSQ_Z", z);
				JsonObject zl = c.data.first("sbzl", "ksblx_dm", kind);
				String refusal = refusal(c.data, sbh, zl, sbfs, q, z);
				if (refusal != null) {
					m.put("SFYXSB", "N");
					m.put("MSG", refusal);
					return m;
				}
				m.put("SFYXSB", "Y");
				m.put("QZD", TaxHandlers.s(zl, "1".equals(sbfs) ? "QZD_1" : "QZD_0"));
				m.put("YSQZD", TaxHandlers.s(zl, "YSQZD"));
				m.put("LJYYE", TaxHandlers.s(zl, "YSQZD").length() == 0 ? "" : TaxHandlers.money(yearIncome(c.data, sbh, kind)));
				JsonObject filed = filed(c.data, sbh, kind, q, z);
				m.put("PZXH", filed == null ? "" : TaxHandlers.s(filed, "YZPZXH"));
				m.put("SBXX", filed == null ? new JsonArray() : filed.get("SBXX"));
				return m;
			}
		});

		// 保存申报表: files the return (or corrects the one PZXH names); tax due makes an unpaid voucher
		server.on("mobilesbjkservice", "saveSbb", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return save(c, sbh);
			}
		});

		// 零申报: files the levy of that item and period with no tax
		server.on("mobilesbjkservice", "goCommitLsb", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				Date q = TaxHandlers.date(c.str("SSSQ_Q"));
				Date z = TaxHandlers.date(c.str("SSSQ_Z"));
				JsonObject levy = null;
				for (JsonObject r : undeclared(c.data, sbh)) {
					if (TaxHandlers.s(r, "ZSXM_DM").equals(c.str("ZSXM_DM")) && q != null && z != null
							&& q.equals(TaxHandlers.date(TaxHandlers.s(r, "SSSQ_Q")))
							&& z.equals(TaxHandlers.date(TaxHandlers.s(r, "SSSQ_Z")))) {
						levy = r;
						break;
					}
				}
				if (levy == null) {
					return Call.fail("2010", "该税种本期已申报或无需申报");
				}
				JsonArray lines = new JsonArray();
				JsonObject line = new JsonObject();
				line.addProperty("ZSXM_DM", TaxHandlers.s(levy, "ZSXM_DM"));
				line.addProperty("ZSXM_MC", TaxHandlers.s(levy, "ZSXM_MC"));
				line.addProperty("ZSPM_DM", TaxHandlers.s(levy, "ZSPM_DM"));
				line.addProperty("ZSPM_MC", TaxHandlers.s(levy, "ZSPM_MC"));
				line.addProperty("YSSR", "0.00");
				line.addProperty("SL", "");
				line.addProperty("SE", "0.00");
				line.addProperty("SFZS", "Y");
				line.addProperty("SFJK", "N");
				lines.add(line);
				JsonObject ret = newReturn(c.data, sbh, TaxHandlers.s(levy, "KSBLX_DM"), TaxHandlers.s(levy, "YZPZZL_DM"),
						TaxHandlers.s(levy, "YZPZZL_MC"), TaxHandlers.s(levy, "SSSQ_Q"), TaxHandlers.s(levy, "SSSQ_Z"), lines);
				ret.addProperty("SBQX", TaxHandlers.s(levy, "SBQX"));
				ret.addProperty("YQBZ", overdue(TaxHandlers.s(levy, "SBQX")));
				c.data.add("ysb", ret);
				markDeclared(c.data, sbh, lines, TaxHandlers.s(levy, "SSSQ_Q"), TaxHandlers.s(levy, "SSSQ_Z"));
				Map<String, Object> m = Call.answer("00", "零申报成功，申报凭证序号：" + TaxHandlers.s(ret, "YZPZXH"));
				m.put("PZXH", TaxHandlers.s(ret, "YZPZXH"));
				return m;
			}
		});

		// 未申报信息
		server.on("SbzsService", "getWsbxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return Call.page(levies(undeclared(c.data, sbh)), TaxHandlers.pageNo(c), TaxHandlers.pageSize(c));
			}
		});

		// 未申报提醒: the levies undeclared on the day DLRQ (the last visit) whose period had ended by then, all when it is not sent
		server.on("SbzsService", "getTzWsbxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				Date since = TaxHandlers.date(c.str("DLRQ"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : undeclared(c.data, sbh)) {
					if (since == null || TaxHandlers.between(TaxHandlers.s(r, "SSSQ_Z"), null, since)) {
						rows.add(r);
					}
				}
				return Call.page(levies(rows), TaxHandlers.pageNo(c), TaxHandlers.pageSize(c));
			}
		});

		// 已申报信息: page N is the N-th 3-month window back from today (by SBRQ)
		server.on("SbzsService", "getYsbxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> all = c.data.where("ysb", "NSRSBH", sbh);
				Map<String, Object> m = Call.list(returns(TaxHandlers.window(all, "SBRQ", TaxHandlers.pageNo(c), 3)));
				m.put("total", String.valueOf(all.size()));
				return m;
			}
		});

		// 已申报信息 filed between SBRQ_Q and SBRQ_Z
		server.on("SbzsService", "getYsbxxByDate", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				Date from = TaxHandlers.date(c.str("SBRQ_Q"));
				Date to = TaxHandlers.date(c.str("SBRQ_Z"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : c.data.where("ysb", "NSRSBH", sbh)) {
					if (TaxHandlers.between(TaxHandlers.s(r, "SBRQ"), from, to)) {
						rows.add(r);
					}
				}
				return Call.page(returns(rows), TaxHandlers.pageNo(c), TaxHandlers.pageSize(c));
			}
		});
	}

	/** The taxpayer's levies not yet declared. */
	static List<JsonObject> undeclared(Data data, String sbh) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : data.where("wsb", "NSRSBH", sbh)) {
			if (!"Y".equals(TaxHandlers.s(r, "SBBZ"))) {
				out.add(r);
			}
		}
		return TaxHandlers.sortDesc(out, "SSSQ_Z");
	}

	/** Levies as the lists show them (TaxNotDeclareInfo), overdue marked from today's date. */
	private static List<JsonObject> levies(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : rows) {
			JsonObject o = PubRows.without(r, "SBBZ");
			o.addProperty("YQBZ", overdue(TaxHandlers.s(r, "SBQX")));
			out.add(o);
		}
		return out;
	}

	/** Filed returns as the lists show them (TaxDeclareInfo), newest first. */
	private static List<JsonObject> returns(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : TaxHandlers.sortDesc(rows, "SBRQ")) {
			out.add(PubRows.without(r, "SBXX"));
		}
		return out;
	}

	/** "Y" when the deadline has passed. */
	static String overdue(String deadline) {
		Date d = TaxHandlers.date(deadline);
		return d != null && TaxHandlers.today().after(d) ? "Y" : "N";
	}

	private static String nsrmc(Call c, String sbh) {
		JsonObject row = c.data.first("nsr", "NSRSBH", sbh);
		return TaxHandlers.s(row != null ? row : c.nsr(), "NSRMC");
	}

	/** Why the taxpayer may not declare the kind for the period by phone, or null when it may. */
	private static String refusal(Data data, String sbh, JsonObject zl, String sbfs, String q, String z) {
		if (zl == null) {
			return "不支持该申报类型";
		}
		Date dq = TaxHandlers.date(q);
		Date dz = TaxHandlers.date(z);
		if (dq == null || dz == null || dq.after(dz) || !dz.before(TaxHandlers.today())) {
			return "税款所属期不正确";
		}
		JsonObject sfz = TaxHandlers.firstOf(data.where("sfz", "NSRSBH", sbh), "zsxmDm", TaxHandlers.s(zl, "ZSXM_DM"));
		if (sfz == null) {
			return "您未认定" + TaxHandlers.s(zl, "ksblx_mc") + "税费种，不能进行手机申报";
		}
		String nsqx = TaxHandlers.s(sfz, "nsqxdm");
		if (("06".equals(nsqx) && !"1".equals(sbfs)) || ("08".equals(nsqx) && !"0".equals(sbfs))) {
			return "您的" + TaxHandlers.s(sfz, "zsxmMc") + "纳税期限为" + TaxHandlers.s(sfz, "nsqxmc") + "，请按"
					+ TaxHandlers.s(sfz, "nsqxmc") + "申报";
		}
		return null;
	}

	/** The return of that kind already filed for the period, or null. */
	private static JsonObject filed(Data data, String sbh, String kind, String q, String z) {
		Date dq = TaxHandlers.date(q);
		Date dz = TaxHandlers.date(z);
		for (JsonObject r : TaxHandlers.filter(data.where("ysb", "NSRSBH", sbh), "KSBLX_DM", kind)) {
			if (dq != null && dz != null && dq.equals(TaxHandlers.date(TaxHandlers.s(r, "SSSQ_Q")))
					&& dz.equals(TaxHandlers.date(TaxHandlers.s(r, "SSSQ_Z")))) {
				return r;
			}
		}
		return null;
	}

	/** The income declared on this year's returns of the kind (lines of tax, not surcharges). */
	private static BigDecimal yearIncome(Data data, String sbh, String kind) {
		Calendar cal = Calendar.getInstance();
		String year = String.valueOf(cal.get(Calendar.YEAR));
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject r : TaxHandlers.filter(data.where("ysb", "NSRSBH", sbh), "KSBLX_DM", kind)) {
			if (TaxHandlers.s(r, "SSSQ_Q").startsWith(year) && r.has("SBXX") && r.get("SBXX").isJsonArray()) {
				for (JsonElement e : r.getAsJsonArray("SBXX")) {
					if (!"N".equals(TaxHandlers.s(e.getAsJsonObject(), "SFZS"))) {
						sum = sum.add(TaxHandlers.dec(TaxHandlers.s(e.getAsJsonObject(), "YSSR")));
					}
				}
			}
		}
		return sum;
	}

	/** saveSbb: checks the return, keeps it and its voucher, marks the levies declared. */
	private static Object save(Call c, String sbh) {
		String kind = c.str("KSBLX_DM");
		String q = c.str("SSSQ_Q");
		String z = c.str("SSSQ_Z");
		String pzxh = c.str("PZXH").trim();
		JsonObject zl = c.data.first("sbzl", "ksblx_dm", kind);
		if (zl == null) {
			return Call.fail("2010", "不支持该申报类型");
		}
		Date dq = TaxHandlers.date(q);
		Date dz = TaxHandlers.date(z);
		if (dq == null || dz == null || dq.after(dz)) {
			return Call.fail("2010", "税款所属期不正确");
		}
		JsonArray lines = new JsonArray();
		for (JsonObject in : sbxx(c)) {
			String dm = TaxHandlers.s(in, "ZSPM_DM");
			JsonObject item = TaxHandlers.firstOf(c.data.where("zspm", "zspm_dm", dm), "KSBLX_DM", kind);
			if (item == null) {
				item = c.data.first("zspm", "zspm_dm", dm);
			}
			if (item == null || !number(TaxHandlers.s(in, "YSSR")) || !number(TaxHandlers.s(in, "SE"))) {
				return Call.fail("2010", "申报明细不正确：" + dm);
			}
			JsonObject line = new JsonObject();
			line.addProperty("ZSXM_DM", TaxHandlers.s(in, "ZSXM_DM").length() > 0 ? TaxHandlers.s(in, "ZSXM_DM") : TaxHandlers.s(item, "zsxm_dm"));
			line.addProperty("ZSXM_MC", TaxHandlers.s(item, "zsxm_mc"));
			line.addProperty("ZSPM_DM", dm);
			line.addProperty("ZSPM_MC", TaxHandlers.s(item, "zspm_mc"));
			line.addProperty("YSSR", TaxHandlers.money(TaxHandlers.dec(TaxHandlers.s(in, "YSSR"))));
			line.addProperty("SL", TaxHandlers.s(in, "SL").length() > 0 ? TaxHandlers.s(in, "SL") : TaxHandlers.s(item, "sl"));
			line.addProperty("SE", TaxHandlers.money(TaxHandlers.dec(TaxHandlers.s(in, "SE"))));
			line.addProperty("SFZS", "02".equals(kind) ? "N" : "Y");
			line.addProperty("SFJK", "N");
			lines.add(line);
		}
		JsonObject ret;
		if (pzxh.length() > 0) {
			// 更正 the return filed under PZXH
			ret = TaxHandlers.firstOf(c.data.where("ysb", "NSRSBH", sbh), "YZPZXH", pzxh);
			if (ret == null) {
				return Call.fail("2010", "申报表不存在：" + pzxh);
			}
			JsonObject voucher = c.data.first("yzpz", "YZPZXH", pzxh);
			if (voucher != null && "Y".equals(TaxHandlers.s(voucher, "JKZT"))) {
				return Call.fail("2010", "该申报表已缴款，不能更正");
			}
			ret.add("SBXX", lines);
			ret.addProperty("YBTSE", TaxHandlers.money(total(lines)));
			ret.addProperty("SBRQ", TaxHandlers.day(new Date()));
			ret.addProperty("YQBZ", overdue(TaxHandlers.s(ret, "SBQX")));
		} else {
			if (lines.size() == 0) {
				return Call.fail("2010", "没有可以新增的申报明细");
			}
			if (!"03".equals(kind) && filed(c.data, sbh, kind, q, z) != null) {
				return Call.fail("2010", "本期" + TaxHandlers.s(zl, "ksblx_mc") + "已申报，不能重复申报");
			}
			ret = newReturn(c.data, sbh, kind, TaxHandlers.s(zl, "YZPZZL_DM"), TaxHandlers.s(zl, "YZPZZL_MC"), q, z, lines);
			c.data.add("ysb", ret);
		}
		String sfyxjk = voucher(c.data, sbh, ret);
		markDeclared(c.data, sbh, lines, q, z);
		Map<String, Object> m = Call.ok();
		m.put("PZXH", TaxHandlers.s(ret, "YZPZXH"));
		m.put("SFYXJK", sfyxjk);
		return m;
	}

	/** The SBXX lines of the request: a JSON array, or "" when there are none. */
	private static List<JsonObject> sbxx(Call c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonElement e = c.body.get("SBXX");
		if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
			e = JsonParser.parseString(e.getAsString());
		}
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonObject()) {
					out.add(x.getAsJsonObject());
				}
			}
		}
		return out;
	}

	private static boolean number(String text) {
		try {
			new BigDecimal(text.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static BigDecimal total(JsonArray lines) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : lines) {
			sum = sum.add(TaxHandlers.dec(TaxHandlers.s(e.getAsJsonObject(), "SE")));
		}
		return sum;
	}

	/** A new filed return (a row of ysb, not yet kept); deadline the 15th of the month after the period. */
	private static JsonObject newReturn(Data data, String sbh, String kind, String zlDm, String zlMc, String q, String z,
			JsonArray lines) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(TaxHandlers.date(z));
		cal.add(Calendar.MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, 15);
		String sbqx = TaxHandlers.day(cal.getTime());
		JsonObject ret = new JsonObject();
		ret.addProperty("NSRSBH", sbh);
		ret.addProperty("YZPZXH", TaxHandlers.newNo(data, "ysb", "YZPZXH", "10014401"));
		ret.addProperty("YZPZZL_DM", zlDm);
		ret.addProperty("YZPZZL_MC", zlMc);
		ret.addProperty("KSBLX_DM", kind);
		ret.addProperty("SSSQ_Q", TaxHandlers.day(TaxHandlers.date(q)));
		ret.addProperty("SSSQ_Z", TaxHandlers.day(TaxHandlers.date(z)));
		ret.addProperty("YBTSE", TaxHandlers.money(total(lines)));
		ret.addProperty("SBCZXH", TaxHandlers.newNo(data, "ysb", "SBCZXH", "2201"));
		ret.addProperty("SBQX", sbqx);
		ret.addProperty("SBRQ", TaxHandlers.day(new Date()));
		ret.addProperty("YQBZ", overdue(sbqx));
		ret.add("SBXX", lines);
		return ret;
	}

	/**
	 * Keeps the unpaid voucher of a return (the lines with tax; the voucher number is the return's);
	 * a return with no tax voids an earlier voucher. Answers SFYXJK: "Y" when there is tax to pay.
	 */
	private static String voucher(Data data, String sbh, JsonObject ret) {
		JsonArray items = new JsonArray();
		for (JsonElement e : ret.getAsJsonArray("SBXX")) {
			JsonObject l = e.getAsJsonObject();
			if (TaxHandlers.dec(TaxHandlers.s(l, "SE")).signum() > 0) {
				JsonObject item = PubRows.without(l, "SFZS", "SFJK");
				item.addProperty("SSSQ_Q", TaxHandlers.s(ret, "SSSQ_Q"));
				item.addProperty("SSSQ_Z", TaxHandlers.s(ret, "SSSQ_Z"));
				items.add(item);
			}
		}
		String no = TaxHandlers.s(ret, "YZPZXH");
		JsonObject v = data.first("yzpz", "YZPZXH", no);
		if (items.size() == 0) {
			if (v != null) {
				v.addProperty("JKZT", "Z");
			}
			return "N";
		}
		if (v == null) {
			v = new JsonObject();
			v.addProperty("NSRSBH", sbh);
			v.addProperty("YZPZXH", no);
			data.add("yzpz", v);
		}
		v.addProperty("PZZL_DM", TaxHandlers.s(ret, "YZPZZL_DM"));
		v.addProperty("PZZL_MC", TaxHandlers.s(ret, "YZPZZL_MC"));
		v.addProperty("SSSQ_Q", TaxHandlers.s(ret, "SSSQ_Q"));
		v.addProperty("SSSQ_Z", TaxHandlers.s(ret, "SSSQ_Z"));
		v.addProperty("JKQX", TaxHandlers.s(ret, "SBQX"));
		v.addProperty("JKZT", "N");
		v.add("ZSXX", items);
		return "Y";
	}

	/** Marks the taxpayer's levies of the lines' items and of the period declared. */
	private static void markDeclared(Data data, String sbh, JsonArray lines, String q, String z) {
		Set<String> items = new HashSet<String>();
		for (JsonElement e : lines) {
			items.add(TaxHandlers.s(e.getAsJsonObject(), "ZSXM_DM"));
		}
		Date dq = TaxHandlers.date(q);
		Date dz = TaxHandlers.date(z);
		for (JsonObject r : data.where("wsb", "NSRSBH", sbh)) {
			if (items.contains(TaxHandlers.s(r, "ZSXM_DM")) && dq.equals(TaxHandlers.date(TaxHandlers.s(r, "SSSQ_Q")))
					&& dz.equals(TaxHandlers.date(TaxHandlers.s(r, "SSSQ_Z")))) {
				r.addProperty("SBBZ", "Y");
				r.addProperty("SBRQ", TaxHandlers.day(new Date()));
			}
		}
	}
}
