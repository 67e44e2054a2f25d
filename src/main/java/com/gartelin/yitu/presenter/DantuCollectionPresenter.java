/*
 * Pages through one type of the user's collection via ImageListModel. It keeps the next page, an
 * in-flight flag, whether more pages exist and a generation counter. loadData restarts at page 1
 * and raises the generation, onScrolled continues with loadPage, and a successful delete calls
 * loadData again. Every answer is dropped once destroy has run or once it belongs to an earlier
 * generation, so a reload never shows pages from an older request.
 */
package com.gartelin.yitu.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.data.source.ImageListModel;
import com.gartelin.yitu.ui.view.CollectionView;
import com.gartelin.yitu.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a page of my collection, here the single images (collection type 1): its pages from the picture
 * server, the next one when the user scrolls near the end, and removing the selected images.
 */
public class DantuCollectionPresenter {
    /** Images left below the last one shown at which the next page is asked for. */
    private static final int PRELOAD_DISTANCE = 4;
    protected final CollectionView view;
    private final int type;
    private final ImageListModel model = new ImageListModel();
    private int nextPage = 1;
    private boolean loading;
    private boolean hasMore = true;
    private boolean destroyed;
    /** Raised on each reload so that answers to earlier requests are ignored. */
    private int generation;

    /**
     * The public constructor fixes type 1. Subclasses pass another collection type through the
     * protected one.
     */
    public DantuCollectionPresenter(CollectionView view) {
        this(view, 1);
    }

    protected DantuCollectionPresenter(CollectionView view, int type) {
        this.view = view;
        this.type = type;
    }

    /** Loads the collection from its first page. */
    public void loadData() {
        nextPage = 1;
        hasMore = true;
        // Raising the generation before the request makes every pending callback of older requests
        // fail the request == generation check.
        generation++;
        loadPage();
    }

    private void loadPage() {
        // loadPage does not check loading or hasMore itself; onScrolled checks both before calling
        // it.
        loading = true;
        final int page = nextPage;
        final int request = generation;
        model.loadCollection(type, page, AppConstants.PAGE_SIZE, new DataCallback<List<MainImageBean>>() {
            @Override
            public void onBegin() {
                if (page == 1) {
                    view.showLoading();
                }
            }

            @Override
            public void onDataSuccess(List<MainImageBean> data) {
                // When a stale answer is dropped, loading stays true; the newer request clears it
                // when it answers.
                if (destroyed || request != generation) {
                    return;
                }
                loading = false;
                nextPage = page + 1;
                // Only a full page keeps hasMore true, so any page shorter than PAGE_SIZE ends the
                // paging.
                hasMore = data.size() >= AppConstants.PAGE_SIZE;
                view.hideStateViews();
                // The first page replaces the shown images, and later pages are appended.
                if (page == 1) {
                    view.setImages(data);
                } else {
                    view.appendImages(data);
                }
            }

            @Override
            public void onDataEmpty() {
                if (destroyed || request != generation) {
                    return;
                }
                loading = false;
                // An empty later page only ends the paging and keeps the images shown. Only an
                // empty first page clears them and shows the empty state.
                hasMore = false;
                if (page == 1) {
                    view.clearImages();
                    showEmptyState();
                }
            }

            @Override
            public void onDataFailed(String message) {
                if (!destroyed && request == generation) {
                    loading = false;
                    // The first page fails into a full-screen error state, and a later page only
                    // shows a message, keeping the list.
                    if (page == 1) {
                        view.showServeError();
                    } else {
                        view.showMessageRes(R.string.net_error);
                    }
                }
            }

            @Override
            public void onNetError() {
                if (!destroyed && request == generation) {
                    loading = false;
                    if (page == 1) {
                        view.showNetError();
                    } else {
                        view.showMessageRes(R.string.toast_net_error);
                    }
                }
            }
        });
    }

    /** Scrolling down near the last image loads the next page. */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls while no request is running and more pages remain can load. The
        // list must use a LinearLayoutManager for the cast below.
        if (dy <= 0 || loading || !hasMore) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // For example, with 40 items loaded, the next page is asked for once item 36 (40 - 4) or
        // later is the last visible.
        if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - PRELOAD_DISTANCE) {
            loadPage();
        }
    }

    public void showEmptyState() {
        view.showNoContent();
    }

    /** Removes the images from the collection; then the collection loads again from its first page. */
    public void deleteSelected(List<MainImageBean> images) {
        // Works on a copy, so later changes to the caller's selection list do not change what is
        // sent.
        final List<MainImageBean> chosen = new ArrayList<>(images);
        if (chosen.isEmpty()) {
            return;
        }
        // On success the whole collection reloads from page 1 through loadData, which also
        // invalidates any page request still pending.
        model.deleteCollection(type, chosen, new DataCallback() {
            @Override
            public void onDataSuccess(Object data) {
                if (!destroyed) {
                    loadData();
                }
            }

            @Override
            public void onDataFailed(String message) {
                if (!destroyed) {
                    view.showMessageRes(R.string.delete_failed);
                }
            }

            @Override
            public void onNetError() {
                if (!destroyed) {
                    view.showMessageRes(R.string.toast_net_error);
                }
            }
        });
    }

    /**
     * Only sets the flag. Requests already sent still complete, but none of their answers reach
     * the view.
     */
    public void destroy() {
        destroyed = true;
    }
}
