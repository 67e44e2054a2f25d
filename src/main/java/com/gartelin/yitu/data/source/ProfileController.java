package com.gartelin.yitu.data.source;

import com.gartelin.yitu.bean.GartelinUserInfoBean;

/** The user's live-streaming token. Written with the account work; until then it refreshes nothing. */
public class ProfileController {
    public void refreshToken(GartelinUserInfoBean user) {
    }
}
