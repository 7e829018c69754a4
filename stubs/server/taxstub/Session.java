package taxstub;

import com.google.gson.JsonObject;

/** What the stand-in keeps for one cookie: the captcha text and who is logged in. */
public class Session {
	public final String id;
	/** The text of the last captcha image served to this cookie. */
	public volatile String captcha;
	/** The enterprise taxpayer logged in (a row of "nsr"), or null. */
	public volatile JsonObject nsr;
	/** The person logged in (a row of "zrr"), or null. */
	public volatile JsonObject zrr;
	/** The last SMS code sent to this cookie. */
	public volatile String smsCode;

	Session(String id) {
		this.id = id;
	}
}
