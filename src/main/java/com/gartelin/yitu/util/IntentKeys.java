package com.gartelin.yitu.util;

/** Intent extra keys; the phone-binding flag is the one value of AppConstants.EXTRA_BIND_PHONE. */
public class IntentKeys {
    public static final String KEY_BIND_PHONE = AppConstants.EXTRA_BIND_PHONE;
}
