package taxstub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in's handlers of arrears and payment, paid taxes, collected fees, invoices and tax relief.
 * Tables: yzpz (vouchers: JKZT "N" unpaid / "Y" paid / "Z" void, their lines in ZSXX), yhzh (bank
 * agreement), jkxx (paid taxes), dzsf (fees collected on behalf), jmzg (relief), fphd (invoice approvals),
 * fpkc (invoices bought and held), fpyjx (invoice check-offs).
 */
public class PayHandlers {

	/** Late fee: 0.05% of the tax a day after the payment deadline. */
	private static final BigDecimal LATE_FEE_RATE = new BigDecimal("0.0005");
	private static final long DAY = 24L * 60 * 60 * 1000;

	static void register(final TaxServer server) {

		// 未缴款凭证汇总 (paging keys PAGENUMBER/PAGESIZE); no voucher: 2005 without YZXX
		server.on("mobilesbjkservice", "queryWjkhzxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> all = unpaid(c.data, sbh);
				int size = Math.max(1, c.num("PAGESIZE", 10));
				int from = (Math.max(1, c.num("PAGENUMBER", 1)) - 1) * size;
				List<JsonObject> part = new ArrayList<JsonObject>();
				for (int i = from; i < all.size() && i < from + size; i++) {
					JsonObject v = all.get(i);
					JsonObject o = new JsonObject();
					o.addProperty("YZPZXH", TaxHandlers.s(v, "YZPZXH"));
					o.addProperty("PZZL_DM", TaxHandlers.s(v, "PZZL_DM"));
					o.addProperty("PZZL_MC", TaxHandlers.s(v, "PZZL_MC"));
					o.addProperty("SSSQ", TaxHandlers.s(v, "SSSQ_Q") + "至" + TaxHandlers.s(v, "SSSQ_Z"));
					o.addProperty("ZSE", TaxHandlers.money(tax(v)));
					o.addProperty("MXSL", String.valueOf(v.getAsJsonArray("ZSXX").size()));
					o.addProperty("SFYQ", DeclareHandlers.overdue(TaxHandlers.s(v, "JKQX")));
					o.addProperty("JKQX", TaxHandlers.s(v, "JKQX"));
					part.add(o);
				}
				if (part.isEmpty()) {
					return Call.empty();
				}
				Map<String, Object> m = Call.ok();
				m.put("NSRSBH", sbh);
				m.put("SUM", String.valueOf(all.size()));
				m.put("YZXX", part);
				return m;
			}
		});

		// 未缴款明细 of one voucher, with the late fee lines when SFJSZNJ is "Y", and the bank agreement
		server.on("mobilesbjkservice", "queryWjkxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				JsonObject v = TaxHandlers.firstOf(unpaid(c.data, sbh), "YZPZXH", c.str("PZXH"));
				if (v == null) {
					return Call.empty();
				}
				JsonObject bank = c.data.first("yhzh", "NSRSBH", sbh);
				JsonObject nsr = c.data.first("nsr", "NSRSBH", sbh);
				Map<String, Object> m = Call.ok();
				m.put("NSRSBH", sbh);
				m.put("NSRMC", TaxHandlers.s(nsr, "NSRMC"));
				m.put("YSXYKKZG", "Y".equals(TaxHandlers.s(bank, "YSXYKKZG")) ? "Y" : "N");
				m.put("YHZL", TaxHandlers.s(bank, "YHZL"));
				m.put("YH", TaxHandlers.s(bank, "YH"));
				m.put("YHZH", TaxHandlers.s(bank, "YHZH"));
				m.put("ZSXX", lines(v, "Y".equals(c.str("SFJSZNJ"))));
				return m;
			}
		});

		// 缴款: JKFS_DM "51" 银税协议扣款 (needs the agreement) or "53" 微信支付; the voucher becomes paid
		server.on("mobilesbjkservice", "submitJkxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				String pzxh = c.str("PZXH");
				String jkfs = c.str("JKFS_DM");
				Map<String, Object> m = Call.ok();
				m.put("NSRSBH", sbh);
				m.put("PZXH", pzxh);
				JsonObject v = TaxHandlers.firstOf(unpaid(c.data, sbh), "YZPZXH", pzxh);
				String jkfsMc = "51".equals(jkfs) ? "银税协议扣款" : "53".equals(jkfs) ? "微信支付" : null;
				String refusal = v == null ? "该凭证已缴款或不存在" : jkfsMc == null ? "不支持的缴款方式"
						: "51".equals(jkfs) && !"Y".equals(TaxHandlers.s(c.data.first("yhzh", "NSRSBH", sbh), "YSXYKKZG"))
								? "您不具备银税协议扣款资格" : null;
				if (refusal != null) {
					m.put("SFCG", "N");
					m.put("MSG", refusal);
					return m;
				}
				BigDecimal sum = BigDecimal.ZERO;
				BigDecimal base = BigDecimal.ZERO;
				for (JsonObject l : lines(v, true)) {
					sum = sum.add(TaxHandlers.dec(TaxHandlers.s(l, "SE")));
					if (!"Y".equals(TaxHandlers.s(l, "SFZNJ"))) {
						base = base.add(TaxHandlers.dec(TaxHandlers.s(l, "YSSR")));
					}
				}
				String xtsphm = TaxHandlers.newNo(c.data, "jkxx", "XTSPHM", "3440");
				String today = TaxHandlers.day(new Date());
				// In this stub the voucher is marked paid as soon as the checks pass: no money is
				// taken from the bank account or through WeChat Pay, and no payment result is
				// awaited. A real payment service settles the charge before it records the tax as
				// paid.
				v.addProperty("JKZT", "Y");
				v.addProperty("JKRQ", today);
				v.addProperty("JKFS_DM", jkfs);
				JsonObject paid = new JsonObject();
				paid.addProperty("NSRSBH", sbh);
				paid.addProperty("YZPZXH", pzxh);
				paid.addProperty("YZPZZL_DM", TaxHandlers.s(v, "PZZL_DM"));
				paid.addProperty("YZPZZL_MC", TaxHandlers.s(v, "PZZL_MC"));
				paid.addProperty("JKFS_DM", jkfs);
				paid.addProperty("JKFS_MC", jkfsMc);
				paid.addProperty("JKRQ", today);
				paid.addProperty("SE", TaxHandlers.money(sum));
				paid.addProperty("SSSQ_Q", TaxHandlers.s(v, "SSSQ_Q"));
				paid.addProperty("SSSQ_Z", TaxHandlers.s(v, "SSSQ_Z"));
				paid.addProperty("YSSPHM", "");
				paid.addProperty("XTSPHM", xtsphm);
				paid.addProperty("XSSR", TaxHandlers.money(base));
				paid.addProperty("JKQX", TaxHandlers.s(v, "JKQX"));
				c.data.add("jkxx", paid);
				m.put("JKJE", TaxHandlers.money(sum));
				m.put("SFCG", "Y");
				m.put("MSG", "53".equals(jkfs) ? "微信支付缴款成功，缴款金额" + TaxHandlers.money(sum) + "元，系统税票号码：" + xtsphm : xtsphm);
				return m;
			}
		});

		// 欠缴信息: the lines of the unpaid vouchers
		server.on("QlskkpService", "getYzskxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject v : unpaid(c.data, sbh)) {
					for (JsonObject l : lines(v, false)) {
						JsonObject o = new JsonObject();
						o.addProperty("YZPZXH", TaxHandlers.s(v, "YZPZXH"));
						o.addProperty("YZPZZL_DM", TaxHandlers.s(v, "PZZL_DM"));
						o.addProperty("YZPZZL_MC", TaxHandlers.s(v, "PZZL_MC"));
						o.addProperty("ZSXM_DM", TaxHandlers.s(l, "ZSXM_DM"));
						o.addProperty("ZSXM_MC", TaxHandlers.s(l, "ZSXM_MC"));
						o.addProperty("ZSPM_DM", TaxHandlers.s(l, "ZSPM_DM"));
						o.addProperty("ZSPM_MC", TaxHandlers.s(l, "ZSPM_MC"));
						o.addProperty("SE", TaxHandlers.s(l, "SE"));
						o.addProperty("SSSQ_Q", TaxHandlers.s(l, "SSSQ_Q"));
						o.addProperty("SSSQ_Z", TaxHandlers.s(l, "SSSQ_Z"));
						o.addProperty("JKQX", TaxHandlers.s(v, "JKQX"));
						o.addProperty("SKZL_DM", "10");
						rows.add(o);
					}
				}
				return Call.page(rows, TaxHandlers.pageNo(c), TaxHandlers.pageSize(c));
			}
		});

		// 已缴款信息: page N is the N-th 3-month window back from today (by JKRQ)
		server.on("QlskkpService", "queryYjkxxFordzswj", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> all = c.data.where("jkxx", "NSRSBH", sbh);
				Map<String, Object> m = Call.list(TaxHandlers.sortDesc(TaxHandlers.window(all, "JKRQ", TaxHandlers.pageNo(c), 3), "JKRQ"));
				m.put("total", String.valueOf(all.size()));
				return m;
			}
		});

		// 已缴款信息 paid between JKRQ_Q and JKRQ_Z
		server.on("QlskkpService", "queryYjkxxFordzswjByDate", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				Date from = TaxHandlers.date(c.str("JKRQ_Q"));
				Date to = TaxHandlers.date(c.str("JKRQ_Z"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : c.data.where("jkxx", "NSRSBH", sbh)) {
					if (TaxHandlers.between(TaxHandlers.s(r, "JKRQ"), from, to)) {
						rows.add(r);
					}
				}
				return Call.page(TaxHandlers.sortDesc(rows, "JKRQ"), TaxHandlers.pageNo(c), TaxHandlers.pageSize(c));
			}
		});

		// 代征费: of one collection item when ZSXM_DM is sent
		server.on("SbzsService", "getDzsfcx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> rows = c.data.where("dzsf", "NSRSBH", sbh);
				if (c.str("ZSXM_DM").length() > 0) {
					rows = TaxHandlers.filter(rows, "ZSXM_DM", c.str("ZSXM_DM"));
				}
				return Call.page(TaxHandlers.sortDesc(rows, "SSSQ_Z"), TaxHandlers.pageNo(c), TaxHandlers.pageSize(c));
			}
		});

		// 税收优惠 (减免资格)
		server.on("SbzsService", "getJmzgxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return Call.page(TaxHandlers.sortDesc(c.data.where("jmzg", "NSRSBH", sbh), "JMYXQ_Q"), TaxHandlers.pageNo(c),
						TaxHandlers.pageSize(c));
			}
		});

		// 定额发票验销: the fixed-amount invoices still held
		server.on("DzswjFpService", "getDefpyxjcsj", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : held(c.data, sbh)) {
					if (TaxHandlers.s(r, "ME").length() > 0) {
						JsonObject o = new JsonObject();
						o.addProperty("FP_DM", TaxHandlers.s(r, "FP_DM"));
						o.addProperty("FP_MC", TaxHandlers.s(r, "FP_MC"));
						o.addProperty("QSHM", TaxHandlers.s(r, "FPQH"));
						o.addProperty("ZZHM", TaxHandlers.s(r, "FPZH"));
						o.addProperty("ME", TaxHandlers.s(r, "ME"));
						o.addProperty("JCSL", TaxHandlers.s(r, "JCSL"));
						o.addProperty("MBFS", TaxHandlers.s(r, "MBFS"));
						rows.add(o);
					}
				}
				return Call.page(rows, TaxHandlers.pageNo(c), TaxHandlers.pageSize(c));
			}
		});

		// 验销 of one batch of fixed-amount invoices: TKJE must be books x copies x face value
		server.on("DzswjFpService", "saveDefpYjx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				JsonObject batch = null;
				for (JsonObject r : held(c.data, sbh)) {
					if (TaxHandlers.s(r, "FP_DM").equals(c.str("FP_DM").trim()) && TaxHandlers.s(r, "FPQH").equals(c.str("QSHM").trim())
							&& TaxHandlers.s(r, "FPZH").equals(c.str("ZZHM").trim()) && TaxHandlers.s(r, "ME").length() > 0) {
						batch = r;
					}
				}
				if (batch == null) {
					return Call.fail("2010", "没有需要验销的该批发票");
				}
				int books = TaxHandlers.dec(TaxHandlers.s(batch, "JCSL")).intValue();
				int copies = books * TaxHandlers.dec(TaxHandlers.s(batch, "MBFS")).intValue();
				BigDecimal amount = TaxHandlers.dec(TaxHandlers.s(batch, "ME")).multiply(new BigDecimal(copies));
				if (TaxHandlers.dec(c.str("TKJE")).compareTo(amount) != 0 || TaxHandlers.dec(c.str("YXSL")).intValue() != books) {
					return Call.fail("2010", "验销数量或金额与结存发票不符");
				}
				batch.addProperty("JCSL", "0");
				batch.addProperty("FP_KCZT_DM", "03");
				batch.addProperty("FP_KCZT_MC", "已验销");
				JsonObject nsr = c.data.first("nsr", "NSRSBH", sbh);
				JsonObject rec = new JsonObject();
				rec.addProperty("NSRSBH", sbh);
				rec.addProperty("FP_DM", TaxHandlers.s(batch, "FP_DM"));
				rec.addProperty("FP_MC", TaxHandlers.s(batch, "FP_MC"));
				rec.addProperty("QSHM", TaxHandlers.s(batch, "FPQH"));
				rec.addProperty("ZZHM", TaxHandlers.s(batch, "FPZH"));
				rec.addProperty("YJXRQ", TaxHandlers.day(new Date()));
				rec.addProperty("YJXLB", "2");
				rec.addProperty("YJXLB_MC", "验销");
				rec.addProperty("YJXMXLX", "01");
				rec.addProperty("YJXMXLX_MC", "定额发票验销");
				rec.addProperty("YJXJE", TaxHandlers.money(amount));
				rec.addProperty("YJXSL", String.valueOf(copies));
				rec.addProperty("JBR", TaxHandlers.s(nsr, "YHBH"));
				rec.addProperty("JBR_MC", "手机客户端");
				rec.addProperty("CXBZ", "N");
				c.data.add("fpyjx", rec);
				return Call.answer("2000", "发票验销成功，共验销" + copies + "份，金额" + TaxHandlers.money(amount) + "元");
			}
		});

		// 发票结存: the invoices still held
		server.on("DzswjFpService", "getJcxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : held(c.data, sbh)) {
					int books = TaxHandlers.dec(TaxHandlers.s(r, "JCSL")).intValue();
					JsonObject o = new JsonObject();
					o.addProperty("FP_DM", TaxHandlers.s(r, "FP_DM"));
					o.addProperty("FP_MC", TaxHandlers.s(r, "FP_MC"));
					o.addProperty("FPBS", String.valueOf(books));
					o.addProperty("FPFS", String.valueOf(books * TaxHandlers.dec(TaxHandlers.s(r, "MBFS")).intValue()));
					o.addProperty("FPQH", TaxHandlers.s(r, "FPQH"));
					o.addProperty("FPZH", TaxHandlers.s(r, "FPZH"));
					o.addProperty("FP_KCZT_DM", TaxHandlers.s(r, "FP_KCZT_DM"));
					o.addProperty("FP_KCZT_MC", TaxHandlers.s(r, "FP_KCZT_MC"));
					o.addProperty("LGRQ", TaxHandlers.s(r, "LGRQ"));
					rows.add(o);
				}
				return Call.page(rows, TaxHandlers.pageNo(c), TaxHandlers.pageSize(c));
			}
		});

		// 发票验缴销记录
		server.on("DzswjFpService", "getYjxxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return Call.page(TaxHandlers.sortDesc(c.data.where("fpyjx", "NSRSBH", sbh), "YJXRQ"), TaxHandlers.pageNo(c),
						TaxHandlers.pageSize(c));
			}
		});

		// 发票核定信息
		server.on("DzswjFpService", "getFphdxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				return Call.page(TaxHandlers.sortDesc(c.data.where("fphd", "NSRSBH", sbh), "HDRQ"), TaxHandlers.pageNo(c),
						TaxHandlers.pageSize(c));
			}
		});

		// 发票领购信息: every batch bought, newest first (paging sent as numbers)
		server.on("DzswjFpService", "getFptzxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				String sbh = TaxHandlers.nsrsbh(c);
				if (sbh == null) {
					return Call.expired();
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : TaxHandlers.sortDesc(c.data.where("fpkc", "NSRSBH", sbh), "LGRQ")) {
					JsonObject o = new JsonObject();
					o.addProperty("FPZL_DM", TaxHandlers.s(r, "FPZL_DM"));
					o.addProperty("FP_DM", TaxHandlers.s(r, "FP_DM"));
					o.addProperty("FP_MC", TaxHandlers.s(r, "FP_MC"));
					o.addProperty("FPBS", TaxHandlers.s(r, "FPBS"));
					o.addProperty("FPQH", TaxHandlers.s(r, "FPQH"));
					o.addProperty("FPZH", TaxHandlers.s(r, "FPZH"));
					o.addProperty("LGRQ", TaxHandlers.s(r, "LGRQ"));
					o.addProperty("NSRJC_CZLX_DM", "01");
					o.addProperty("NSRJC_CZLX_MC", "发票领购");
					o.addProperty("JBR_DM", TaxHandlers.s(r, "JBR_DM"));
					o.addProperty("JBR_MC", TaxHandlers.s(r, "JBR_MC"));
					rows.add(o);
				}
				return Call.page(rows, TaxHandlers.pageNo(c), TaxHandlers.pageSize(c));
			}
		});
	}

	/** The taxpayer's unpaid vouchers, earliest deadline first. */
	static List<JsonObject> unpaid(Data data, String sbh) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject v : TaxHandlers.sortDesc(data.where("yzpz", "NSRSBH", sbh), "JKQX")) {
			if ("N".equals(TaxHandlers.s(v, "JKZT"))) {
				out.add(0, v);
			}
		}
		return out;
	}

	/** The invoice batches the taxpayer still holds (books in stock). */
	private static List<JsonObject> held(Data data, String sbh) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : data.where("fpkc", "NSRSBH", sbh)) {
			if (TaxHandlers.dec(TaxHandlers.s(r, "JCSL")).signum() > 0) {
				out.add(r);
			}
		}
		return out;
	}

	private static BigDecimal tax(JsonObject voucher) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : voucher.getAsJsonArray("ZSXX")) {
			sum = sum.add(TaxHandlers.dec(TaxHandlers.s(e.getAsJsonObject(), "SE")));
		}
		return sum;
	}

	/**
	 * The lines of a voucher (TaxArrearsItemDetailInfo); with lateFee, after an overdue deadline each tax
	 * line gets a late fee line (SFZNJ "Y") of its tax x 0.05% x the days since the deadline.
	 */
	private static List<JsonObject> lines(JsonObject v, boolean lateFee) {
		Date jkqx = TaxHandlers.date(TaxHandlers.s(v, "JKQX"));
		long days = jkqx == null ? 0 : (TaxHandlers.today().getTime() - jkqx.getTime() + DAY / 2) / DAY;
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> fees = new ArrayList<JsonObject>();
		for (JsonElement e : v.getAsJsonArray("ZSXX")) {
			JsonObject l = e.getAsJsonObject().deepCopy();
			l.addProperty("PZXH", TaxHandlers.s(v, "YZPZXH"));
			l.addProperty("PZZL_DM", TaxHandlers.s(v, "PZZL_DM"));
			l.addProperty("PZZL_MC", TaxHandlers.s(v, "PZZL_MC"));
			l.addProperty("SFZNJ", "N");
			out.add(l);
			if (lateFee && days > 0) {
				BigDecimal fee = TaxHandlers.dec(TaxHandlers.s(l, "SE")).multiply(LATE_FEE_RATE).multiply(new BigDecimal(days));
				if (new BigDecimal(TaxHandlers.money(fee)).signum() > 0) {
					JsonObject f = l.deepCopy();
					f.addProperty("ZSPM_MC", TaxHandlers.s(l, "ZSXM_MC") + "滞纳金");
					f.addProperty("YSSR", TaxHandlers.s(l, "SE"));
					f.addProperty("SL", LATE_FEE_RATE.toPlainString());
					f.addProperty("SE", TaxHandlers.money(fee));
					f.addProperty("SFZNJ", "Y");
					fees.add(f);
				}
			}
		}
		out.addAll(fees);
		return out;
	}
}
