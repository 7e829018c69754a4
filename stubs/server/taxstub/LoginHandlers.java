package taxstub;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.zalneno.mobile.tax.nst.utils.AESUtils;

/**
 * The stand-in's handlers of the logins (enterprise "nsr", person "zrr"), the SMS code check
 * ("mobileBind") and the person's income-tax records ("grsds").
 */
public class LoginHandlers {

	/** The seed LoginActivity encrypts the password with. */
	static final String NSR_SEED = "REPLACE_WITH_KEY";
	/** The seed GsLoginActivity encrypts the password with. */
	static final String ZRR_SEED = "SEED_PLACEHOLDER";

	/** The fields of the answer's model PublicGrsdsInfo. */
	static final String[] GRSDS_FIELDS = {"SZMC", "SZDM", "SDXMMC", "SDXMDM", "ZSPMMC", "ZSPMDM", "SSSQQ", "SSSQZ", "SJJE", "ZSJGDM"};

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(TaxServer server) {
		server.on("DjServiceProvider", "nsrDl", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (!Captcha.check(c.session, c.str("YZM"))) {
					return Call.fail("2010", "验证码错误，请重新输入");
				}
				JsonObject row = account(c, "nsr", NSR_SEED);
				if (row == null) {
					return Call.fail("2010", "纳税人识别号或密码错误");
				}
				c.session.nsr = row;
				return user(row, c.str("PSW"));
			}
		});

		server.on("DjServiceProvider", "zrrDl", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (!Captcha.check(c.session, c.str("YZM"))) {
					return Call.fail("2010", "验证码错误，请重新输入");
				}
				JsonObject row = account(c, "zrr", ZRR_SEED);
				if (row == null) {
					return Call.fail("2010", "证件号码或密码错误");
				}
				c.session.zrr = row;
				return user(row, c.str("PSW"));
			}
		});

		// AutoLogin (service and method ""): username = NSRSBH, paw = the MM of the last login.
		server.on("", "", new TaxServer.Handler() {
			public Object handle(Call c) {
				JsonObject row = c.data.first("nsr", "NSRSBH", c.str("username").toUpperCase());
				if (row == null || !PubRows.s(row, "password").equals(decrypt(NSR_SEED, c.str("paw")))) {
					return Call.fail("2010", "纳税人识别号或密码错误");
				}
				c.session.nsr = row;
				return user(row, c.str("paw"));
			}
		});

		// SFBD "Y" with SJHM when the taxpayer has a bound mobile.
		server.on("mobilesbjkservice", "getNsrsfbdsj", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (c.nsr() == null) {
					return Call.expired();
				}
				JsonObject bind = c.data.first("mobileBind", "NSRSBH", c.str("NSRSBH"));
				Map<String, Object> m = Call.ok();
				if (bind == null) {
					m.put("SFBD", "N");
					m.put("rtnMsg", "未绑定手机号码");
				} else {
					m.put("SFBD", "Y");
					m.put("SJHM", PubRows.s(bind, "SJHM"));
				}
				return m;
			}
		});

		// Sends (here: prints) a new 6-digit code to the bound mobile; the session keeps it.
		server.on("SJSBInitService", "sendDXYZM", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (c.nsr() == null) {
					return Call.expired();
				}
				String error = checkMobile(c);
				if (error != null) {
					return Call.fail("2010", error);
				}
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				c.session.smsCode = code;
				// the SMS gateway's part: the code is shown on this console for the user to type
				String mobile = c.str("MOBILENUM");
				System.out.println("SMS code " + code + " sent to " + mobile.substring(0, 3) + "XXXX" + mobile.substring(7));
				Map<String, Object> m = Call.answer("2000", "短信验证码已发送");
				m.put("YZM", code);
				return m;
			}
		});

		// SFYZTG "Y" when DXYZM is the last code sent on this cookie (good once).
		server.on("SJSBInitService", "validDXYZM", new TaxServer.Handler() {
			public Object handle(Call c) {
				if (c.nsr() == null) {
					return Call.expired();
				}
				String error = checkMobile(c);
				if (error != null) {
					return Call.fail("2010", error);
				}
				String expected = c.session.smsCode;
				if (expected == null) {
					return Call.fail("2010", "请先获取短信验证码");
				}
				Map<String, Object> m;
				if (expected.equals(c.str("DXYZM").trim())) {
					c.session.smsCode = null;
					m = Call.answer("2000", "验证通过");
					m.put("SFYZTG", "Y");
				} else {
					m = Call.answer("2000", "短信验证码错误");
					m.put("SFYZTG", "N");
				}
				return m;
			}
		});

		server.on("SJSBInitService", "queryDateFromServer", new TaxServer.Handler() {
			public Object handle(Call c) {
				Map<String, Object> m = Call.ok();
				m.put("DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				return m;
			}
		});

		// GsWszmCxActivity: the logged-in person's records declared in [SBRQ_Q, SBRQ_Z]; the
		// screen moves the window itself, so the whole window comes back.
		server.on("SbzsService", "queryGrsdsMxxx", new TaxServer.Handler() {
			public Object handle(Call c) {
				List<JsonObject> rows = grsds(c);
				if (rows == null) {
					return Call.expired();
				}
				return Call.list(PubRows.pickAll(rows, GRSDS_FIELDS));
			}
		});
	}

	/** The row of the NSRSBH sent whose password is the decrypted PSW, or null. */
	static JsonObject account(Call c, String table, String seed) {
		JsonObject row = c.data.first(table, "NSRSBH", c.str("NSRSBH").trim().toUpperCase());
		if (row == null) {
			return null;
		}
		return PubRows.s(row, "password").equals(decrypt(seed, c.str("PSW"))) ? row : null;
	}

	static String decrypt(String seed, String text) {
		try {
			return AESUtils.decrypt(seed, text);
		} catch (Exception e) {
			return null;
		}
	}

	/** The login answer: the row without its password; MM is the encrypted password (AutoLogin's paw). */
	static Map<String, Object> user(JsonObject row, String psw) {
		Map<String, Object> m = Call.with(Call.answer("2000", "登录成功"), PubRows.without(row, "password"));
		m.put("MM", psw);
		return m;
	}

	/** Null when NSRSBH is the logged-in taxpayer and MOBILENUM its bound mobile, else the message. */
	static String checkMobile(Call c) {
		if (!PubRows.s(c.nsr(), "NSRSBH").equals(c.str("NSRSBH"))) {
			return "纳税人识别号与登录用户不符";
		}
		JsonObject bind = c.data.first("mobileBind", "NSRSBH", c.str("NSRSBH"));
		if (bind == null) {
			return "未绑定手机号码";
		}
		if (!PubRows.s(bind, "SJHM").equals(c.str("MOBILENUM"))) {
			return "手机号码与绑定的号码不符";
		}
		return null;
	}

	/**
	 * The records of the person logged in on this cookie declared (SBRQ) in [SBRQ_Q, SBRQ_Z],
	 * newest first; null when no person is logged in or the body names another one.
	 */
	static List<JsonObject> grsds(Call c) {
		JsonObject zrr = c.session.zrr;
		if (zrr == null) {
			return null;
		}
		String nsrsbh = PubRows.s(zrr, "NSRSBH");
		if (c.str("NSRSBH").length() > 0 && !c.str("NSRSBH").equals(nsrsbh)) {
			return null;
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject r : c.data.where("grsds", "NSRSBH", nsrsbh)) {
			if (PubRows.inRange(PubRows.s(r, "SBRQ"), c.str("SBRQ_Q"), c.str("SBRQ_Z"))) {
				rows.add(r);
			}
		}
		PubRows.newestFirst(rows, "SBRQ");
		return rows;
	}
}
