/*
 * Loads the channel list and the recommended CPs, each through a helper that turns the server
 * reply into one DataCallback outcome.
 */
package com.gartelin.yitu.data.source;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.bean.ResponseBeanChannelList;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.List;

/** Channels and recommended CPs of the channel pickers, from the picture server. */
public class ChannelModel {
    public void getChannels(DataCallback<List<ChannelBean>> callback) {
        new ServerCall<ResponseBeanChannelList, List<ChannelBean>>() {
            @Override
            List<ChannelBean> pick(ResponseBeanChannelList data) {
                // A reply without data gives null, which ServerCall reports as empty rather than
                // success.
                return data == null ? null : data.getList();
            }
        }.enqueue(ApiManager.getInstance().getApiService().getChannelList(UrlBuilder.getChannelListUrl(GarteLinYiTuApp.getAppContext())), callback);
    }

    public void getCps(DataCallback<List<CpBean>> callback) {
        // Recommended CPs share CpModel's CP-list parsing; only the URL differs from a section's
        // page.
        CpModel.enqueue(UrlBuilder.getRecommendCpUrl(GarteLinYiTuApp.getAppContext()), callback);
    }
}
