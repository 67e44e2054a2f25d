/*
 * Wraps the given user id in a new UserBean; tags stay null and the context is unused.
 */
package com.gartelin.ad.entity;

import android.content.Context;

import com.gartelin.ad.model.bid.request.UserBean;

public class UserInfo {
    /**
     * @param userId 用户id
     */
    public static UserBean getUser(Context context, String userId) {
        UserBean userBean = new UserBean();
        userBean.id = userId;
        return userBean;
    }
}
