/*
 * Callback carrying a room list query's return code, description and list.
 */
package com.ksyun.livesdk;

/**
 * 房间列表查询结果的回调
 */
public interface IQueryRoomInfoListener {
    void onQueryRoomInfo(int ret, String desc, LiveRoomList list);
}
