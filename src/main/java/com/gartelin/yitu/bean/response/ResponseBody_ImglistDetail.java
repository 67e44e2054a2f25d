/*
 * Holds a title with a non-null default, two 0/1 flags and a DetailImageBean list.
 */
package com.gartelin.yitu.bean.response;

import com.gartelin.yitu.bean.DetailImageBean;

import java.util.ArrayList;

public class ResponseBody_ImglistDetail {
    public String imgGTitle = "imgGTitleDefault";
    public int isLike;//	0:否 1:是
    public int isCollect;//	0:否 1:是
    public ArrayList<DetailImageBean> list;
}
