/*
 * Shows a three-page swipeable introduction and then sends the user to the home page. onCreate
 * records the "isFirst" preference as false, lays the screen out full-screen, and builds the
 * pager. The pager's page-change listener keeps three indicator dots in step with the current
 * page. Leaving the guide, by back press or by the button on the last page, always goes through
 * goToHome, which starts the home activity and finishes this one.
 */
package com.gartelin.yitu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.BaseActivity;
import com.gartelin.yitu.util.StatusBarUtil;

import java.util.ArrayList;

public class ActivityGuide extends BaseActivity {

    /**
     * The three indicator dots, one per guide page; updatePointIndicator gives exactly one of them
     * the selected background.
     */
    private View guidePoint1;
    private View guidePoint2;
    private View guidePoint3;

    private ViewPager viewPager;
    private GuidePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); // 设置状态栏透明

        setContentView(R.layout.activity_guide);

        StatusBarUtil.setTransparentStatusBar(this);

        initViews();

        // The flag is written as soon as the guide is created, so the guide counts as seen even if
        // the user leaves from the first page.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isFirst", false).apply();
    }

    private void initViews() {
        // 引导图标点
        guidePoint1 = findViewById(R.id.v_guide_1);
        guidePoint2 = findViewById(R.id.v_guide_2);
        guidePoint3 = findViewById(R.id.v_guide_3);
        // Page 0 is marked here because the page-change listener is registered later and only
        // reports selections made after that.
        updatePointIndicator(0);

        // 引导图viewpager
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        // With three pages and two kept on each side of the current one, every page stays
        // attached, so normal swiping removes none of them.
        viewPager.setOffscreenPageLimit(2); // 缓存两页
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                updatePointIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * A position outside 0 to 2 matches no case and leaves the dots unchanged.
     */
    private void updatePointIndicator(int position) {
        switch (position) {
            case 0:
                guidePoint1.setBackgroundResource(R.drawable.bg_guide_point_select);
                guidePoint2.setBackgroundResource(R.drawable.bg_guide_point);
                guidePoint3.setBackgroundResource(R.drawable.bg_guide_point);
                break;
            case 1:
                guidePoint1.setBackgroundResource(R.drawable.bg_guide_point);
                guidePoint2.setBackgroundResource(R.drawable.bg_guide_point_select);
                guidePoint3.setBackgroundResource(R.drawable.bg_guide_point);
                break;
            case 2:
                guidePoint1.setBackgroundResource(R.drawable.bg_guide_point);
                guidePoint2.setBackgroundResource(R.drawable.bg_guide_point);
                guidePoint3.setBackgroundResource(R.drawable.bg_guide_point_select);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // goToHome has already finished this activity when the default back handling runs.
        goToHome();
        super.onBackPressed();
    }

    /**
     * The guide is finished after starting home, so it is not on the back stack behind the home
     * page.
     */
    public void goToHome(){
        startActivity(new Intent(this, ActivityDetailPage_Home.class));
        finish();
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
    }

    /**
     * All three page views are inflated once, up front, and the same instances are handed to the
     * pager, so instantiateItem only attaches a cached view.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private int[] pageImages = new int[]{R.drawable.guide01, R.drawable.guide02, R.drawable.guide03};
        private int pageCount = pageImages.length;
        /**
         * Views in page order: the view at index i shows pageImages[i].
         */
        private ArrayList<View> pageViews = new ArrayList<>(pageCount);

        public GuidePagerAdapter() {
            for (int i = 0; i < pageCount; i++) {
                View v = LayoutInflater.from(ActivityGuide.this).inflate(R.layout.activity_guide_pageitem, null);
                ImageView image = (ImageView) v.findViewById(R.id.image);
                image.setImageResource(pageImages[i]);
                pageViews.add(v);
            }

            // Only the last page's button is made visible and wired to goToHome; buttons on
            // earlier pages keep the visibility set in the layout.
            View lastPage = pageViews.get(pageCount - 1);
            View confirm = lastPage.findViewById(R.id.button);
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToHome();
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity and destroyItem can cast the key back to a View.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
