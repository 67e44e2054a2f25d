/*
 * Wraps one CpBean in the field cp and holds nothing else.
 */
package com.gartelin.yitu.bean.response;

import com.gartelin.yitu.bean.CpBean;

public class ResponseBody_CpInfo {
    public CpBean cp;
}
