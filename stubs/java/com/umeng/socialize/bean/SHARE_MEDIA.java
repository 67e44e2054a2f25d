package com.umeng.socialize.bean;

/** Stand-in for Umeng's share platforms (the share SDK can't be had here). */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, FACEBOOK, TWITTER, PINTEREST, TUMBLR, INSTAGRAM
}
