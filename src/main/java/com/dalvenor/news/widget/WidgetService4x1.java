/*
 * Handles taps from the 4x1 widget. A delete extra stops the service; otherwise the flag picks a
 * toast. The widget then shows its progress bar in place of the refresh button, and a Handler post
 * later sets the title and swaps them back. The RemoteViews field is reused across calls, and the
 * last_refresh preference records when a delayed pass last ran.
 */
package com.dalvenor.news.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.util.ToastHelper;

public class WidgetService4x1 extends Service {

	private RemoteViews views;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		if (views == null) {
			views = new RemoteViews(this.getPackageName(),
					R.layout.appwidget_4x1);
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After a kill, a sticky service may be restarted with a null intent; then nothing is
		// shown or updated.
		if (intent != null) {
			if (intent.getBooleanExtra("delete", false)) {
				stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}
			// A missing flag defaults to 0 and is treated as a refresh.
			int flag = intent.getIntExtra("flag", 0);
			switch (flag) {
			case 0:
				new ToastHelper(this).show(Toast.LENGTH_SHORT, "小部件刷新");
				break;
			case 1:
				new ToastHelper(this).show(Toast.LENGTH_SHORT, "点击的上一页");
				break;
			case 2:
				new ToastHelper(this).show(Toast.LENGTH_SHORT, "点击的下一页");
				break;
			default:
				break;
			}
			// 小部件更新
			final ComponentName componentName = new ComponentName(this,
					Appwidget_4_1.class);
			final AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(this);
			if (views == null) {
				views = new RemoteViews(this.getPackageName(),
						R.layout.appwidget_4x1);
			}
			// 显示刷新进度，隐藏刷新按钮
			views.setViewVisibility(R.id.widget_4x1_pb_refresh, View.VISIBLE);
			views.setViewVisibility(R.id.widget_4x1_tv_refresh, View.GONE);
			appWidgetManager.updateAppWidget(componentName, views);// 立即更新一次数据
			
			long lastRefresh_Time = PreferenceManager
					.getDefaultSharedPreferences(this).getLong("last_refresh",
							0);
			long delay = 0;
			// Example: flag 1 with the last refresh 30 s ago gives delay 0 and leaves the
			// timestamp alone; flag 0, or any flag after 60000 ms, waits 1000 ms and stores the
			// current time.
			if (flag == 0 || System.currentTimeMillis() - lastRefresh_Time >= 1 * 60 * 1000) {
				// The progress stays for one second; the wait is a delayed post, so the main
				// thread goes on meanwhile.
				delay = 1000;// 停1秒
				PreferenceManager
						.getDefaultSharedPreferences(this)
						.edit()
						.putLong("last_refresh", System.currentTimeMillis())
						.commit();
			}

			// The Handler binds to the calling thread's looper, the main thread here, so the
			// runnable edits the shared views there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					views.setTextViewText(R.id.widget_4x1_tv_title, "好看测试一下刷新");
					// 还原为刷新按钮，恢复点击状态
					views.setViewVisibility(R.id.widget_4x1_pb_refresh, View.GONE);
					views.setViewVisibility(R.id.widget_4x1_tv_refresh, View.VISIBLE);
					appWidgetManager.updateAppWidget(componentName, views);
				}
			}, delay);

		}
		// Asks the system to recreate the service after it is killed, which is why a null intent
		// is checked above.
		return START_STICKY;
	}

}
