package com.gartelin.yitu.bean;

/** Start-up configuration from the server: the latest app version and the switches. */
public class InitResponseWrapperBean {
    private UpdateBean ver;
    private SwitchBean sw;

    public UpdateBean getVer() {
        return ver;
    }

    public SwitchBean getSw() {
        return sw;
    }

    /** The newest version of the app. */
    public static class UpdateBean {
        private String ver_name;
        private int ver_code;
        private String url;
        private String desc;

        public String getVer_name() {
            return ver_name;
        }

        public int getVer_code() {
            return ver_code;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }
    }

    public static class SwitchBean {
        private int review;

        public int getReview() {
            return review;
        }
    }
}
