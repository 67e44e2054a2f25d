package com.gartelin.yitu.bean;

/**
 * An album's cover in the older lists: the album (image group), its cover and small image, size, image count and CP.
 */
public class CoverImageBean {
    public String imgGId;
    public String imgGTitle;
    public String coverUrl;
    public String sUrl;
    public int w;
    public int h;
    public int qty;
    public String cpId;
    public String cpName;
    public String cpLogUrl;
    public String titleMark;
    /** "1" marks a hot album. */
    public String isHot;
    /** Row kind in the latest list, set on the client: 1 a title row, 2 the hot-list entries, else a card. */
    public int zuixianType;

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
