/*
 * Gson target for the visitor token reply; fields missing from the JSON keep their initial values,
 * so a reply without OpenId leaves it -1 and one without AccountStat leaves it 2.
 */
package com.ksyun.livesdk.http;

public class CreateVistorTokenResponse {

    public int AccountStat = 2;
    /**
     * Token有效期（注：直播服务满足性能要求，可以缓存token，如缓存可提取缓存的有效期）
     */
    public int ExpiredTime;

    /**
     * 用户昵称
     * openSDK不要处理
     */
    public String NickName;

    /**
     * openID（用户注册之后返回）
     */
    public long OpenId = -1;

    /**
     * 头像Url(必须填写)
     */
    public String Url;

    /**
     * 是否官方账号
     * openSDK不要处理
     */
    public boolean IsOfficial = false;

    /**
     * 鉴权Token
     */
    public String Token;

    /**
     * UserKey
     */
    public String UserKey;


    /**
     * 对应于visitor登录的OPenId
     * 主要用于接受对方发来的UserId（对方看到的自己Id不是自己的OpenId）
     * 或者匹配给聊天消息加的UserId的sign
     */
    public long VisitorOpenId;
}
