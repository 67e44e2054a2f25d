package com.gartelin.yitu.bean;

/** A page of search results: type "result" for images found, and the page with the count of all found. */
public class SearchListBean {
    private String type;
    private ResultList list;

    public String getType() {
        return type;
    }

    public ResultList getList() {
        return list;
    }

    public static class ResultList extends ImageListBean {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
