/*
 * Receives push service callbacks for binding, pass-through messages, notification clicks, tag
 * results and unbinding. On a successful bind it sends the device GUID, channel id and user id to
 * the server through PushBindRequest. A pass-through message is parsed as JSON and, when the
 * settings allow it, reported as a click through NewsRequest. A notification click adds a
 * timestamped line to AppSettings.logText and opens ScreenActivity_. A successful unbind clears
 * the bound flag in AppSettings. reportClick is static and is also called by
 * UploadReadBroadcastReceiver.
 */
package com.dalvenor.news.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.dalvenor.news.activity.ScreenActivity_;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.util.AppSettings;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageBroadcast  extends FrontiaPushMessageReceiver{

	public static final String TAG = BaiduPushMessageBroadcast.class
			.getSimpleName();

	/**
	 * 绑定请求的结果通过onBind返回。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;

		// 绑定成功，上报绑定信息
		if (errorCode == 0) {
			reportBinding(context, DeviceUtil.getGuid(context), channelId,
					userId);
		}

	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		handlePushMessage(context, message);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 打开自定义的Activity
		recordAndOpenScreen(context, notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
	}

	/**
	 * Appends one line to the shared log in AppSettings.logText, adding a newline only when the
	 * log already has text. For example, a log "10-00-00: a" and message m at 10:05:07 gives
	 * "10-00-00: a\n10-05-07: m".
	 */
	private void recordAndOpenScreen(Context context, String message) {
		// 获得之前的日志
		String logStringContent = String.valueOf(AppSettings.logText);

		if (!logStringContent.equals("")) {
			logStringContent += "\n";
		}
		// 格式化当前时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
		logStringContent += sDateFormat.format(new Date()) + ": ";
		// 记录消息内容
		logStringContent += message;
		AppSettings.logText = logStringContent;

		// 打开自定义的Activity
		Intent i = new Intent();
		i.setClass(context.getApplicationContext(), ScreenActivity_.class);
		// A receiver's context is not an activity, so the new-task flag is needed to start an
		// activity from it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/*
	 * （non-Javadoc）
	 * 
	 * @see
	 * com.baidu.frontia.api.FrontiaPushMessageReceiver#onDelTags(android.content
	 * .Context, int, java.util.List, java.util.List, java.lang.String)
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId=" + requestId;

	}

	/*
	 * （non-Javadoc）
	 * 
	 * @see
	 * com.baidu.frontia.api.FrontiaPushMessageReceiver#onListTags(android.content
	 * .Context, int, java.util.List, java.lang.String)
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;

	}

	/*
	 * （non-Javadoc）
	 * 
	 * @see
	 * com.baidu.frontia.api.FrontiaPushMessageReceiver#onUnbind(android.content
	 * .Context, int, java.lang.String)
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = "
				+ requestId;
		// Only a successful unbind marks the push channel as unbound.
		if (errorCode == 0) {
			AppSettings.setPushBound(context, false);
		}
	}

	/**
	 * Each of err_code, err_msg, push_type, click_type and push_id is read with getString, so a
	 * missing key throws and the catch drops the whole message. Only err_code "0" goes on. When
	 * the push setting is off (it defaults to on), the message goes on only if push_auto is "1". A
	 * missing push_auto counts as "0". For example, with the setting off and push_auto "0" nothing
	 * is reported.
	 */
	private void handlePushMessage(Context context, String message) {
		JSONObject jsonPayload;
		try {
			jsonPayload = new JSONObject(message);
			String errCode = jsonPayload.getString("err_code");

			String errMsg = jsonPayload.getString("err_msg");

			if (!TextUtils.isEmpty(errCode) && errCode.equals("0")) {

				boolean pushEnabled = PreferenceUtil.getInstance(context)
						.getBoolean(AppConfig.pushEnabled, true);

				String pushAuto = "0";

				if (jsonPayload.has("push_auto")) {
					pushAuto = jsonPayload.getString("push_auto");
				}

				// 判断是否允许穿透消息推送
				if (!pushEnabled) {

					// 文本推送是自动触发，非用户触发
					if (TextUtils.isEmpty(pushAuto) || !pushAuto.equals("1")) {
						return;
					}
				}

				String pushType = jsonPayload.getString("push_type");

				String clickType = jsonPayload.getString("click_type");

				String push_id = jsonPayload.getString("push_id");

				// Pass-through messages are reported with pushAuto true;
				// UploadReadBroadcastReceiver passes false.
				reportClick(true, context, DeviceUtil.getGuid(context),
						push_id, pushType, clickType);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void reportBinding(Context context, String guid, String channelID,
			String userId) {

		// With an empty GUID nothing is sent; BindCallback receives the channel, user id and
		// context for handling the reply.
		if (!TextUtils.isEmpty(guid)) {
			PushBindRequest pushClickRequest = new PushBindRequest(context,
					new BindCallback(this, channelID, userId, context));

			pushClickRequest.bind(guid, channelID, userId);
		}

	}

	static Intent pendingIntent;

	/**
	 * Builds a NewsRequest whose ClickReportCallback holds every value of the click, then sends
	 * the GUID, push id, push type and click type.
	 */
	public static void reportClick(boolean pushAuto, Context context,
			String guid, String push_id, String pushType, String clickType) {

		NewsRequest pushClickRequest = new NewsRequest(context,
				new ClickReportCallback(push_id, clickType, pushType, context,
						pushAuto, guid));

		pushClickRequest.send(guid, push_id, pushType, clickType);

	}

}
