/*
 * Shows a pushed image group as a dialog-style screen. It has a title, a horizontal strip of
 * preview images, and "ignore" and "go" actions. The title, the preview URL list and the group id
 * are all read from the starting intent. showZutuPreviews builds or reuses one ImageView per URL,
 * placing each by its left margin. Tapping a preview or "go" opens the group detail screen through
 * openZutuDetail, which finishes this screen; "ignore" and back simply close it.
 */
package com.gartelin.yitu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.ImageLoader;
import com.gartelin.yitu.util.StatusBarUtil;

import java.util.List;

public class ActivityPushDialog extends ActivityBase implements View.OnClickListener {

    // intent的key
    public static final String EXTRA_ZUTU_TITLE = "zutuTiele";
    public static final String EXTRA_ZUTU_LIST = "zutuList";
    public static final String EXTRA_ZUTU_ID = "zutuId";

    private TextView titleView;

    private RelativeLayout zutuContainer; // 组图预览容器
    private HorizontalScrollView zutuScrollView;

    private TextView ignoreView;
    private TextView gotoView;

    /**
     * previewSpacing is the preview width plus DensityUtil.dip2px(this, 12), the horizontal step
     * between the left edges of neighbouring previews.
     */
    private int previewPadding;
    private int previewWidth;
    private int previewHeight;
    private int previewSpacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_dialog);

        StatusBarUtil.setTransparentStatusBar(this);

        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra(EXTRA_ZUTU_TITLE));

        zutuContainer = (RelativeLayout) findViewById(R.id.rl_zutu_container);
        zutuScrollView = (HorizontalScrollView) findViewById(R.id.hsv_zutu_container);

        ignoreView = (TextView)findViewById(R.id.tv_ignore);
        ignoreView.setOnClickListener(this);

        gotoView = (TextView)findViewById(R.id.tv_goto);
        gotoView.setOnClickListener(this);

        previewPadding = DensityUtil.dip2px(this, 1);
        previewWidth = getResources().getDimensionPixelSize(R.dimen.main_activity_zutu_preview_width);
        previewHeight = getResources().getDimensionPixelSize(R.dimen.main_activity_zutu_preview_height);
        previewSpacing = previewWidth + DensityUtil.dip2px(this, 12);

        showZutuPreviews(getIntent().getStringArrayListExtra(EXTRA_ZUTU_LIST));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zutu_preview:  // 组图预览
                // The tag holds the zero-based position stored by showZutuPreviews; the cast
                // unboxes it.
                openZutuDetail((int) v.getTag(R.id.iv_zutu_preview));
                break;

            case R.id.tv_ignore:  // 忽略
                finish();
                overridePendingTransition(R.anim.activity_retain, R.anim.activity_retain);
                break;

            case R.id.tv_goto:  // 立即查看
                // "Go" opens the group at its first image (initIndex is 0-based, as the previews pass it).
                openZutuDetail(0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.activity_retain, R.anim.activity_retain);
    }

    public void showZutuPreviews(List<String> previewUrls) {
        // The strip is scrolled back to the start so it opens at the first preview.
        zutuScrollView.scrollTo(0, 0);
        zutuContainer.setVisibility(View.VISIBLE);

        // Existing children are reused across calls. The container grows when there are more URLs
        // than children and hides the surplus when there are fewer, so children are never removed.
        int previousCount = zutuContainer.getChildCount();

        // 当前的child不够
        if (previewUrls.size() > previousCount) {
            for (int i = previousCount; i < previewUrls.size(); i++) {
                ImageView v = new ImageView(this);
                v.setPadding(previewPadding, previewPadding, previewPadding, previewPadding);
                v.setScaleType(ImageView.ScaleType.FIT_XY);
                v.setBackgroundResource(R.drawable.shape_zutu_preview_bg);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                // Previews are placed by an absolute left margin. For example, with a spacing of
                // 112 px, the third preview (i = 2) starts at 224 px.
                params.leftMargin = previewSpacing * i;
                v.setLayoutParams(params);
                zutuContainer.addView(v, i);

                // 绑定事件
                v.setId(R.id.iv_zutu_preview);
                v.setTag(R.id.iv_zutu_preview, i);
                v.setOnClickListener(this);
            }

        } else if (previewUrls.size() < previousCount) {  // 现在的child多余
            for (int i = previewUrls.size(); i < previousCount; i++) {
                ImageView v = (ImageView)zutuContainer.getChildAt(i);
                // Surplus children drop their bitmap and are hidden but kept for later reuse.
                v.setImageBitmap(null);
                v.setVisibility(View.GONE);
            }
        }

        // 给每个imageview设置图片
        for (int i = 0; i < previewUrls.size(); i++) {
            ImageView v = (ImageView)zutuContainer.getChildAt(i);
            // The old bitmap is cleared before loading, so a reused view does not show the
            // previous image while the new one loads.
            v.setImageBitmap(null);
            v.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().loadImage(this, previewUrls.get(i), v, 2, false, 0, 0);
        }
    }

    protected void openZutuDetail(int initIndex) {
        // Passes the start index, the group id from this screen's own intent, and from_push =
        // true. This screen then finishes, so back from the detail screen does not return here.
        Intent intent = new Intent(this, ActivityDetailPageZutu.class);
        intent.putExtra("initIndex", initIndex);
        intent.putExtra("channel_id", getIntent().getStringExtra(EXTRA_ZUTU_ID));
        intent.putExtra("from_push", true);
        startActivity(intent);

        finish();
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_retain);
    }
}
