/*
 * Message centre operations: filling or appending the message list, marking single items read,
 * toasts, loading and error states, and going back.
 */
package com.gartelin.yitu.ui.view;

import com.gartelin.yitu.bean.ResponseBeanMessageList;

import java.util.List;

/** The message centre. */
public interface CommentMessageView {
    void markAsRead(int position, String flag);

    /**
     * With clear true, the existing messages are replaced rather than appended to.
     */
    void setMessages(List<ResponseBeanMessageList.MessageBean> messages, boolean clear);

    int getItemCount();

    void showToast(String message);

    void showToastById(int resId);

    void showLoading4();

    void showNoContent2();

    void showServerError();

    void goBack();

    void hideAllStates();

    void showLoading();

    void showNetError();

    void showNoContent();

    void showServeError();
}
