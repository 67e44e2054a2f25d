package com.ksyun.livesdk;

parcelable KSYShareInfo;
