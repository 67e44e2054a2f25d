package com.baidu.mobads;

/** Stand-in for Baidu's hybrid-ad listener, under the name its callers use: a(int,String) shown, a(int,String,String) failed, b(int,String) clicked. */
public interface g_2 {
    void a(int what, String url);

    void a(int what, String url, String extra);

    void b(int what, String url);
}
