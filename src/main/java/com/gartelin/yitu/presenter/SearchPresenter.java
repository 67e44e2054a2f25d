package com.gartelin.yitu.presenter;

import android.support.v7.widget.RecyclerView;

import com.gartelin.yitu.ui.view.SearchView;

/** Presenter of the search screen. Written with the search work; until then it searches nothing. */
public class SearchPresenter {
    protected final SearchView view;
    protected String keyword = "";

    public SearchPresenter(SearchView view) {
        this.view = view;
    }

    public void search(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void onResultScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    public void onHotTagClick(int position) {
    }

    public void onHistoryTagClick(int position) {
    }

    public void onEmptyInput() {
    }

    public void onInputChanged(String input) {
    }

    public void clearHistory() {
    }
}
