package com.gartelin.yitu.bean.response;

import java.util.Map;

/** The picture server's configuration: free key/values. */
public class ResponseBody_Config {
    public Map<String, String> config;
}
