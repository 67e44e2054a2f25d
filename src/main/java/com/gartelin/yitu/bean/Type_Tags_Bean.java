/*
 * Pairs a type name with its list of TagBean entries.
 */
package com.gartelin.yitu.bean;

import java.util.ArrayList;

/**
 * tag标签
 */

public class Type_Tags_Bean{
    public String typeName; //分类名称
    public ArrayList<TagBean> list; //标签列表
}
