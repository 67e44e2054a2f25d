package com.dalvenor.news.model;

/**
 * A default start image as the server sends it: url, type ("0" full screen) and display period.
 */
public class DefaultImgObject {
    private String url, type, start, end;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
