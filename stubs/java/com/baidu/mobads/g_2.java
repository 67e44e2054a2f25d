// Stand-in for the Baidu ad SDK (not on Maven Central), under the short name the web screen uses: the
// listener of the in-page ad helper (f_2), told when an ad shows, fails or is clicked (which method is
// which can't be told from the caller). The stand-in never calls it, as it shows no ads.
package com.baidu.mobads;

public interface g_2 {
    void a(int what, String url);

    void a(int what, String url, String extra);

    void b(int what, String url);
}
