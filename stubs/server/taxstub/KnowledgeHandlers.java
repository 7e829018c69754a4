package taxstub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.zalneno.mobile.tax.nst.utils.AESUtils;

/**
 * The stand-in's handlers of the tax-knowledge page: the libraries' categories ("zsCategories"),
 * their entries ("zsEntries", searched and paged), an entry's text, and the encrypted page
 * addresses of GetIpService ("pageAddresses").
 */
public class KnowledgeHandlers {

	/** The fields of an entry in a list (KnowledgeFlowItemInfo); the text nr comes only by getZslj. */
	static final String[] ENTRY_FIELDS = {"bt", "fwrq", "fbrq", "sfyx", "zljm", "zsbh", "url", "fgfl"};

	/** JC_DM → the seed of the screen that asks for it and decrypts the answer. */
	static final Map<String, String> SEEDS = new HashMap<String, String>();
	static {
		SEEDS.put("WX0050000", "YOUR_AES_KEY_16B");		// KnowledgeBsznDetailActivity
		SEEDS.put("WX0070000", "YOUR_AES_KEY_16B");		// KnowledgeXbnsrfdDetailActivity
		SEEDS.put("MH0020000", "AES_KEY_PLACEHOLDER");	// KnownsrxtDetailActivity
		SEEDS.put("WX0060000", "AES_KEY_PLACEHOLDER");	// KnowrdwtDetailActivity
		SEEDS.put("MH0000000", "AES_KEY_PLACEHOLDER");	// KnowxbnsrfdDetailActivity
		SEEDS.put("WX0130000", "AES_KEY_PLACEHOLDER");	// PublicAdvisoryywActivity
		SEEDS.put("WX0080000", "YOUR_AES_SEED");		// KnowssyhDetailActivity
		SEEDS.put("WX0090000", "YOUR_AES_SEED");		// KnowsszlDetailActivity
	}

	static void register(TaxServer server) {
		// The categories of the library zskz.
		server.on("MobileZsk", "queryZslbBySjlbbm", new TaxServer.Handler() {
			public Object handle(Call c) {
				return Call.list(PubRows.pickAll(c.data.where("zsCategories", "zskz", c.str("zskz")), "lbmc", "lbbh", "lbqc"));
			}
		});

		// The entries of library zskz in category lbbh (the library's own code: all of them),
		// whose title holds bt; newest first, paged.
		server.on("MobileZsk", "getZsListByZslb", new TaxServer.Handler() {
			public Object handle(Call c) {
				String zskz = c.str("zskz");
				String lbbh = c.str("lbbh");
				String bt = c.str("bt").trim();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : c.data.where("zsEntries", "zskz", zskz)) {
					if ((lbbh.length() == 0 || lbbh.equals(zskz) || lbbh.equals(PubRows.s(r, "lbbh")))
							&& PubRows.s(r, "bt").contains(bt)) {
						rows.add(r);
					}
				}
				PubRows.newestFirst(rows, "fbrq");
				return Call.page(PubRows.pickAll(rows, ENTRY_FIELDS), c.num("pageNo", 1), c.num("pageSize", 10));
			}
		});

		server.on("MobileZsk", "getZslj", new TaxServer.Handler() {
			public Object handle(Call c) {
				for (JsonObject r : c.data.where("zsEntries", "zljm", c.str("zljm"))) {
					if (PubRows.s(r, "zskz").equals(c.str("zskz"))) {
						return Call.with(Call.ok(), PubRows.pick(r, "bt", "nr"));
					}
				}
				return Call.empty();
			}
		});

		// The page address of JC_DM, encrypted with the seed of the screen that asks (key siP).
		server.on("GetIpService", "getIp", new TaxServer.Handler() {
			public Object handle(Call c) throws Exception {
				String jcdm = c.str("JC_DM");
				JsonObject r = c.data.first("pageAddresses", "JC_DM", jcdm);
				if (r == null || !SEEDS.containsKey(jcdm)) {
					return Call.empty();
				}
				Map<String, Object> m = Call.ok();
				m.put("siP", AESUtils.encrypt(SEEDS.get(jcdm), PubRows.s(r, "url")));
				return m;
			}
		});
	}
}
