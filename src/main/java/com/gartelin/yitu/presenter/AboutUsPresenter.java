package com.gartelin.yitu.presenter;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.ui.view.AboutUsView;

/** Presenter of the about screen: a long press on the logo shows the build's description, the next one hides it. */
public class AboutUsPresenter {
    protected final AboutUsView view;
    private boolean shown;

    public AboutUsPresenter(AboutUsView view) {
        this.view = view;
    }

    public void onImageLongClick() {
        shown = !shown;
        if (shown) {
            view.showDescription(GarteLinYiTuApp.getAppContext().getString(R.string.about_description,
                    GarteLinYiTuApp.versionName, GarteLinYiTuApp.channel, GarteLinYiTuApp.clientId));
        } else {
            view.hideDescription();
        }
    }
}
