/*
 * Holds a user key and client statistics whose version and OS fields start with preset values.
 */
package com.ksyun.livesdk.http;

public class HeaderInfo {
    public String UserKey = "";
    public Statistics Statistics;

    public class Statistics{
        public String cv = "1.0.0";
        public String os = "2";

    }
}
