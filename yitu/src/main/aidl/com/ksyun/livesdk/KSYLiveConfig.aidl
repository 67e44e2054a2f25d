package com.ksyun.livesdk;

parcelable KSYLiveConfig;
