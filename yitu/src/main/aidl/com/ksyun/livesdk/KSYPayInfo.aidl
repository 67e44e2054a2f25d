package com.ksyun.livesdk;

parcelable KSYPayInfo;
