/*
 * Wraps a list of CpBean entries in one public field, null until assigned.
 */
package com.gartelin.yitu.bean.response;

import com.gartelin.yitu.bean.CpBean;

import java.util.ArrayList;

public class ResponseBody_CpList {
    public ArrayList<CpBean> list;
}
