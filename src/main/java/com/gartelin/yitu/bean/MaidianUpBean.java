/*
 * Holds a single string payload in its public data field.
 */
package com.gartelin.yitu.bean;

/**
 * 行为采集数据
 */

public class MaidianUpBean {

    public String data;

}
