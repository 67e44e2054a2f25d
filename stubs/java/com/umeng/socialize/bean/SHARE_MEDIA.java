// Stand-in for the Umeng share SDK (not on Maven Central): the platforms that can be shared to or signed in
// with. The app names them under two names, SHARE_MEDIA and the short c_2 (which one screen switches on),
// and hands both to the same calls, so the values are c_2's constants and this type is what they share.
package com.umeng.socialize.bean;

import com.umeng.socialize.b.c_2;

public interface SHARE_MEDIA {
    SHARE_MEDIA QQ = c_2.QQ;
    SHARE_MEDIA QZONE = c_2.QZONE;
    SHARE_MEDIA WEIXIN = c_2.WEIXIN;
    SHARE_MEDIA WEIXIN_CIRCLE = c_2.WEIXIN_CIRCLE;
    SHARE_MEDIA SINA = c_2.SINA;
    SHARE_MEDIA FACEBOOK = c_2.FACEBOOK;
    SHARE_MEDIA TWITTER = c_2.TWITTER;
    SHARE_MEDIA INSTAGRAM = c_2.INSTAGRAM;
    SHARE_MEDIA PINTEREST = c_2.PINTEREST;

    String name();
}
