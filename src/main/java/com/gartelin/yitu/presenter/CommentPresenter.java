package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.CommentView;

/** Presenter of the replies screen of one comment. Written with the comment work; until then it loads nothing. */
public class CommentPresenter {
    protected final CommentView view;
    protected final String groupId, imageId, commentId;
    protected final int top;

    public CommentPresenter(CommentView view, String groupId, String imageId, String commentId, int top) {
        this.view = view;
        this.groupId = groupId;
        this.imageId = imageId;
        this.commentId = commentId;
        this.top = top;
    }

    public void loadReplies(boolean first) {
    }

    public void loadMoreReplies() {
    }

    public void sendReply(String text) {
    }

    public void submitPendingReply() {
    }

    public void toggleAnonymous() {
    }

    public void setReplyTarget(String replyId) {
    }

    public void handleReplyAction(String userId, String userName, String content) {
    }
}
