package com.dalvenor.news.activity;

/**
 * Reply to a third-party login sent with the device's identities; the same as a login.
 */
class LoginDeviceInfoCallback extends LoginTaskCallback {

    LoginDeviceInfoCallback(LoginActivity activity) {
        super(activity);
    }
}
