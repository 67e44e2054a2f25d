// Stand-in for the Umeng share SDK (not on Maven Central), under the short name some screens use for its
// platform list SHARE_MEDIA; the constants of both names are these.
package com.umeng.socialize.b;

import com.umeng.socialize.bean.SHARE_MEDIA;

public enum c_2 implements SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, FACEBOOK, TWITTER, INSTAGRAM, PINTEREST
}
