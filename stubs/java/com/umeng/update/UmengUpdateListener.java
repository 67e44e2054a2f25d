// Stand-in for the Umeng update SDK (not on Maven Central): told the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    /** status 0 update available (with its response), 1 no update. */
    void onUpdateReturned(int status, UpdateResponse response);
}
