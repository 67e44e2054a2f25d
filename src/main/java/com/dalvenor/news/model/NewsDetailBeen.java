/*
 * Holds the data for one item of a news detail view: a show type fixed at construction and, set
 * afterwards through plain setters, a detail URL, x_- and tags-prefixed strings, an ADObject and a
 * group of p_-prefixed strings. Each getter returns the stored value unchanged, and no setter
 * validates, parses or copies its input. Any field not set stays at its Java default: null for
 * references and 0 for showType.
 */
package com.dalvenor.news.model;

public class NewsDetailBeen {

    /**
     * The only value the constructor requires; setShowType can still change it later.
     */
    private int showType;
    private String detailUrl;
    /**
     * Declared together and filled independently, so any subset may be null on a given instance.
     */
    private String x_news_id,tags_id,tags,x_title,x_url;
    private ADObject adObject;
    /**
     * Counts and dates are kept as raw strings, so callers must parse p_num, p_numbe or p_date
     * themselves before doing arithmetic or comparing them.
     */
    private String p_id, p_content, p_parentid, p_nickname, p_num, p_date, p_news_id,
            p_nicknamebe, p_numbe, p_photourl;
    private String showTitle;

    /**
     * A new instance has only showType set; every String field and adObject reads as null until
     * its setter runs.
     */
    public NewsDetailBeen(int showType) {
        this.showType = showType;
    }

    public ADObject getAdObject() {
        return adObject;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getP_content() {
        return p_content;
    }

    public String getP_date() {
        return p_date;
    }

    public String getP_id() {
        return p_id;
    }

    public String getP_news_id() {
        return p_news_id;
    }

    public String getP_nickname() {
        return p_nickname;
    }

    public String getP_nicknamebe() {
        return p_nicknamebe;
    }

    public String getP_num() {
        return p_num;
    }

    public String getP_numbe() {
        return p_numbe;
    }

    public String getP_parentid() {
        return p_parentid;
    }

    public String getP_photourl() {
        return p_photourl;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public int getShowType() {
        return showType;
    }

    public String getTags() {
        return tags;
    }

    public String getTags_id() {
        return tags_id;
    }

    public String getX_news_id() {
        return x_news_id;
    }

    public String getX_title() {
        return x_title;
    }

    public String getX_url() {
        return x_url;
    }

    public void setAdObject(ADObject adObject) {
        this.adObject = adObject;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setP_content(String p_content) {
        this.p_content = p_content;
    }

    public void setP_date(String p_date) {
        this.p_date = p_date;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setP_news_id(String p_news_id) {
        this.p_news_id = p_news_id;
    }

    public void setP_nickname(String p_nickname) {
        this.p_nickname = p_nickname;
    }

    public void setP_nicknamebe(String p_nicknamebe) {
        this.p_nicknamebe = p_nicknamebe;
    }

    public void setP_num(String p_num) {
        this.p_num = p_num;
    }

    public void setP_numbe(String p_numbe) {
        this.p_numbe = p_numbe;
    }

    public void setP_parentid(String p_parentid) {
        this.p_parentid = p_parentid;
    }

    public void setP_photourl(String p_photourl) {
        this.p_photourl = p_photourl;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTags_id(String tags_id) {
        this.tags_id = tags_id;
    }

    public void setX_news_id(String x_news_id) {
        this.x_news_id = x_news_id;
    }

    public void setX_title(String x_title) {
        this.x_title = x_title;
    }

    public void setX_url(String x_url) {
        this.x_url = x_url;
    }
}
