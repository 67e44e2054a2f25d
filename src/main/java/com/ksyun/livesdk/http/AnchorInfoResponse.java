/*
 * Gson target for the anchor info reply: a status header plus a body whose RecommendList holds the
 * returned anchors.
 */
package com.ksyun.livesdk.http;

import com.ksyun.livesdk.LiveRoomList;

import java.util.ArrayList;

public class AnchorInfoResponse {
    public ResponseHeader RspHeader;


    public AnchorInfoJsonData RspJson;


    public static class AnchorInfoJsonData{
        ArrayList<LiveRoomList.AnchorInfo> RecommendList;
    }

}
