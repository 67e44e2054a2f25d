/*
 * Reply screen of one comment: submitting replies under a name or anonymously, asking for login,
 * toasts, the keyboard, state views and the reply list.
 */
package com.gartelin.yitu.ui.view;

import com.gartelin.yitu.bean.ResponseBeanReplayList;

/** The replies screen of one comment. */
public interface CommentView {
    void hideSoftInput();

    void onReplySuccess();

    void showLoginDialog();

    void setAnonymousIcon(boolean anonymous);

    void submitComment(String userId, String userName, String content);

    /**
     * Takes the same arguments as submitComment but submits the reply anonymously.
     */
    void submitAnonymousComment(String userId, String userName, String content);

    void showLoading();

    void showNetError();

    void showNoContent();

    void showServeError();

    void hideAllStates();

    int getCommentCount();

    void clearComments();

    void addComments();

    void notifyAdapterChanged();

    void showToastMessage(String message);

    void showToastRes(int resId);

    void showComments(ResponseBeanReplayList replies, boolean first);
}
