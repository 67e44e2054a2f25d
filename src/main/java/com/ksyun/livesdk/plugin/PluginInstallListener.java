package com.ksyun.livesdk.plugin;

/**
 * 安装插件开始前后的监听回调
 */
public interface PluginInstallListener {
    /**
     * 插件安装结束
     * @param result 结果码
     * @param info 状态字段
     */
    void onInstallResult(int result,String info);

    /**
     * 插件安装前进行相应的操作，切换页面效果，状态更改等
     */
    void onInstallPre(String info);
}
