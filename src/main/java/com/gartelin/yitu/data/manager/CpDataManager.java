package com.gartelin.yitu.data.manager;

import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.data.callback.DataCallback;

import java.util.List;

/** Follows of CPs. Written with the detail-page actions; until then every call fails. */
public class CpDataManager {
    public void followCp(String cpId, DataCallback callback) {
        callback.failed(null);
    }

    public void unfollowCp(String cpId, DataCallback callback) {
        callback.failed(null);
    }

    public void getFollowedCps(DataCallback<List<CpBean>> callback) {
        callback.failed(null);
    }
}
