package com.dalvenor.news.model;

import java.io.Serializable;

/**
 * An ad as the server sends it: image, target url, type ("0" full screen on the splash), image type (list row
 * layout), list position and display period.
 */
public class ADObject implements Serializable {
    private String id, title, imgurl, url, type, imgtype, start_date, end_date;
    private int position;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getImgtype() {
        return imgtype;
    }

    public int getPosition() {
        return position;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
