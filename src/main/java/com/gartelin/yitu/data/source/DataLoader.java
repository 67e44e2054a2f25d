/*
 * Loads a page of the recommend feed and passes it on as an ArrayList, relaying each outcome of
 * the repository's callback to the caller's.
 */
package com.gartelin.yitu.data.source;

import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

/** Recommended images (a page of the recommend feed), for the group pager's last page. */
public class DataLoader {
    /**
     * Its source is never set, so it stays at the repository's default of type 2, id -1.
     */
    private final MainImageRepository repository = new MainImageRepository();

    public void load(int page, int size, final DataCallback<ArrayList<MainImageBean>> callback) {
        repository.loadData(page, size, new DataCallback<List<MainImageBean>>() {
            @Override
            public void onBegin() {
                callback.begin();
            }

            @Override
            public void onDataSuccess(List<MainImageBean> data) {
                // Copies the list into a new ArrayList because the caller's callback wants that
                // type.
                callback.success(new ArrayList<>(data));
            }

            @Override
            public void onDataEmpty() {
                callback.empty();
            }

            @Override
            public void onDataFailed(String message) {
                callback.failed(message);
            }

            @Override
            public void onNetError() {
                callback.netError();
            }
        });
    }
}
