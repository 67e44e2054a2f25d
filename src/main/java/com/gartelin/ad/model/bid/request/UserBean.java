package com.gartelin.ad.model.bid.request;

import java.util.ArrayList;

/**
 * User section of a bid request.
 */
public class UserBean {
    public String id;//	string	O 唯一用户id
    public ArrayList<String> tags;//string	O	用户身份标签，如用户标签数据
}
