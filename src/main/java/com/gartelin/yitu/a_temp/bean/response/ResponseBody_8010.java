/*
 * Holds the list of CpBean items read from a response body.
 */
package com.gartelin.yitu.a_temp.bean.response;

import com.gartelin.yitu.bean.CpBean;

import java.util.ArrayList;

public class ResponseBody_8010 {
    public ArrayList<CpBean> list;
}
