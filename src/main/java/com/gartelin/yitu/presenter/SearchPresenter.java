/*
 * Runs the search screen. The constructor reads the saved history from the default shared
 * preferences as a Gson string array, sets which parts are visible at the start and asks for hot
 * words. search moves the keyword to the front of the history, resets the results and loads the
 * first page. onResultScrolled then adds later pages to the same list. A generation counter goes
 * up on each search and each cleared input, so page callbacks can drop answers to older requests;
 * the input field does the same for suggestions.
 */
package com.gartelin.yitu.presenter;

import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.HotSearchBean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.SearchListBean;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.ui.view.SearchView;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.UrlBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter of the search screen: the search history (kept in the default prefs, the newest first), the hot words
 * and the suggestions for the typed input from the picture server, and the pages of results of a search.
 */
public class SearchPresenter {
    /**
     * Preference key of the history, stored as a Gson JSON string array.
     */
    private static final String PREF_HISTORY = "SF_SEARCH_HISTORY";
    /**
     * At most six entries are kept, and search drops the oldest beyond that.
     */
    private static final int HISTORY_SIZE = 6;
    /** Results left below the last one shown at which the next page is asked for. */
    private static final int PRELOAD_DISTANCE = 4;
    protected final SearchView view;
    /**
     * Empty until the first search, and empty again after onEmptyInput.
     */
    protected String keyword = "";
    private final List<String> history = new ArrayList<>();
    private final List<String> hotWords = new ArrayList<>();
    private final List<MainImageBean> results = new ArrayList<>();
    private int nextPage = 1;
    private boolean loading;
    /**
     * False until search sets it, so scrolling before any search loads nothing.
     */
    private boolean hasMore;
    /** Counts searches and cleared inputs, so that the answer for an older one is dropped. */
    private int generation;
    /** The input whose suggestions are awaited; null when none are. */
    private String input;

    public SearchPresenter(SearchView view) {
        this.view = view;
        // A missing or empty value leaves the history empty. Otherwise the JSON array fills it in
        // saved order, newest first.
        String saved = PreferenceManager.getDefaultSharedPreferences(GarteLinYiTuApp.getAppContext()).getString(PREF_HISTORY, "");
        if (!TextUtils.isEmpty(saved)) {
            history.addAll(Arrays.asList(new Gson().fromJson(saved, String[].class)));
        }
        view.setHistoryData(history);
        if (history.isEmpty()) {
            view.hideHistoryLayout();
        }
        // Hot words stay hidden until loadHotWords gets a non-empty list.
        view.hideHotLayout();
        view.hideResultList();
        view.hideSuggestions();
        view.hideDeleteButton();
        loadHotWords();
    }

    private void loadHotWords() {
        ApiManager.getInstance().getApiService().getHotSearch(UrlBuilder.getHotSearchUrl(GarteLinYiTuApp.getAppContext()))
                .enqueue(new Callback<DataResponse<HotSearchBean>>() {
                    @Override
                    public void onResponse(Call<DataResponse<HotSearchBean>> call, Response<DataResponse<HotSearchBean>> response) {
                        // Only a valid response with a non-empty list shows the hot layout. Its
                        // words are added to the list that onHotTagClick indexes.
                        if (!view.isActivityDestroyed() && NetworkUtils.isResponseValid(response)
                                && response.body().getData().getList() != null && !response.body().getData().getList().isEmpty()) {
                            hotWords.addAll(response.body().getData().getList());
                            view.setHotData(hotWords);
                            view.showHotLayout();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<HotSearchBean>> call, Throwable t) {
                    }
                });
    }

    /** Searches from the first page; the keyword goes to the front of the history. */
    public void search(String keyword) {
        this.keyword = keyword;
        // Raising generation makes any page answer still on its way for the previous keyword drop
        // itself. Clearing input does the same for suggestions.
        generation++;
        input = null;
        // Removing first keeps each word once, so a repeated word moves to the front instead of
        // being copied. For example, history [b, a] followed by a search for a gives [a, b].
        history.remove(keyword);
        history.add(0, keyword);
        // Trims from the end, so with seven entries the oldest one goes.
        while (history.size() > HISTORY_SIZE) {
            history.remove(history.size() - 1);
        }
        saveHistory();
        view.setHistoryData(history);
        view.showHistoryLayout();
        view.hideSoftKeyboard();
        view.hideSuggestions();
        view.hideHintLayout();
        view.hideResultList();
        view.scrollResultsToTop();
        // results, nextPage and hasMore start over, so the first answer fills an empty list.
        results.clear();
        nextPage = 1;
        hasMore = true;
        view.showLoading();
        loadPage();
    }

    private void loadPage() {
        // loading stops onResultScrolled from asking for another page until this answer arrives.
        loading = true;
        final int page = nextPage;
        // Saved so the callback can tell whether a newer search or a cleared input came after this
        // request.
        final int requestGeneration = generation;
        String url = UrlBuilder.getSearchUrl(GarteLinYiTuApp.getAppContext(), keyword, page, AppConstants.PAGE_SIZE,
                GarteLinYiTuApp.clientId, "360x640");
        ApiManager.getInstance().getApiService().getSearchList(url).enqueue(new Callback<DataResponse<SearchListBean>>() {
            @Override
            public void onResponse(Call<DataResponse<SearchListBean>> call, Response<DataResponse<SearchListBean>> response) {
                // A stale answer returns before touching loading, which now belongs to the newer
                // request.
                if (requestGeneration != generation || view.isActivityDestroyed()) {
                    return;
                }
                loading = false;
                // An invalid response counts as a server error rather than a network error on the
                // first page.
                if (!NetworkUtils.isResponseValid(response)) {
                    onFailed(page, false);
                    return;
                }
                SearchListBean.ResultList found = response.body().getData().getList();
                // A page with no items ends paging. On page one it shows no content; on later
                // pages the list stays and load-more finishes with nothing more to load.
                if (found == null || found.getList() == null || found.getList().isEmpty()) {
                    hasMore = false;
                    if (page == 1) {
                        view.showNoContent();
                    } else {
                        view.setResults(results, false, results.size());
                        view.finishLoadMore();
                    }
                    return;
                }
                results.addAll(found.getList());
                nextPage = page + 1;
                // Compares the results held so far with the server's total. With pages of 20 and a
                // total of 45, page 2 gives 40 < 45, so one more page is asked for, and page 3
                // reaches 45 and stops.
                hasMore = results.size() < found.getTotal();
                view.hideAllStates();
                view.showResultList();
                view.setResults(results, hasMore, found.getTotal());
                // Page one ends the refresh indicator, and later pages end the load-more
                // indicator.
                if (page == 1) {
                    view.finishRefresh();
                } else {
                    view.finishLoadMore();
                }
            }

            @Override
            public void onFailure(Call<DataResponse<SearchListBean>> call, Throwable t) {
                // Network failure, with the same stale check as onResponse.
                if (requestGeneration == generation && !view.isActivityDestroyed()) {
                    loading = false;
                    onFailed(page, true);
                }
            }
        });
    }

    /** A failed first page shows its error state; a failed later page leaves the results and may be asked again. */
    private void onFailed(int page, boolean network) {
        // A later page only toasts and finishes load-more. nextPage was not advanced, so the next
        // scroll asks for the same page again.
        if (page > 1) {
            view.finishLoadMore();
            view.showToastById(R.string.net_error);
        } else if (network) {
            view.showNetError();
        } else {
            view.showServeError();
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /** Scrolling down near the last result loads the next page. */
    public void onResultScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls count, and not while a page is loading or after the last page.
        if (dy <= 0 || loading || !hasMore) {
            return;
        }
        // The cast requires the result list to use a LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 30 items, a last visible position of 26 or more loads the next page.
        if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - PRELOAD_DISTANCE) {
            loadPage();
        }
    }

    public void onHotTagClick(int position) {
        // The position indexes the kept hot words, so it must come from the list given to
        // setHotData.
        String word = hotWords.get(position);
        view.setKeyword(word);
        search(word);
    }

    public void onHistoryTagClick(int position) {
        // The word is searched again, which moves it to the front of the history.
        String word = history.get(position);
        view.setKeyword(word);
        search(word);
    }

    /** The input was cleared: back to the history and hot words. */
    public void onEmptyInput() {
        keyword = "";
        // Raising generation and clearing input make any pending page or suggestion answer be
        // ignored. loading is reset because the dropped page answer will never reset it.
        generation++;
        input = null;
        loading = false;
        results.clear();
        view.hideDeleteButton();
        view.hideResultList();
        view.hideAllStates();
        view.showHintLayout();
    }

    /** Asks for suggestions for the input; they show if the input is still the same when they come. */
    public void onInputChanged(final String input) {
        // Storing the input lets each answer check that it is for the latest text. An answer is
        // dropped once the input has changed or a search has cleared it.
        this.input = input;
        ApiManager.getInstance().getApiService().getSuggestions(UrlBuilder.getSuggestUrl(GarteLinYiTuApp.getAppContext(), input))
                .enqueue(new Callback<DataResponse<HotSearchBean>>() {
                    @Override
                    public void onResponse(Call<DataResponse<HotSearchBean>> call, Response<DataResponse<HotSearchBean>> response) {
                        if (view.isActivityDestroyed() || !input.equals(SearchPresenter.this.input)) {
                            return;
                        }
                        // A null or empty word list hides the suggestions.
                        List<String> words = NetworkUtils.isResponseValid(response) ? response.body().getData().getList() : null;
                        if (words == null || words.isEmpty()) {
                            view.hideSuggestions();
                        } else {
                            // The view gets a copy of the words.
                            view.setSuggestionData(new ArrayList<>(words));
                            view.showSuggestions();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<HotSearchBean>> call, Throwable t) {
                        if (!view.isActivityDestroyed() && input.equals(SearchPresenter.this.input)) {
                            view.hideSuggestions();
                        }
                    }
                });
    }

    /**
     * The emptied list is saved too, so the history stays cleared after a restart.
     */
    public void clearHistory() {
        history.clear();
        saveHistory();
        view.setHistoryData(history);
        view.hideHistoryLayout();
    }

    private void saveHistory() {
        // apply writes in the background; the in-memory list is already up to date.
        PreferenceManager.getDefaultSharedPreferences(GarteLinYiTuApp.getAppContext()).edit()
                .putString(PREF_HISTORY, new Gson().toJson(history)).apply();
    }
}
