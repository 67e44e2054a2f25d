package com.gartelin.sdk.model.bid.request;

/**
 * Content descriptor used by both AppBean and SiteBean.
 */
public class ContentBean {

    //Ad内容ID, first_vertical_id-second_vertical_id, 格式：一级行业+横线+二级行业
    public String id;
    //Ad内容标题
    public String title;
    //Ad内容所属一级行业
    public String verticalfirst;
    //Ad内容所属二级行业
    public String verticalsecond;
}
