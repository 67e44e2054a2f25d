package com.ksyun.livesdk;

/**
 * 插件把房间列表查询结果回调给宿主
 */
interface IQueryRoomInfoList {

    void onQueryRoomInfo(int ret, String desc, in LiveRoomList list);
}
