/*
 * Posts one analytics record and reads the server's verdict into a MyMessage. The content is
 * already JSON text, so it is embedded as a string value, for example
 * {"type":2,"content":"{\"page\":...}"}. Network and JSON errors are thrown to the caller, and the
 * connection is disconnected in finally either way.
 */
package com.zalneno.mobile.common.analysis.utils;

import com.zalneno.mobile.common.analysis.objects.MyMessage;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计数据上传：向统计服务器 POST {"type":类型,"content":内容}(UTF-8 JSON)，
 * 应答 rtnCode 为 2000 即成功。
 */
public class NetworkUitlity {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public static MyMessage post(String url, int type, String content)
			throws Exception {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("type", type);
		body.put("content", content);
		byte[] data = new Gson().toJson(body).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();

			MyMessage msg = new MyMessage();
			int code = conn.getResponseCode();
			// Any other status leaves flag false and msg set to, for example, "HTTP 500", without
			// reading the body.
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				String res = new String(out.toByteArray(), "UTF-8");
				msg.setMsg(res);
				// A body that is not a JSON object throws JSONException out of post; a missing
				// rtnCode gives "" and leaves flag false.
				msg.setFlag("2000".equals(new JSONObject(res).optString("rtnCode")));
			} else {
				msg.setMsg("HTTP " + code);
			}
			return msg;
		} finally {
			conn.disconnect();
		}
	}
}
