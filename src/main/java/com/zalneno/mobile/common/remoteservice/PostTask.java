/*
 * Runs one JSON service call off the main thread through HttpUtils.doPost and hands the outcome to
 * the app as a Command posted through MessageManager. The constructor fixes the command id and
 * type, the URL and the dialog options, and shows a progress dialog at once if asked. execute
 * takes the parameters that doRequest reads. onPostExecute puts the reply, or "" when there is
 * none, into the Command and posts it. It then shows an alert chosen by the exception type when
 * isShowError is set.
 */
package com.zalneno.mobile.common.remoteservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zalneno.mobile.common.messagequeue.Command;
import com.zalneno.mobile.common.messagequeue.MessageManager;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.SHA1;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class PostTask extends AsyncTask<Object, Object, Object> {

	public static final String TAG = PostTask.class.getSimpleName();

	/** 是否显示进度对话框 */
	private boolean isShowProgressDialog = true;

	private String url = "";
	/** 命令标识 */
	int commandId = -1;
	/** 消息实体 */
	private Command command = new Command();
	/** 是否显示错误对话框(默认为显示) */
	private boolean isShowError = true;
	private Gson gson = new Gson();
	/**
	 * Kept in a field so the retry click listener can dismiss the dialog it belongs to.
	 */
	Dialog confirmDialog = null;
	/** 票据身份校验失败 */
	private static final String TICKET_AUTH_FAILURE = "900902";
	/** 消息处理器 */
	Handler handler = new Handler() {
		// Message what 1, with the request's parameters, offers a retry dialog. The retry runs the
		// request again as a new task, which posts its Command as this one does.
		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case 1:
				// read now: the message is recycled once handled, before the retry is tapped
				final Object[] params = (Object[]) msg.obj;
				Context context = null;
				if (mContext instanceof Activity) {
					Activity aty = (Activity) mContext;
					context = aty;
					// 如果已经创建了TabActivity，则获得parent作为父activity
					if (null != aty.getParent()) {
						context = aty.getParent();
					}
				}
				confirmDialog = DialogUtil.confirm(context == null ? mContext
						: context, "网络不可用，是否重试？", null,
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								confirmDialog.dismiss();
								// params is the array first given to execute, so the new task
								// sends the same service, body and URL override. It passes no
								// progress message.
								new PostTask(mContext, command.getCommandId(), command.getCommandType(),
										isShowProgressDialog, url, null, isShowError).execute(params);
							}
						});
				break;
			default:
				break;
			}
		}
	};

	private Context mContext;
	private Dialog pdDialog;

	/**
	 * message is used only as the progress dialog text.
	 */
	public PostTask(final Context context, final int commandId,
			final int commandType, final boolean isShowProgressDialog,
			final String url, final String message, final boolean isShowError) {
		this.isShowProgressDialog = isShowProgressDialog;
		this.isShowError = isShowError;
		this.mContext = context;
		if (mContext instanceof Activity) {
		}
		
		if (isShowProgressDialog) {
			// 显示进度对话框
			this.pdDialog = DialogUtil.showProgress(context, message);
		}
		
		command.setCommandId(commandId);
		command.setCommandType(commandType);
		this.url = url;
	}

	public PostTask(final Context context, final int commandId,
			final int commandType, final boolean isShowProgressDialog,
			final String url) {
		// The progress flag is passed again as isShowError, so new PostTask(ctx, 5, 0, false, url)
		// shows neither a progress dialog nor an error alert.
		this(context, commandId, commandType, isShowProgressDialog, url, null,
				isShowProgressDialog);
	}

	private String doRequest(Object... param)
			throws ConnectTimeoutException, ClientProtocolException,
			IOException {
		// -1 means no error; onPostExecute alerts only for other values.
		command.setExceptionType(-1);
		// 参数：服务码、报文头json、报文体json[、地址]
		String reqUrl = param.length > 3 && param[3] != null ? param[3].toString() : url;
		Map<String, Object> body = gson.fromJson(String.valueOf(param[2]),
				new TypeToken<Map<String, Object>>() {
				}.getType());
		// A non-200 status makes doPost return null. onPostExecute then posts "" while the
		// exception type stays -1, so no alert is shown.
		return (String) HttpUtils.doPost(new Request(reqUrl, String.valueOf(param[0]), "", body));
	}

	@Override
	protected Object doInBackground(Object... param) {
		Object object = null;
		// Missing parameters end the task with null and send no request, so onPostExecute posts
		// "".
		if (param == null) {
			return null;
		}

		if (param.length < 1) {
			return null;
		}

		if (param[0] == null) {
			return null;
		}

		try {
			return doRequest(param);
		} catch (JsonSyntaxException e) {
			LogUtils.e(null, "JsonSyntaxException", "JsonSyntaxException",
					e);
			command.setExceptionType(4);
		} catch (JsonParseException e) {
			LogUtils.e(null, "JsonParseException", "JsonParseException", e);
			command.setExceptionType(4);
		} catch (ClientProtocolException e) {
			LogUtils.e(null, "ClientProtocolException",
					"ClientProtocolException", e);
			command.setExceptionType(1);
		} catch (ConnectTimeoutException e) {
			LogUtils.e(null, "ConnectTimeoutException",
					"ConnectTimeoutException", e);
			command.setExceptionType(2);
		} catch (SocketTimeoutException e) {
			LogUtils.e(null, "SocketTimeoutException",
					"SocketTimeoutException", e);
			command.setExceptionType(2);
		} catch (IOException e) {
			LogUtils.e(null, "IOException", "IOException", e);
			command.setExceptionType(3);
		}

		// Reached only after a caught failure. onPostExecute dismisses the dialog again.
		if (isShowProgressDialog) {
			pdDialog.dismiss();
		}
		return object;
	}

	@Override
	protected void onPostExecute(Object object) {
		if (object != null) {
			command.setCommandData(object);
		} else {
			command.setCommandData("");
		}

		// Posted before the dialog work, so listeners receive the command whether or not an error
		// occurred.
		MessageManager.postMessage(command);

		if (isShowProgressDialog) {
			pdDialog.dismiss();
		}

		if (command.getExceptionType() != -1) {
			if (isShowError) {
				Context context = null;
				if (mContext instanceof Activity) {
					Activity aty = (Activity) mContext;
					context = aty;
					// 如果已经创建了TabActivity，则获得parent作为父activity
					if (null != aty.getParent()) {
						context = aty.getParent();
					}
				}
				DialogUtil.alert(
						context == null ? mContext
								: context, command
								.getExceptionType());
			}

		}
	}

	/** 通过用户名和密码获取登录票据 */
	private String getTicket() throws ConnectTimeoutException,
			ClientProtocolException, IOException {
		String ticket = null;
		Gson gson = new Gson();
		HashMap<String, String> reqTicket = new HashMap<String, String>();
		String username = "";
		String pwd = "";

		String destPwd = "";
		if (!TextUtils.isEmpty(pwd)) {
			destPwd = SHA1.getDigestOfString(pwd.getBytes());
		}
		// No request is made unless both a name and a password are present; otherwise the ticket
		// stays null.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
			LogUtils.e(null, TAG, "保存的用户或密码不存在");
		} else {
			reqTicket.put("username", username);
			reqTicket.put("password", destPwd);

			// 切换url
			url = "";
			ticket = doRequest("CW6030", "{}", gson.toJson(reqTicket));
		}
		return ticket;
	}

	// end private String getTicket()

}
