/*
 * Shows the detail pager for one tag, with DetailPageTagPresenter built from the tag id in the
 * intent. Above the pager it pins a current-tag chip made from the first tag of the first bound
 * item. Taps on that chip, debounced to one per two seconds, toggle its selection through the
 * presenter, which answers through setCurrentTagSelected. The remaining tags are added as plain
 * chips that click through to the inherited onClick. Each instance joins the shared detail list
 * capped at MAX_STACK_SIZE, and vertical flings close the whole detail chain and log statistics
 * before finishing.
 */
package com.gartelin.yitu.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityDetailPageBase;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.presenter.BasePresenter;
import com.gartelin.yitu.presenter.DetailPageTagPresenter;
import com.gartelin.yitu.util.TagLayoutHelper;
import com.gartelin.yitu.ui.view.DetailPageTagView;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailPageTag extends ActivityDetailPageBase implements DetailPageTagView {
    private DetailPageTagPresenter pagePresenter;
    public static String EXTRA_TAG_ID = "tagid";
    public static final int MAX_STACK_SIZE = 15;

    private TextView currentTagView;//固定位置的当前Tag

    private long lastClickTime = 0;
    private View.OnClickListener tagClickListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Activity> list = ((GarteLinYiTuApp) getApplication()).getDetailActivities();
        list.add(this);

        // Adding beyond MAX_STACK_SIZE finishes the oldest detail activity in the list shared with
        // the other detail pages.
        if (list.size() > MAX_STACK_SIZE) {
            list.remove(0).finish();
        }

        tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within two seconds of the last accepted tap is dropped.
                if (initViews()) {
                    return;
                }

                boolean selected = currentTagView.isSelected();
                // Asks for the opposite of the chip's current state; the chip's look is updated by
                // setCurrentTagSelected, not here.
                pagePresenter.updateTagSelected(!selected);
            }
        };

    }

    @Override
    protected BasePresenter createPresenter() {
        String tagId = getIntent().getStringExtra(EXTRA_TAG_ID);
        pagePresenter = new DetailPageTagPresenter(tagId, this);
        return pagePresenter;
    }

    @Override
    public void setCurrentTagSelected(boolean isSelected) {
        // Null until bindTags has created the chip, so answers from the presenter that come
        // earlier are ignored.
        if (currentTagView != null) {
            // Re-attaches the debounced toggle listener along with the new state.
            currentTagView.setOnClickListener(tagClickListener);
            currentTagView.setSelected(isSelected);
        }
    }

    @Override
    protected void bindTags() {
        if (currentTagView != null) {
            // On rebinds keeps child 0 and removes every child added after it, which are the tags
            // from the previous item.
            tagContainer.removeViews(1, tagContainer.getChildCount() - 1);
        }
        tagContainer.setVisibility(View.VISIBLE);
        List<TagBean> tagArray = currentBean.getTag_info();
        TagLayoutHelper tagHelper = TagLayoutHelper.getInstance(this);
        if (tagArray != null && tagArray.size() > 0) {
            // The pinned chip is built once, from the first item's first tag; later items keep
            // that chip, and only their other tags are redrawn.
            if (currentTagView == null) {
                addCurrentTag(tagArray.get(0));//添加"当前Tag"
            }

            tagScroll.scrollTo(0, 0);
            // i=0 为当前Tag
            for (int i = 1; i < tagArray.size(); i++) {
                TagBean bean = tagArray.get(i);
                String tagName = bean.getTag_name();
                TextView tagView = new TextView(this);
                tagView.setIncludeFontPadding(false);
                tagView.setText(tagName);
                tagView.setSingleLine();
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setGravity(Gravity.CENTER);
                tagView.setBackgroundResource(R.drawable.selector_tag_bg);
                tagHelper.applyPadding(tagView);
                tagView.setId(R.id.tv_tag);
                // Stores the TagBean on the view for whatever handles its click.
                tagView.setTag(bean);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Past the pinned chip, whose right padding is 3.5 usual paddings wider than measured.
                params.leftMargin = bean.getMarginLeft() + (int) (tagHelper.getPaddingHorizontal() * 3.5f);
                // Continuing the offset above: with a horizontal padding of 10 and a measured left
                // margin of 100, this chip's leftMargin is 100 + 35 = 135; the top margin is used
                // unchanged.
                params.topMargin = bean.getMarginTop();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                tagView.setLayoutParams(params);
                tagContainer.addView(tagView);

                tagView.setTextColor(getResources().getColorStateList(R.color.selector_click_bai));
                tagView.setSelected(false);
                // Clicks go to the onClick inherited from the base activity, not to
                // tagClickListener.
                tagView.setOnClickListener(this);
            }
        } else {
            // With no tags the container is hidden, but an existing pinned chip stays for the next
            // bind.
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pinned chip and adds it to tagContainer; returns the chip's item width plus five
     * horizontal paddings, e.g. 80 + 5 × 10 = 130.
     */
    private int addCurrentTag(TagBean bean) {
        String tagName = bean.getTag_name();
        currentTagView = new TextView(this);
        // Called once currentTagView exists, so any reply through setCurrentTagSelected finds a
        // view to update.
        pagePresenter.queryTagSelected();
        currentTagView.setIncludeFontPadding(false);
        currentTagView.setText(tagName);
        currentTagView.setSingleLine();
        currentTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        currentTagView.setEllipsize(TextUtils.TruncateAt.END);
        currentTagView.setGravity(Gravity.CENTER);
        currentTagView.setBackgroundResource(R.drawable.selector_currenttag_bg);
        TagLayoutHelper tagHelper = TagLayoutHelper.getInstance(this);
        // Right padding is 4.5 times the horizontal padding, e.g. 45 for 10, leaving extra room at
        // the chip's right.
        currentTagView.setPadding(tagHelper.getPaddingHorizontal(), tagHelper.getPaddingVertical(), (int) (tagHelper.getPaddingHorizontal() * 4.5f), tagHelper.getPaddingVertical());

        currentTagView.setId(R.id.tv_current_tag);
        currentTagView.setTag(bean);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = bean.getMarginLeft();
        params.topMargin = bean.getMarginTop();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        currentTagView.setLayoutParams(params);
        tagContainer.addView(currentTagView);

        // Uses a fixed color instead of the color selector the other chips get.
        currentTagView.setTextColor(0xFFDDDDDD);
        currentTagView.setSelected(false);
        currentTagView.setOnClickListener(tagClickListener);
        int width = bean.getItemWidth();

        int scrollWidth = width + tagHelper.getPaddingHorizontal() * 5;
        return scrollWidth;
    }

    /**
     * 两秒内的重复点击返回true
     */
    public boolean initViews() {
        boolean bool = false;
        // uptimeMillis is not affected by wall-clock changes.
        long nowTime = SystemClock.uptimeMillis();
        // Only accepted taps move lastClickTime, so taps at 0, 1500 and 3000 ms are accepted,
        // dropped and accepted.
        if (nowTime - lastClickTime < 2000) {
            bool = true;
        } else {
            lastClickTime = nowTime;
        }
        return bool;
    }

    @Override
    protected boolean onFlingLeft() {
        // Closes past the last item with no paging check, provided the base is not busy.
        if (viewPager.getCurrentItem() == adapter.getDataList().size() - 1 && !isBusy()) {
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_right2left1);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFlingRight() {
        if (viewPager.getCurrentItem() == 0 && !isBusy()) {
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_left2right);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        ((GarteLinYiTuApp) getApplication()).getDetailActivities().remove(this);
        super.onDestroy();
    }

    @Override
    protected boolean onFlingDown() {
        if (!isBusy()) {
            // Closes the detail chain opened from the first detail page before logging and
            // finishing.
            hideBottomLayout();
            StatisticsAgent.getInstance(this).onEvent(48, "2", null).commit();
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFlingUp() {
        if (!isBusy()) {
            hideBottomLayout();
            StatisticsAgent.getInstance(this).onEvent(49, "2", null).commit();
            finish();
            overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_bottom2top);
            return true;
        }
        return false;
    }

    /**
     * 关闭从第一个详情页开始打开的所有Activity
     */
    protected void hideBottomLayout() {
        GarteLinYiTuApp application = (GarteLinYiTuApp) getApplication();
        // get(0) relies on onCreate having added this activity to the list.
        Activity activity = (Activity) application.getDetailActivities().get(0);
        if (activity != this) {
            ArrayList list = application.getActivities();
            ArrayList toFinish = new ArrayList();
            int indexOf = list.indexOf(activity);
            // Example: in [A, D1, D2, this] with D1 first in the detail list, indexOf is 1, so D1,
            // D2 and this are finished; an index of 0 or -1 finishes nothing.
            if (indexOf > 0) {
                for (int i = indexOf; i < list.size(); i++) {
                    toFinish.add(list.get(i));
                }
            }
            for (int i = 0; i < toFinish.size(); i++) {
                ((Activity) toFinish.get(i)).finish();
            }
        }
    }


}
