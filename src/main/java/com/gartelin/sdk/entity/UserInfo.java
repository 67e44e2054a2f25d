/*
 * Builds the user section of a bid request, whose only field is the given id.
 */
package com.gartelin.sdk.entity;

import android.content.Context;

import com.gartelin.sdk.model.bid.request.UserBean;

/**
 * <相关用户信息>
 */
public class UserInfo {

    public static UserBean getUser(Context context, String did) {
        UserBean bean = new UserBean();

        bean.id = did;

        return bean;
    }

}
