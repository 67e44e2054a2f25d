/*
 * A service with no behaviour of its own; onBind returns null, so binding is refused.
 */
package com.dalvenor.news.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WidgetService4x2 extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
