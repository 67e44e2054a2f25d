/*
 * Search screen with separate show and hide pairs for the hint, history, hot words, results and
 * suggestions, plus the loading, error and empty states. There are also keyword and keyboard
 * control, result scrolling and counts, and endings for refresh and load-more.
 */
package com.gartelin.yitu.ui.view;

import com.gartelin.yitu.bean.MainImageBean;

import java.util.ArrayList;
import java.util.List;

/** The search screen. */
public interface SearchView {
    void showHintLayout();

    void hideHintLayout();

    void showHistoryLayout();

    void hideHistoryLayout();

    void setHistoryData(List<String> history);

    /**
     * Passes the results together with a flag for whether more are available and the total number
     * of matches.
     */
    void setResults(List<MainImageBean> results, boolean more, int totalCount);

    void showHotLayout();

    void hideHotLayout();

    void setHotData(List<String> words);

    void showDeleteButton();

    void hideDeleteButton();

    void showResultList();

    void hideResultList();

    void setKeyword(String keyword);

    void hideSoftKeyboard();

    void scrollResultsToTop();

    int getResultCount();

    void finishRefresh();

    void finishLoadMore();

    void notifyResultChanged();

    void showSuggestions();

    void hideSuggestions();

    /**
     * Takes an ArrayList, the same type SuggestAdapter.setData accepts, so suggestions can be
     * passed straight through.
     */
    void setSuggestionData(ArrayList<String> suggestions);

    void showLoading();

    void showNetError();

    void showServeError();

    void showNoContent();

    void hideAllStates();

    void showToastById(int resId);

    boolean isActivityDestroyed();
}
