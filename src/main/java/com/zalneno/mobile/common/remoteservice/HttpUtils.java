/*
 * Sends blocking HTTP GET and POST requests through the Apache DefaultHttpClient and returns the
 * reply body. Both methods share the session cookie held in CommonConstants.userCookieStr: they
 * send it with every request and replace it with the first Set-Cookie header of each response.
 * Every network failure is logged with its cause and rethrown as the same exception type with a
 * fixed user-facing message. A 200 reply is read fully into memory and returned as a byte[] when
 * the request is a resource request, or as a UTF-8 String otherwise. Any other status yields null.
 */
package com.zalneno.mobile.common.remoteservice;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.model.Request;
import android.util.Base64;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * One Gson instance is shared by every doPost call.
	 */
	private static Gson gson = new Gson();
	public static final String TAG = HttpUtils.class.getSimpleName();
	/**
	 * Builds a fresh client for each call, sends the GET with the stored cookie, and shuts the
	 * client down in the finally block whatever the outcome.
	 */
	public static Object doGet(Request request, List<NameValuePair> params)
			throws URISyntaxException, ParseException,
			UnsupportedEncodingException, IOException {
		// 实例化HTTP连接/请求
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response;
		try {

			// 用于发送一个GET请求
			HttpGet httpget = new HttpGet(request.getUrl());

			// 设置参数
			if (StringUtil.isEmpty(params)) {
				// With no params the URI becomes url?t=<millis>. With params a=1 and b="x y" it
				// becomes url?a=1&b=x+y&t=<millis>. The timestamp makes each URL distinct.
				httpget.setURI(new URI(httpget.getURI().toString() + "?t="
						+ System.currentTimeMillis()));
			} else {
				String str = EntityUtils
						.toString(new UrlEncodedFormEntity(params));

				httpget.setURI(new URI(httpget.getURI().toString() + "?" + str
						+ "&t=" + System.currentTimeMillis()));
			}

			LogUtils.d(null, "发送原始报文", request.getUrl());
			// Sends the cookie saved from the previous response, so successive calls stay in one
			// session.
			httpget.addHeader("Cookie", CommonConstants.userCookieStr);
			response = httpClient.execute(httpget);
		} catch (ParseException e1) {
			LogUtils.e(null, "ParseException", "ParseException", e1);
			// The new exception keeps only the fixed message, so the original cause survives only
			// in the log.
			throw new ParseException("网络不稳定，请稍侯再试");
		} catch (UnsupportedEncodingException e1) {
			LogUtils.e(null, "UnsupportedEncodingException",
					"UnsupportedEncodingException", e1);
			throw new UnsupportedEncodingException("网络不稳定，请稍侯再试");
		} catch (URISyntaxException e) {
			LogUtils.e(null, "URISyntaxException", "URISyntaxException", e);
			throw new URISyntaxException("网络不稳定，请稍侯再试", e.getMessage());
		} catch (IOException e2) {
			LogUtils.e(null, "IOException", "IOException", e2);
			throw new IOException("网络不稳定，请稍侯再试");
		}

		// Only the first Set-Cookie header is kept, and it replaces the stored value for every
		// later request from either method.
		Header h = response.getFirstHeader("Set-Cookie");
		if (null != h) {
			CommonConstants.userCookieStr = h.getValue();
		}

		try {
		if (response != null) {
			// 判断请求是否成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 读取服务器响应，将响应实体的输入流转化为字符串
				HttpEntity resEntity = response.getEntity();
				BufferedInputStream bis = new BufferedInputStream(
						resEntity.getContent());
				Object objRet;
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int c;
				// Reads the body one byte at a time, so the whole body is held in memory before
				// anything is returned.
				while ((c = bis.read()) != -1) {
					body.write(c);
				}
				if (request.isResource()) {
					objRet = body.toByteArray();
				} else {
					String res = new String(body.toByteArray(), "UTF-8");
					objRet = res;

					LogUtils.d(null, TAG, "\n返回报文:" + res);
				}
				bis.close();
				body.close();
				return objRet;
			}
		}
		} finally {
			// 关闭连接、释放连接池
			httpClient.getConnectionManager().shutdown();
		}
		// Reached when the status is not 200.
		return null;
	}

	/**
	 * Wraps the call as JSON of the form {"head":{appKey,sign,service,method},"body":params},
	 * Base64-encodes it, and posts it with the stored cookie. The reply is returned the same way
	 * doGet returns it.
	 */
	public static Object doPost(final Request request)
			throws ClientProtocolException, ConnectTimeoutException,
			IOException {
		Object objRet = null;
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("appKey", ConfigTools.getAppKey());
		header.put("sign", null);
		header.put("service", request.getService());
		header.put("method", request.getMethod());
		HashMap<String, Object> json_transObj_trans = new HashMap<String, Object>();
		json_transObj_trans.put("head", header);
		json_transObj_trans.put("body", request.getParams());
		String string = gson.toJson(json_transObj_trans);

		LogUtils.d(null, "访问地址", request.getUrl());
		LogUtils.d(null, "发送原始报文", string);

		String code = "UTF-8";
		// Flag 0 is Base64.DEFAULT, which inserts line breaks into the output. The server receives
		// this Base64 text, not the raw JSON.
		String encoded = Base64.encodeToString(string.getBytes(code), 0);
		String contentType = "text/json";
		HttpPost post = new HttpPost(request.getUrl());

		StringEntity myEntity = new StringEntity(encoded, code);
		post.addHeader("Content-Type", contentType);
		post.addHeader("Accept", "application/json");
		
		post.addHeader("Cookie", CommonConstants.userCookieStr);
		
		post.setEntity(myEntity);
		HttpResponse response = null;
		DefaultHttpClient httpClient = null;
		try {
			// 设置请求超时90秒
			HttpParams params = new BasicHttpParams();
			// 90000 ms applies both to opening the connection and to each wait for data while
			// reading.
			HttpConnectionParams.setConnectionTimeout(params, 90000);
			HttpConnectionParams.setSoTimeout(params, 90000);
			httpClient = new DefaultHttpClient(params);
			response = httpClient.execute(post);
		} catch (ClientProtocolException e) {
			LogUtils.e(null, "ClientProtocolException",
					"ClientProtocolException", e);
			throw new ClientProtocolException("网络不稳定，请稍侯再试", e);
		} catch (ConnectTimeoutException e) {
			LogUtils.e(null, "ConnectTimeoutException",
					"ConnectTimeoutException", e);
			throw new ConnectTimeoutException("网络不稳定，请稍侯再试");
		} catch (SocketTimeoutException e) {
			LogUtils.e(null, "SocketTimeoutException",
					"ConnectTimeoutException", e);
			throw new SocketTimeoutException("网络不稳定，请稍侯再试");
		} catch (IOException e2) {
			LogUtils.e(null, "IOException", "IOException", e2);
			throw new IOException("网络不稳定，请稍侯再试");
		}
		// As in doGet, the first Set-Cookie header replaces the shared cookie.
		Header h = response.getFirstHeader("Set-Cookie");
		if (null != h) {
			CommonConstants.userCookieStr = h.getValue();
		}

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity resEntity = response.getEntity();
			BufferedInputStream bis = new BufferedInputStream(
					resEntity.getContent());
			ByteArrayOutputStream body = new ByteArrayOutputStream(8192);
			int c;
			while ((c = bis.read()) != -1) {
				body.write(c);
			}
			if (request.isResource()) {
				objRet = body.toByteArray();
				LogUtils.d(null, TAG, "请求服务:" + string + "\n返回资源数据:"
						+ objRet);
			} else {
				String res = new String(body.toByteArray(), "UTF-8");
				objRet = res;
				LogUtils.d(null, TAG, "请求服务:" + string + "\n返回报文:" + res);
			}
			bis.close();
			body.close();
		}
		httpClient.getConnectionManager().shutdown();
		return objRet;
	}

}
