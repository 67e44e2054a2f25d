package com.gartelin.yitu.data.source;

import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.data.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

/** Followed tags and CPs of my follows. Written with the follows work; until then every call fails. */
public class FollowModel {
    public void getTags(DataCallback<List<TagBean>> callback) {
        callback.failed(null);
    }

    public void getCps(DataCallback<List<CpBean>> callback) {
        callback.failed(null);
    }

    public void delCps(ArrayList<CpBean> cps, DataCallback callback) {
        callback.failed(null);
    }

    public void delTags(ArrayList<TagBean> tags, DataCallback callback) {
        callback.failed(null);
    }
}
