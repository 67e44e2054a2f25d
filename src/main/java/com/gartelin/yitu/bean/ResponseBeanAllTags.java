/*
 * Response for the full category list: a list of groups, each pairing a top-level type id with its
 * TagBean entries, read and written through plain getters and setters.
 */
package com.gartelin.yitu.bean;

import java.util.List;

/**
 * 全部分类的响应实体类
 *
 */
public class ResponseBeanAllTags {
    private List<AllTagsWapper> list;

    public List<AllTagsWapper> getList() {
        return list;
    }

    public void setList(List<AllTagsWapper> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so each group instance belongs to an enclosing ResponseBeanAllTags.
     */
    public class AllTagsWapper {
        private String type_id;//大分类类型
        private List<TagBean> tages;

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public List<TagBean> getTages() {
            return tages;
        }

        public void setTages(List<TagBean> tages) {
            this.tages = tages;
        }
    }
}
