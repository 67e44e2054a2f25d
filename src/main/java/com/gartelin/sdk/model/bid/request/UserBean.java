/*
 * User id and a free-form tag list, sent as TotalBean.user.
 */
package com.gartelin.sdk.model.bid.request;

import java.util.ArrayList;

public class UserBean {
    public String id;
    public ArrayList<String> tags;
}
