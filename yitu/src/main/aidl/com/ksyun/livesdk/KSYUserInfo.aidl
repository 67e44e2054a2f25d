package com.ksyun.livesdk;

parcelable KSYUserInfo;
