package com.gartelin.yitu.data.source;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.a_temp.bean.response.ResponseBody_8010;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.List;

/** The CPs of a section (a channel), a page at a time, from the picture server. */
public class CpModel {
    /** size CPs of the section from index start. */
    public void loadCps(String section, int start, int size, DataCallback<List<CpBean>> callback) {
        enqueue(UrlBuilder.getCpListUrl(GarteLinYiTuApp.getAppContext(), section, start, size), callback);
    }

    /** A CP list call of any kind. */
    static void enqueue(String url, DataCallback<List<CpBean>> callback) {
        new ServerCall<ResponseBody_8010, List<CpBean>>() {
            @Override
            List<CpBean> pick(ResponseBody_8010 data) {
                return data == null ? null : data.list;
            }
        }.enqueue(ApiManager.getInstance().getApiService().getCpList(url), callback);
    }
}
