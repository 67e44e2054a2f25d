package com.dalvenor.news.activity;

import android.app.Activity;

/**
 * The user's feedback conversation, opened from the side menu.
 */
public class UserFeedBackList extends Activity {
}
