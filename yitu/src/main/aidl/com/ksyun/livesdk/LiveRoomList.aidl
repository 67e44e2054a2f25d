package com.ksyun.livesdk;

parcelable LiveRoomList;
