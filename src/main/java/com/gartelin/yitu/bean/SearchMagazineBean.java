/*
 * Magazine search result with cover, logo, description, subscriber count and type, all held as
 * strings.
 */
package com.gartelin.yitu.bean;

public class SearchMagazineBean {
    public String compid; //公司主体
    public String cover_url; //封面图
    public String index_name;
    public String logo_url; //期刊logo
    public String maga_desc; //期刊描述
    public String maga_id; //期刊id
    public String maga_name; //期刊名称
    public String subscribe_count; //订阅数
    public String type_id;
    public String type_name;
}
