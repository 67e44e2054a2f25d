/*
 * Callbacks through which a model reports a request's start and its outcome.
 */
package com.gartelin.yitu.model;

public interface onDataResponseListener<T> {
    void onStart();

    void onDataSucess(T data);

    void onDataEmpty(); //当返回数据为空时触发此方法

    void onDataFailed(String errmsg); //当请求或处理失败时触发

    void onNetError(); //断网时触发此方法
}
