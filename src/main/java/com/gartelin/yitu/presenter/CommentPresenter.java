package com.gartelin.yitu.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.ResponseBeanReplayList;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.ui.view.CommentView;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.util.UserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter of the replies screen of one comment: loads the comment and its replies page by page (top 1: newest
 * first), and sends a reply to the comment or to the reply picked last, signed or anonymous. Without a session the
 * text is kept and the view asks to log in; {@link #submitPendingReply()} then sends it (as a guest when there is
 * still no session).
 */
public class CommentPresenter {
    protected final CommentView view;
    protected final String groupId, imageId, commentId;
    protected final int top;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;
    private boolean anonymous;
    private String replyTarget = "";
    private String pendingText;

    public CommentPresenter(CommentView view, String groupId, String imageId, String commentId, int top) {
        this.view = view;
        this.groupId = groupId;
        this.imageId = imageId;
        this.commentId = commentId;
        this.top = top;
    }

    private static Context context() {
        return GarteLinYiTuApp.getAppContext();
    }

    /** Loads a page of replies: the first when first, else the next one (the first again while none is shown). */
    public void loadReplies(boolean first) {
        if (first) {
            page = 1;
            hasMore = true;
        }
        loading = true;
        final int requested = page;
        if (view.getCommentCount() == 0) {
            view.showLoading();
        }
        String url = UrlBuilder.replyListUrl(context(), groupId, imageId, commentId, top, requested);
        ApiManager.getInstance().getService().getReplyList(url).enqueue(new Callback<DataResponse<ResponseBeanReplayList>>() {
            @Override
            public void onResponse(Call<DataResponse<ResponseBeanReplayList>> call, Response<DataResponse<ResponseBeanReplayList>> response) {
                loading = false;
                if (!NetworkUtils.isResponseValid(response)) {
                    failed(response.body() == null ? null : response.body().getMessage(), false);
                    return;
                }
                ResponseBeanReplayList replies = response.body().getData();
                hasMore = replies.list != null && replies.list.size() >= AppConstants.PAGE_SIZE;
                page = requested + 1;
                view.hideAllStates();
                if (requested == 1) {
                    view.clearComments();
                    view.showComments(replies, true);
                    view.notifyAdapterChanged();
                } else {
                    view.showComments(replies, false);
                    view.addComments();
                }
            }

            @Override
            public void onFailure(Call<DataResponse<ResponseBeanReplayList>> call, Throwable t) {
                loading = false;
                failed(null, true);
            }
        });
    }

    private void failed(String message, boolean network) {
        if (view.getCommentCount() == 0) {
            if (network) {
                view.showNetError();
            } else {
                view.showServeError();
            }
        } else if (TextUtils.isEmpty(message)) {
            view.showToastRes(R.string.toast_net_error);
        }
        if (!TextUtils.isEmpty(message)) {
            view.showToastMessage(message);
        }
    }

    public void loadMoreReplies() {
        if (hasMore && !loading && page > 1) {
            loadReplies(false);
        }
    }

    /** Sends the text, or keeps it and asks to log in when no one is signed in. */
    public void sendReply(String text) {
        if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
            view.showToastRes(R.string.no_input_comment);
            return;
        }
        pendingText = text;
        GartelinUserInfoBean user = UserManager.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.getSessionId())) {
            view.hideSoftInput();
            view.showLoginDialog();
            return;
        }
        submit(user.getSessionId(), user.getNickName());
    }

    /** Sends the kept text with the session there is now, if any. */
    public void submitPendingReply() {
        if (pendingText == null) {
            return;
        }
        GartelinUserInfoBean user = UserManager.getInstance().getUser();
        String session = user == null || user.getSessionId() == null ? "" : user.getSessionId();
        submit(session, user == null ? "" : user.getNickName());
    }

    private void submit(String sessionId, String nickname) {
        if (anonymous) {
            view.submitAnonymousComment(sessionId, nickname, pendingText);
        } else {
            view.submitComment(sessionId, nickname, pendingText);
        }
    }

    public void toggleAnonymous() {
        anonymous = !anonymous;
        view.setAnonymousIcon(!anonymous);
    }

    /** The reply that the next reply answers; "" for the comment itself. */
    public void setReplyTarget(String replyId) {
        replyTarget = replyId == null ? "" : replyId;
    }

    /** Posts the reply as the session's user (userId is the session, "" for a guest). */
    public void handleReplyAction(String userId, String userName, String content) {
        view.showLoading();
        ApiManager.getInstance().getService().replyComment(UrlBuilder.replyParams(context()), groupId, imageId, userId, commentId,
                replyTarget, content, anonymous ? 1 : 0).enqueue(new Callback<DataResponse<Object>>() {
            @Override
            public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                view.hideAllStates();
                if (NetworkUtils.isResponseSuccess(response)) {
                    pendingText = null;
                    replyTarget = "";
                    view.onReplySuccess();
                } else if (response.body() != null) {
                    view.showToastMessage(response.body().getMessage());
                } else {
                    view.showToastRes(R.string.net_error);
                }
            }

            @Override
            public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                view.hideAllStates();
                view.showToastRes(R.string.toast_net_error);
            }
        });
    }
}
