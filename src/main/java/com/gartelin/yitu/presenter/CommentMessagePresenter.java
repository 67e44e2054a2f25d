/*
 * Keeps the paging state of the message list: the page that is due, an in-flight flag and whether
 * more pages exist. It drives CommentMessageView from the server's answers. loadData(true) starts
 * over, and loadMore continues only after a first page has succeeded. failed() picks the error
 * state by page and cause. A message row changes to read only after the server confirms.
 */
package com.gartelin.yitu.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.ResponseBeanMessageList;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.ui.view.CommentMessageView;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.util.UserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter of the message centre: the signed-in user's messages page by page (the first page's states on the
 * screen, the later pages' in the list's footer), and marking a message read on the server.
 */
public class CommentMessagePresenter {
    protected final CommentMessageView view;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;

    public CommentMessagePresenter(CommentMessageView view) {
        this.view = view;
    }

    private static Context context() {
        return GarteLinYiTuApp.getAppContext();
    }

    /** Loads the first page when clear, else the page that is due (the first again after it failed). */
    public void loadData(boolean clear) {
        // Without clear, page still points past the last successful page, so a request that failed
        // before is retried for that same page.
        if (clear) {
            page = 1;
            hasMore = true;
        }
        GartelinUserInfoBean user = UserManager.getInstance().getUser();
        // With no user or no session, nothing is requested and loading is left untouched, so the
        // no-content state stays.
        if (user == null || TextUtils.isEmpty(user.getSessionId())) {
            view.showNoContent();
            return;
        }
        // The page is captured so the callback knows which page it answered, even though the page
        // field changes on success.
        final int requested = page;
        loading = true;
        if (requested == 1) {
            view.showLoading();
        } else {
            view.showLoading4();
        }
        ApiManager.getInstance().getService().getMessageList(UrlBuilder.messageListUrl(context(), requested))
                .enqueue(new Callback<DataResponse<ResponseBeanMessageList>>() {
                    @Override
                    public void onResponse(Call<DataResponse<ResponseBeanMessageList>> call, Response<DataResponse<ResponseBeanMessageList>> response) {
                        // loading is cleared before any check, so a failed request does not block
                        // the next loadMore.
                        loading = false;
                        // A failure leaves page unchanged. For example, if page 3 fails, page
                        // stays 3 and the next loadMore asks for 3 again.
                        if (!NetworkUtils.isResponseValid(response)) {
                            failed(requested, false);
                            if (response.body() != null) {
                                view.showToast(response.body().getMessage());
                            }
                            return;
                        }
                        ResponseBeanMessageList messages = response.body().getData();
                        // A null list counts as 0 items. Only a page with at least PAGE_SIZE items
                        // leaves hasMore true, so a shorter page ends the paging.
                        int count = messages.list == null ? 0 : messages.list.size();
                        hasMore = count >= AppConstants.PAGE_SIZE;
                        // page advances only here, after a valid answer.
                        page = requested + 1;
                        view.hideAllStates();
                        if (count > 0) {
                            // The second argument is true only for the first page, so the view
                            // gets a fresh list there and further pages after it.
                            view.setMessages(messages.list, requested == 1);
                        } else if (requested == 1) {
                            view.showNoContent();
                        } else {
                            view.showNoContent2();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<ResponseBeanMessageList>> call, Throwable t) {
                        loading = false;
                        failed(requested, true);
                    }
                });
    }

    /**
     * Any failure on a later page shows showServerError. On the first page, the cause chooses
     * between the network and the server error state.
     */
    private void failed(int requested, boolean network) {
        if (requested > 1) {
            view.showServerError();
        } else if (network) {
            view.showNetError();
        } else {
            view.showServeError();
        }
    }

    public void loadMore() {
        // page > 1 holds only after a first page has loaded, so loadMore never makes the first
        // request itself.
        if (hasMore && !loading && page > 1) {
            loadData(false);
        }
    }

    public void onBack() {
        view.goBack();
    }

    /** Marks the message's new comment (flag "1") or new reply ("2") read. */
    public void markRead(String messageId, int type, final String flag, final int position) {
        // flag and position are handed back to the view only on success. A transport failure shows
        // a toast and changes nothing.
        ApiManager.getInstance().getService().markMessageRead(UrlBuilder.markMessageReadUrl(context(), messageId, type, flag))
                .enqueue(new Callback<DataResponse<Object>>() {
                    @Override
                    public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                        if (NetworkUtils.isResponseSuccess(response)) {
                            view.markAsRead(position, flag);
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                        view.showToastById(R.string.toast_net_error);
                    }
                });
    }
}
