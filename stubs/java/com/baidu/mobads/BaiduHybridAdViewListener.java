// Stand-in for the Baidu ad SDK (not on Maven Central): the listener of the in-page ad helper
// (BaiduHybridAdManager), told when an ad shows, fails or is clicked. The stand-in never calls it, as it shows
// no ads.
package com.baidu.mobads;

public interface BaiduHybridAdViewListener {
    void onAdClick(int what, String url);

    void onAdFailed(int what, String url, String extra);

    void onAdShow(int what, String url);
}
