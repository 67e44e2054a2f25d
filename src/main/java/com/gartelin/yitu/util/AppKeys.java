package com.gartelin.yitu.util;

/** Keys of the statistics parameters. */
public class AppKeys {
    public static class Param {
        public static final String EID = "eid";
    }
}
