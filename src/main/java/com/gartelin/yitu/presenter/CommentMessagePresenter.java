package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.CommentMessageView;

/** Presenter of the message centre. Written with the comment work; until then it loads nothing. */
public class CommentMessagePresenter {
    protected final CommentMessageView view;

    public CommentMessagePresenter(CommentMessageView view) {
        this.view = view;
    }

    public void loadData(boolean clear) {
    }

    public void loadMore() {
    }

    public void onBack() {
        view.goBack();
    }

    public void markRead(String messageId, int type, String flag, int position) {
    }
}
