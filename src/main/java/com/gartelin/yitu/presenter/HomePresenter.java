package com.gartelin.yitu.presenter;

import android.text.TextUtils;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.NewMessageBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.data.source.MainImageRepository;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.ui.view.DetailPageHomeView;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.util.UserManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home pager: pages of the current feed (the recommend feed until a channel or CP is picked), the next page when the
 * user nears the end, and the loading / network-error / no-content states of the first page.
 */
public class HomePresenter extends BasePresenter {
    /** Pages left before the end at which the next page is asked for. */
    private static final int PRELOAD_DISTANCE = 3;
    private final DetailPageHomeView homeView;
    private final MainImageRepository repository = new MainImageRepository();
    private int nextPage = 1;
    private boolean loading;
    private boolean hasMore = true;
    private boolean destroyed;
    /** Counts refreshes, so that the answer of a request made before the last refresh is dropped. */
    private int generation;

    public HomePresenter(DetailPageHomeView view) {
        super(view);
        homeView = view;
    }

    @Override
    public void loadData() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        final int page = nextPage;
        final int requestGeneration = generation;
        repository.loadData(page, AppConstants.PAGE_SIZE, new DataCallback<List<MainImageBean>>() {
            @Override
            public void onBegin() {
                if (page == 1) {
                    homeView.showLoading();
                }
            }

            @Override
            public void onDataSuccess(List<MainImageBean> data) {
                if (destroyed || requestGeneration != generation) {
                    return;
                }
                loading = false;
                nextPage = page + 1;
                hasMore = data.size() >= AppConstants.PAGE_SIZE;
                homeView.hideAllStates();
                homeView.onDataLoaded(data);
            }

            @Override
            public void onDataEmpty() {
                if (destroyed || requestGeneration != generation) {
                    return;
                }
                loading = false;
                hasMore = false;
                if (page == 1) {
                    homeView.showNoContent();
                }
            }

            @Override
            public void onDataFailed(String message) {
                onFailed();
            }

            @Override
            public void onNetError() {
                onFailed();
            }

            private void onFailed() {
                if (destroyed || requestGeneration != generation) {
                    return;
                }
                loading = false;
                if (page == 1) {
                    homeView.showNetError();
                } else {
                    homeView.showToastById(R.string.net_error);
                }
            }
        });
    }

    /** Starts the feed again from its first page. */
    public void refresh() {
        generation++;
        nextPage = 1;
        hasMore = true;
        loading = false;
        homeView.resetPage();
    }

    /** Switches the feed: type 2 a channel, type 3 a CP. */
    public void changeType(int type, int id) {
        repository.setSource(type, id);
        refresh();
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= homeView.getAdapterList().size() - PRELOAD_DISTANCE) {
            loadData();
        }
    }

    public void onStart() {
    }

    /** Back on the screen: the menu shows who is signed in now, and its dot whether messages wait. */
    public void onResume() {
        homeView.bindUserInfo(UserManager.getInstance().getUser());
        checkNewMessage();
    }

    /** The server's new-message flag of the signed-in user; no dot while no one is signed in. */
    private void checkNewMessage() {
        GartelinUserInfoBean user = UserManager.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.getSessionId())) {
            homeView.bindMenuState(false);
            return;
        }
        String url = UrlBuilder.buildNewMessageUrl(homeView.getHostActivity());
        ApiManager.getInstance().getService().getNewMessageStatus(url).enqueue(new Callback<DataResponse<NewMessageBean>>() {
            @Override
            public void onResponse(Call<DataResponse<NewMessageBean>> call, Response<DataResponse<NewMessageBean>> response) {
                if (!destroyed && NetworkUtils.isResponseValid(response)) {
                    homeView.bindMenuState(response.body().getData().new_message == 1);
                }
            }

            @Override
            public void onFailure(Call<DataResponse<NewMessageBean>> call, Throwable t) {
            }
        });
    }

    public void onPause() {
    }

    public void onReturnFromCollection() {
        homeView.bindUserInfo(UserManager.getInstance().getUser());
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}
