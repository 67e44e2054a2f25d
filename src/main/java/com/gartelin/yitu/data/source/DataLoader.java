package com.gartelin.yitu.data.source;

import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.callback.DataCallback;

import java.util.ArrayList;

/** Recommended images of the group pager's last page. Written with the group pager; until then it fails. */
public class DataLoader {
    public void load(int page, int size, DataCallback<ArrayList<MainImageBean>> callback) {
        callback.begin();
        callback.failed(null);
    }
}
