package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.DetailPageTagView;

/** Presenter of the tag pager (the images of one tag, follow state of the tag). Its loading is written with the work on that screen; until then it loads nothing. */
public class DetailPageTagPresenter extends BasePresenter {
    protected final String tagId;

    public DetailPageTagPresenter(String tagId, DetailPageTagView view) {
        super(view);
        this.tagId = tagId;
    }

    @Override
    public void loadData() {
    }

    public void updateTagSelected(boolean selected) {
    }

    public void queryTagSelected() {
    }
}
