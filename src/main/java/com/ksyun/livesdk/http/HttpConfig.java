/*
 * Endpoint paths are appended to a server prefix. getBaseUrl returns the mutable SERVER_PREFIX,
 * which starts equal to the release prefix and can be reassigned, for example to
 * SERVER_PREFIX_TEST, before requests are built.
 */
package com.ksyun.livesdk.http;

public class HttpConfig {
	public static String SERVER_PREFIX = "https://backend.example/v2.0";
	
	//数据中心环境对应的domain
	public static final String SERVER_PREFIX_TEST = "http://test.backend.example/v2.0";
    public static final String SERVER_PREFIX_RELEASE = "https://backend.example/v2.0";

    public static final String CREATE_VISTOR_TOKEN= "/account/visitorcreatetokennew";
    public static final String GET_ANCHOR_INFO = "/recommend/queryrecommendinfobyanchorlist";

    public static String getBaseUrl(){
		return SERVER_PREFIX;
	}
}
