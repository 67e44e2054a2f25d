package com.gartelin.yitu.data.source;

import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.data.callback.DataCallback;

import java.util.List;

/** Channels and CPs of the channel picker. Written with the channel work; until then every call fails. */
public class ChannelModel {
    public void getChannels(DataCallback<List<ChannelBean>> callback) {
        callback.failed(null);
    }

    public void getCps(DataCallback<List<CpBean>> callback) {
        callback.failed(null);
    }
}
