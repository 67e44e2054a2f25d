/*
 * Wraps a single list of CoverImageBean entries, null until something assigns it.
 */
package com.gartelin.yitu.bean.response;

import com.gartelin.yitu.bean.CoverImageBean;

import java.util.ArrayList;

public class ResponseBody_CpImgList {
    public ArrayList<CoverImageBean> list;
}
