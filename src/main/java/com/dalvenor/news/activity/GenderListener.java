/*
 * Handles a pick in the gender dialog: the choice becomes a sex code that is copied into the
 * screen's user info and label, written to the stored user, and sent to the server through
 * bindUserInfo.
 */
package com.dalvenor.news.activity;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.request.PushBindRequest;

/**
 * The gender picked (0 female = 2, 1 male = 1) is shown, stored with the user and sent to the server.
 */
class GenderListener implements DialogInterface.OnClickListener {
    private final UserUpdate activity;

    GenderListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 maps to 2 and any other item to 1, so which = 1 gives 1 and the label 男.
        int sex = which == 0 ? 2 : 1;
        activity.userInfo.setSexInt(sex);
        activity.userInfo.setSex(sex == 1 ? "男" : "女");
        activity.sexView.setText(activity.userInfo.getSex());
        ContentValues cv = new ContentValues();
        cv.put("sex", sex);
        // With no where clause, every row of t_user gets the new sex.
        DatabaseHelper.getDatabase(activity).update("t_user", cv, null, null);
        activity.bindUserInfo(new PushBindRequest(activity, null), activity.userInfo);
        activity.setResult(1);
    }
}
