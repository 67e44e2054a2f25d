/*
 * Subclass that binds the two list views and runs the city update off the main thread. onCreate
 * sets the layout, which notifies onViewChanged. That binds cityList and provinceList and then
 * calls setupCityLists, so both lists exist before their adapters are set. saveUserInfo is handed
 * to a background executor so the network request does not run on the UI thread.
 */
package com.dalvenor.news.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvenor.news.R;
import com.dalvenor.news.model.UserInfo;
import com.dalvenor.news.request.PushBindRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectCityActivity_ extends SelectCityActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void saveUserInfo(final PushBindRequest pushBindRequest, final UserInfo userInfo) {
        // The request object is built on the UI thread but updateUserInfo is called from a
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                SelectCityActivity_.super.saveUserInfo(pushBindRequest, userInfo);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cityList = (ListView) hasViews.internalFindViewById(R.id.city_list);
        provinceList = (ListView) hasViews.internalFindViewById(R.id.province_list);
        setupCityLists();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init and super.onCreate so the listener
        // registered in init lands on this activity's notifier, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and with it the list setup.
        setContentView(R.layout.activity_city_select);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

}
