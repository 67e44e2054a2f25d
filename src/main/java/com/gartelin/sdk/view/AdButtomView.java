/*
 * Builds a small label overlay: a RelativeLayout holding one TextView with a translucent, rounded
 * dark background, pinned to the parent's bottom-right corner. The shorter constructors chain into
 * the three-argument one, which runs initView once, so the label exists as soon as the view is
 * constructed.
 */
package com.gartelin.sdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 广告标识
 */
public class AdButtomView extends RelativeLayout {
    private Context mContext;
    private TextView mAdShow;

    public AdButtomView(Context context) {
        this(context, null);
    }

    public AdButtomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdButtomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        mAdShow = new TextView(mContext);
        mAdShow.setText("广告");
        mAdShow.setTextColor(0xCCFFFFFF);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 10sp and scales with the user's
        // font setting.
        mAdShow.setTextSize(2,10);
        GradientDrawable shape = new GradientDrawable();                //创建drawable
        shape.setShape(GradientDrawable.RECTANGLE);              //设置矩形
        shape.setColor(0x99333333);              //设置填充颜色
        // The radius is in raw pixels, not dp, so the rounding looks smaller on denser screens.
        shape.setCornerRadius(3);                    //设置矩形四角弧度
        mAdShow.setBackground(shape);
        // Padding is 5dp left and right and 2dp top and bottom, converted to pixels and truncated
        // by the cast; at density 3.0, 5dp gives 15px.
        mAdShow.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        // The label wraps its text and is anchored bottom-right, with a 2dp right margin and a 6dp
        // bottom margin.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        layoutParams.bottomMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        mAdShow.setLayoutParams(layoutParams);
        addView(mAdShow);
    }
}
