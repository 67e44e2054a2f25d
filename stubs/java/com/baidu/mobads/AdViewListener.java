// Stand-in for the Baidu ad SDK (not on Maven Central): what a banner AdView tells the app.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdShow(JSONObject responseData);

    void onAdClick(JSONObject responseData);

    void onAdClose(JSONObject responseData);

    void onAdReady(AdView view);

    void onAdFailed(String reason);

    void onAdSwitch();
}
