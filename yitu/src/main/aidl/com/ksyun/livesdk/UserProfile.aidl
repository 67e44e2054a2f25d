package com.ksyun.livesdk;

parcelable UserProfile;
