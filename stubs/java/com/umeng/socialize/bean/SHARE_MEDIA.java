// Stand-in for the Umeng share SDK (not on Maven Central): the platforms that can be shared to or signed in
// with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, FACEBOOK, TWITTER, INSTAGRAM, PINTEREST
}
