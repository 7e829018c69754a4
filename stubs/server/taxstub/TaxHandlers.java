package taxstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in's handlers of "my tax affairs": the page badges, notifications, advisory questions and
 * enterprise information; also the helpers that DeclareHandlers and PayHandlers share.
 * Tables: tx (notifications), zx (questions), nsrdj, tzf, sfz, fcdj, fdcxm, tdsy.
 */
public class TaxHandlers {

	/** Numbers handed out for new rows (voucher, question, receipt numbers). */
	private static final AtomicInteger SEQ = new AtomicInteger(1);

	static void register(final TaxServer server) {

		// 未读通知数: the unread (zt "10") notifications of the taxpayer
		server.on("mobiletztx", "getWdtxNum", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				Map<String, Object> m = Call.ok();
				m.put("total", String.valueOf(unread(c.data, sbh)));
				return m;
			}
		});

		// 通知提醒列表, newest first
		server.on("mobiletztx", "getTxList", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> rows = sortDesc(c.data.where("tx", "NSRSBH", sbh), "fsrq");
				return Call.page(rows, pageNo(c), pageSize(c));
			}
		});

		// 标记已读: one notification of the logged-in taxpayer
		server.on("mobiletztx", "setTxState", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				JsonObject row = firstOf(c.data.where("tx", "NSRSBH", sbh), "message_id", c.str("message_id"));
				if (row == null) {
					return Call.empty();
				}
				row.addProperty("zt", "20");
				Map<String, Object> m = Call.ok();
				m.put("total", String.valueOf(unread(c.data, sbh)));
				return m;
			}
		});

		// 税收通知 (notifications of type "10", which carry TZLSH/TITILE/PUBLISH)
		server.on("mobiletztx", "queryTz", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> rows = sortDesc(filter(c.data.where("tx", "NSRSBH", sbh), "type", "10"), "fsrq");
				return Call.page(rows, pageNo(c), pageSize(c));
			}
		});

		// 税收通知 by keyword in the title
		server.on("mobiletztx", "queryYwjhdByKeywordyd", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				String kw = c.str("keyWords").trim();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : filter(c.data.where("tx", "NSRSBH", sbh), "type", "10")) {
					if (s(r, "title").contains(kw)) {
						rows.add(r);
					}
				}
				return Call.page(sortDesc(rows, "fsrq"), pageNo(c), pageSize(c));
			}
		});

		// 税收通知详情: reading it marks it read
		server.on("mobiletztx", "queryTzxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				JsonObject row = firstOf(c.data.where("tx", "NSRSBH", sbh), "TZLSH", c.str("TZLSH"));
				if (row == null) {
					return Call.empty();
				}
				row.addProperty("zt", "20");
				return Call.with(Call.ok(), row);
			}
		});

		// 问题咨询列表 (the background services send no NSRSBH: the logged-in taxpayer)
		server.on("MobileSqzs", "queryYwjhdsq", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return Call.page(advisories(sortDesc(c.data.where("zx", "NSRSBH", sbh), "zhgxrq")), pageNo(c), pageSize(c));
			}
		});

		// 问题咨询检索: keyword in title or content, of the channel jhly when given
		server.on("MobileSqzs", "queryYwjhdByKeywordyd", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				String kw = c.str("keyWords").trim();
				String jhly = c.str("jhly");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : c.data.where("zx", "NSRSBH", sbh)) {
					if ((jhly.length() == 0 || jhly.equals(s(r, "jhly")))
							&& (s(r, "Zxbt").contains(kw) || s(r, "Xxms").contains(kw))) {
						rows.add(r);
					}
				}
				return Call.page(advisories(sortDesc(rows, "zhgxrq")), pageNo(c), pageSize(c));
			}
		});

		// 提交咨询: title 5-50 characters, content at most 2000, an 11-digit mobile number, type 01/02
		server.on("MobileSqzs", "saveYwjhdyd", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				String title = field(c, "Zxbt").trim();
				String content = field(c, "Xxms");
				String phone = field(c, "Sjhm").trim();
				String type = field(c, "Zxlx");
				if (title.length() < 5 || title.length() > 50) {
					return Call.fail("9000", "标题长度不小于5，不大于50");
				}
				if (content.length() > 2000) {
					return Call.fail("9000", "内容太长，最多2000字");
				}
				if (!phone.matches("1\\d{10}")) {
					return Call.fail("9000", "请输入正确格式的手机号码");
				}
				if (!"01".equals(type) && !"02".equals(type)) {
					return Call.fail("9000", "请选择咨询类型");
				}
				String now = now();
				JsonObject row = new JsonObject();
				row.addProperty("NSRSBH", sbh);
				row.addProperty("jhd_dm", newNo(c.data, "zx", "jhd_dm", ""));
				row.addProperty("Zxbt", title);
				row.addProperty("Xxms", content);
				row.addProperty("Sjhm", phone);
				row.addProperty("Zxlx", type);
				row.addProperty("jhly", "02");
				row.addProperty("jhly_mc", "手机客户端");
				row.addProperty("Zxsj", now);
				row.addProperty("zhgxrq", now);
				row.addProperty("fkzt", "0");
				row.addProperty("Content", "");
				c.data.add("zx", row);
				Map<String, Object> m = Call.ok();
				m.put("msg", "");
				m.put("jhd_dm", s(row, "jhd_dm"));
				return m;
			}
		});

		// 问题咨询详情: viewing it clears the "new reply" mark
		server.on("MobileSqzs", "queryYwjhdInfo", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				JsonObject row = firstOf(c.data.where("zx", "NSRSBH", sbh), "jhd_dm", c.str("jhd_dm"));
				if (row == null) {
					return Call.empty();
				}
				row.addProperty("fkzt", "0");
				return Call.with(Call.ok(), row);
			}
		});

		// 未申报、未缴款数 for the page badges
		server.on("SbzsService", "getTotalWsbWjk", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				Map<String, Object> m = Call.ok();
				m.put("WSBXX_COUNT", String.valueOf(DeclareHandlers.undeclared(c.data, sbh).size()));
				m.put("WJKXX_COUNT", String.valueOf(PayHandlers.unpaid(c.data, sbh).size()));
				return m;
			}
		});

		// 纳税人登记信息
		server.on("DjServiceProvider", "nsrDj", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				JsonObject row = c.data.first("nsrdj", "NSRSBH", sbh);
				return row == null ? Call.empty() : Call.with(Call.ok(), row);
			}
		});

		// 投资方信息
		server.on("DjServiceProvider", "getTzfxxFordzsj", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return Call.page(c.data.where("tzf", "NSRSBH", sbh), pageNo(c), pageSize(c));
			}
		});

		// 税费种认定信息
		server.on("DjServiceProvider", "getSfzxxFordzsj", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return Call.page(c.data.where("sfz", "NSRSBH", sbh), pageNo(c), pageSize(c));
			}
		});

		// 房产登记信息
		server.on("SbzsService", "getFcdjxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return Call.page(c.data.where("fcdj", "NSRSBH", sbh), pageNo(c), pageSize(c));
			}
		});

		// 房地产项目: page N is the N-th 12-month window back from today (by DJRQ)
		server.on("SbzsService", "queryFdcxm", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> all = c.data.where("fdcxm", "NSRSBH", sbh);
				Map<String, Object> m = Call.list(sortDesc(window(all, "DJRQ", pageNo(c), 12), "DJRQ"));
				m.put("total", String.valueOf(all.size()));
				return m;
			}
		});

		// 房地产项目明细 by its code
		server.on("SbzsService", "queryFdcxmMxxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				JsonObject row = firstOf(c.data.where("fdcxm", "NSRSBH", sbh), "XMBM", c.str("XMBM"));
				return row == null ? Call.empty() : Call.with(Call.ok(), row);
			}
		});

		// 城镇土地使用税登记信息
		server.on("SbzsService", "getTdsysdjxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return Call.page(c.data.where("tdsy", "NSRSBH", sbh), pageNo(c), pageSize(c));
			}
		});
	}

	private static int unread(Data data, String sbh) {
		return filter(data.where("tx", "NSRSBH", sbh), "zt", "10").size();
	}

	/** Rows of "zx" as the question list shows them (TaxAdvisoryInfo). */
	private static List<JsonObject> advisories(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int i = 0; i < rows.size(); i++) {
			JsonObject r = rows.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("jhd_dm", s(r, "jhd_dm"));
			o.addProperty("question", s(r, "Zxbt"));
			o.addProperty("jhly_mc", s(r, "jhly_mc"));
			o.addProperty("zhgxrq", s(r, "zhgxrq"));
			o.addProperty("fkzt", s(r, "fkzt"));
			o.addProperty("rn", String.valueOf(i + 1));
			o.addProperty("mid", s(r, "jhd_dm"));
			out.add(o);
		}
		return out;
	}

	/** A form value by its key; the key's case is not held against the layout that sends it. */
	private static String field(Call c, String key) {
		if (c.body.has(key)) {
			return c.str(key);
		}
		for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key)) {
				return c.str(e.getKey());
			}
		}
		return "";
	}

	// ---- shared helpers ----

	/**
	 * The taxpayer (NSRSBH) a call is for: the NSRSBH it sends, else the one its NSRDZDAH names,
	 * else the one logged in; null when no taxpayer is logged in on the cookie.
	 */
	static String nsrsbh(Call c) {
		JsonObject nsr = c.nsr();
		if (nsr == null) {
			return null;
		}
		String sbh = c.str("NSRSBH").trim();
		if (sbh.length() > 0) {
			return sbh;
		}
		String da = c.str("NSRDZDAH").trim();
		if (da.length() > 0) {
			JsonObject row = c.data.first("nsr", "NSRDZDAH", da);
			return row == null ? "" : s(row, "NSRSBH");
		}
		return s(nsr, "NSRSBH");
	}

	/** A field of a row as text, "" when absent. */
	static String s(JsonObject row, String key) {
		JsonElement e = row == null ? null : row.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static List<JsonObject> filter(List<JsonObject> rows, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : rows) {
			if (value.equals(s(r, field))) {
				out.add(r);
			}
		}
		return out;
	}

	static JsonObject firstOf(List<JsonObject> rows, String field, String value) {
		List<JsonObject> f = filter(rows, field, value);
		return f.isEmpty() ? null : f.get(0);
	}

	/** The rows sorted by a date field, newest first. */
	static List<JsonObject> sortDesc(List<JsonObject> rows, final String field) {
		List<JsonObject> out = new ArrayList<JsonObject>(rows);
		Collections.sort(out, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				Date da = date(s(a, field));
				Date db = date(s(b, field));
				long x = da == null ? 0 : da.getTime();
				long y = db == null ? 0 : db.getTime();
				return x < y ? 1 : x > y ? -1 : 0;
			}
		});
		return out;
	}

	static int pageNo(Call c) {
		return Math.max(1, c.num("pageNo", 1));
	}

	static int pageSize(Call c) {
		int n = c.num("pageSize", 10);
		return n > 0 ? n : 10;
	}

	/** A date "yyyy-M-d" (anything after the day is ignored), or null. */
	static Date date(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
			f.setLenient(false);
			return f.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	static Date today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Date addMonths(Date d, int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	/** True when the date lies in [from, to] (either bound may be null: open). */
	static boolean between(String date, Date from, Date to) {
		Date d = date(date);
		return d != null && (from == null || !d.before(from)) && (to == null || !d.after(to));
	}

	/**
	 * The rows whose date falls in the page-th window of the given months back from today:
	 * page 1 is [today - months, today], page N is [today - N*months, today - (N-1)*months).
	 */
	static List<JsonObject> window(List<JsonObject> rows, String field, int page, int months) {
		Date to = addMonths(today(), -months * (page - 1));
		Date from = addMonths(today(), -months * page);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : rows) {
			Date d = date(s(r, field));
			if (d != null && !d.before(from) && (page == 1 ? !d.after(to) : d.before(to))) {
				out.add(r);
			}
		}
		return out;
	}

	/** An amount as text with two decimals. */
	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A number of a row or request; zero when blank or not a number. */
	static BigDecimal dec(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	/** A new number prefix + yyyyMMdd + 4 digits that no row of the table holds in that field yet. */
	static synchronized String newNo(Data data, String table, String field, String prefix) {
		String d = new SimpleDateFormat("yyyyMMdd").format(new Date());
		while (true) {
			String no = prefix + d + String.format("%04d", SEQ.getAndIncrement());
			if (data.first(table, field, no) == null) {
				return no;
			}
		}
	}
}
