/*
 * Runs the 4x1 home-screen widget. Each update builds the widget views and wires three taps to
 * start WidgetService4x1: the content area sends flag 0, previous sends 1 and next sends 2. It
 * then pushes the views to the given widget ids and starts the service once with flag 0. When the
 * last widget goes away, it starts the same service with a delete extra so the service stops
 * itself.
 */
package com.dalvenor.news.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dalvenor.news.R;

public class Appwidget_4_1 extends AppWidgetProvider{
	/**
	 * Created on the first onUpdate and reused by later calls on the same provider instance.
	 */
	private RemoteViews views;
	/**
	 * Shared by onDisabled and onUpdate; in onUpdate it carries flag 0 and serves both as the
	 * refresh tap target and as the intent started at the end.
	 */
	private Intent serviceIntent = new Intent();

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		serviceIntent.setClass(context, WidgetService4x1.class);
		serviceIntent.putExtra("delete", true);
		context.startService(serviceIntent);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		if (views == null) {
			views = new RemoteViews(context.getPackageName(),
					R.layout.appwidget_4x1);
		}
		serviceIntent.setClass(context, WidgetService4x1.class);
		serviceIntent.putExtra("flag", 0);

		// Request codes 0, 1 and 2 keep the three pending intents apart; intents that differ only
		// in extras would otherwise match one pending intent, and FLAG_UPDATE_CURRENT would
		// overwrite its flag.
		PendingIntent refreshPendingIntent = PendingIntent.getService(context,
				0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.widget_4x1_ll_content,
				refreshPendingIntent);

		Intent preIntent = new Intent(context, WidgetService4x1.class);
		preIntent.putExtra("flag", 1);
		PendingIntent prePendingIntent = PendingIntent.getService(context, 1,
				preIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.widget_4x1_tv_pre, prePendingIntent);

		Intent nextIntent = new Intent(context, WidgetService4x1.class);
		nextIntent.putExtra("flag", 2);
		PendingIntent nextPendingIntent = PendingIntent.getService(context, 2,
				nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.widget_4x1_tv_next, nextPendingIntent);

		appWidgetManager.updateAppWidget(appWidgetIds, views);
		// Triggers a refresh pass in the service right after every update.
		context.startService(serviceIntent);
	}
}
