package com.ksyun.livesdk;

parcelable KSYWXPayInfo;
