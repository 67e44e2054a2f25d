/*
 * Holds request fields for a list query; lanId defaults to "1".
 */
package com.gartelin.yitu.a_temp.bean.request;

public class RequestBody_8010 {

    public String lanId = "1";
    public String typeId;
    public String countryCode;
    public int si;
    public int sn;
}
