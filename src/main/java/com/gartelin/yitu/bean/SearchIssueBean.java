package com.gartelin.yitu.bean;

/**
 * Issue result from a search. Counts and times are strings, so parse them before any arithmetic.
 */
public class SearchIssueBean {
    public String cover_url; //期刊的封面图
    public String index_name;

    public String issue_desc;  //期刊简介
    public String issue_id;//	期刊id
    public String issue_name;//	期刊名称
    public String subscribe_count; //订阅数
    public String maga_id; //杂志id
    public String maga_name;
    public String release_time; //发布时间
}
