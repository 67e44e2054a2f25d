/*
 * Handles broadcasts according to an integer "Operation" extra. 1 starts UploadReadThread to
 * upload read data, but only when the network is available. 2 reports a push click through
 * BaiduPushMessageBroadcast.reportClick with pushAuto false. 3 opens the target of a notification
 * and reports it as read. Other values, including 0 when the extra is missing, do nothing. The
 * context, pushId and clickType fields are set on each broadcast and kept on this receiver
 * instance, which is passed to UploadReadThread.
 */
package com.dalvenor.news.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalvenor.news.activity.ScreenActivity_;
import com.dalvenor.news.activity.WebIexploreActivity_;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadReadBroadcastReceiver extends BroadcastReceiver {
	
	Context context;
	
	private String pushId;
	
	private String clickType;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		
		if (intent != null) {
			int operation = intent.getIntExtra("Operation", 0);

			switch (operation) {
			case 1:
				// 上传阅读数据
				if (NetworkUtil.isNetworkAvailable(context)) {
					UploadReadThread uploadReadThread = new UploadReadThread(
							this);
					uploadReadThread.start();
				}

				break;
			case 2:
				String guid = intent.getStringExtra("guid");
				pushId = intent.getStringExtra("push_id");
				
				String pushType = intent.getStringExtra("push_type");
				
				clickType = intent.getStringExtra("click_type");
				
				BaiduPushMessageBroadcast
				.reportClick(false, context, guid, pushId, pushType, clickType);

				break;
			case 3:
				// Any failure, such as a null click_type or bad JSON, is caught here, so nothing
				// is opened and no read is reported.
				try {
					Intent i = new Intent();

					pushId = intent.getStringExtra("push_id");
					clickType = intent.getStringExtra("click_type");
					
					String jsonString = intent.getStringExtra("jsonobject");
					JSONObject jsonobject = new JSONObject(jsonString);
					
					// click_type picks the target. "0" opens ScreenActivity_. "1" opens a class in
					// package com.dalvenor.news whose name is that prefix plus "event", e.g.
					// ".activity.X" gives "com.dalvenor.news.activity.X". "2" opens
					// WebIexploreActivity_. "3" uses the VIEW action.
					if (clickType.equals("0")) {
						i.setClass(context, ScreenActivity_.class);

					} else if (clickType.equals("1")) {
						String activity = jsonobject.getString("event");
						i.setComponent(new ComponentName(
								"com.dalvenor.news", "com.dalvenor.news"+activity));

						String values = jsonobject.getString("values");
						
						// "values" is a JSON array string of name/value pairs, each copied into
						// the intent as a string extra.
						JSONArray jsonArray = new JSONArray(values);

						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);

							i.putExtra(jsonObject.getString("name"), jsonObject.getString("value"));

						}

					} else if (clickType.equals("2")) {

						i = WebIexploreActivity_.intentBuilder(context).build();

						String values = jsonobject.getString("values");
						
						JSONArray jsonArray = new JSONArray(values);

						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);

							i.putExtra(jsonObject.getString("name"), jsonObject.getString("value"));

						}

					} else if (clickType.equals("3")) {
						i.setAction("android.intent.action.VIEW");
						
						String values = jsonobject.getString("values");
						
						JSONArray jsonArray = new JSONArray(values);

						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);

							// The pair named "url" becomes the intent data for the VIEW action,
							// and every other pair becomes an extra.
							if (jsonObject.getString("name").equals("url")) {
								Uri content_url = Uri
										.parse(jsonObject.getString("value"));
								i.setData(content_url);
							} else {
								i.putExtra(jsonObject.getString("name"), jsonObject.getString("value"));
							}

						}
					}

					// setFlags replaces any flags already on the intent, including any set by the
					// builder for type "2"; the new-task flag is needed when starting from a
					// receiver's context.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					i.putExtra("fromNotification", true);
					
					context.startActivity(i);
					
					// The read report, sent with "1" and no callback, is reached only if
					// startActivity did not throw.
					NewsRequest newsRequest = new NewsRequest(context, null);

					newsRequest.reportRead(
							DeviceUtil.getGuid(context), pushId, "1");
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;

			}
		}
	}

}
