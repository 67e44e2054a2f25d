/*
 * Wraps a single list of TypeBean entries, null until something assigns it.
 */
package com.gartelin.yitu.bean.response;

import com.gartelin.yitu.bean.TypeBean;

import java.util.ArrayList;

public class ResponseBody_TypeList {
    public ArrayList<TypeBean> list;
}
