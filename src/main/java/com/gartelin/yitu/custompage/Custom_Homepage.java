/*
 * Builds a tabbed pager of image categories: a TabLayout is linked to a ViewPager fed by
 * AdapterHomepageVp, and the tabs come from a type list loaded through ModelHomepage. init must be
 * called with the host activity before the other methods do anything useful. It sets up the pager,
 * starts tracking the selected page and triggers the first load. scrollToTop passes the tracked
 * page index on to the adapter.
 */
package com.gartelin.yitu.custompage;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterHomepageVp;
import com.gartelin.yitu.bean.TypeBean;
import com.gartelin.yitu.model.ModelHomepage;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.LogHelper;
import com.gartelin.yitu.util.ToastManager;

import java.util.List;

public class Custom_Homepage extends RelativeLayout {

    private FragmentActivity mActivity;
    /**
     * Starts at 0 because the pager opens on its first page; only onPageSelected updates it.
     */
    private int mCurrentPos = 0;
    private AdapterHomepageVp mAdaperMainHomepage;

    public Custom_Homepage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.customview_homepage, this, true);
    }

    public Custom_Homepage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Custom_Homepage(Context context) {
        this(context, null);
    }

    public void init(FragmentActivity activity) {
        mActivity = activity;

        TabLayout homepageTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager homepageViewpager = (ViewPager) findViewById(R.id.vp);

        mAdaperMainHomepage = new AdapterHomepageVp(mActivity.getSupportFragmentManager(), mActivity);

        homepageViewpager.setAdapter(mAdaperMainHomepage);
        // This runs after setAdapter so the tabs are built from the adapter's pages.
        homepageTabLayout.setupWithViewPager(homepageViewpager);

        homepageViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        loadTypeData();
    }

    public void scrollToTop() {
        // Does nothing before init, while the adapter is still null.
        if (mAdaperMainHomepage != null) {
            mAdaperMainHomepage.scrollToTop(mCurrentPos);
        }
    }

    public void loadTypeData() {
        // Uses mActivity and mAdaperMainHomepage, so this must follow init; a call before it would
        // pass a null activity.
        new ModelHomepage().getTypeList(mActivity, new onDataResponseListener<List<TypeBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDataSucess(List<TypeBean> typeBeans) {
                // A synthetic entry with id and parent id -1 goes in front as the first tab, so
                // server items shift by one: for a returned list [A, B] the adapter gets [推荐, A,
                // B] and A sits at page 1.
                TypeBean typeBean = new TypeBean();
                typeBean.typeId = "-1";
                typeBean.typeName = "推荐";
                typeBean.typePid = "-1";

                typeBeans.add(0, typeBean);

                mAdaperMainHomepage.addData(typeBeans);
            }

            @Override
            public void onDataEmpty() {
                // Empty, failed and network-error results only log and show a toast; no data
                // reaches the adapter.
                LogHelper.d("devuser", "onDataEmpty");
                ToastManager.showShort(mActivity, "loadTypeData onDataEmpty");
            }

            @Override
            public void onDataFailed(String errmsg) {
                LogHelper.d("devuser", "onDataFailed errmsg = " + errmsg);
                ToastManager.showShort(mActivity, "loadTypeData onDataFailed errmsg = " + errmsg);
            }

            @Override
            public void onNetError() {
                LogHelper.d("devuser", "onNetError");
                ToastManager.showShort(mActivity, "loadTypeData onNetError");
            }
        });
    }
}
