package com.gartelin.yitu.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import com.gartelin.yitu.bean.TagBean;

import java.util.List;

/** Look and placement of the tag chips of the detail pages. */
public class TagLayoutHelper {
    private static TagLayoutHelper instance;
    private final int paddingHorizontal, paddingVertical, gap;
    private final Paint paint = new Paint();

    private TagLayoutHelper(Context context) {
        paddingHorizontal = DensityUtil.dip2px(context, 8);
        paddingVertical = DensityUtil.dip2px(context, 3);
        gap = DensityUtil.dip2px(context, 8);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
    }

    public static synchronized TagLayoutHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TagLayoutHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void applyStyle(TextView view) {
        applyPadding(view);
    }

    public void applyPadding(TextView view) {
        view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    public int getPaddingHorizontal() {
        return paddingHorizontal;
    }

    public int getPaddingVertical() {
        return paddingVertical;
    }

    /** Places the chips of a tag row one after another: sets each tag's left margin and width (12 sp text). */
    public void measureTags(List<TagBean> tags) {
        if (tags == null) {
            return;
        }
        int left = 0;
        for (TagBean tag : tags) {
            int width = (int) paint.measureText(String.valueOf(tag.getTag_name())) + 2 * paddingHorizontal;
            tag.setMarginLeft(left);
            tag.setMarginTop(0);
            tag.setItemWidth(width);
            left += width + gap;
        }
    }

    /**
     * Places tag chips in rows of the given width, from (left, top): a chip is its text (textSize px, textHeight px
     * high) plus the paddings; chips are gapH apart and rows gapV. A chip past maxRows rows or maxTags chips (0: no
     * limit) gets a left margin of -100, which tells the caller to show it no more.
     */
    public void computeTagMargins(List<TagBean> tags, int paddingH, int paddingV, int width, int left, int top,
                                  int textSize, int textHeight, int maxRows, int maxTags, int gapH, int gapV) {
        Paint measure = new Paint();
        measure.setTextSize(textSize);
        int x = left, y = top, row = 1;
        for (int i = 0; i < tags.size(); i++) {
            TagBean tag = tags.get(i);
            int w = Math.min(width, (int) measure.measureText(String.valueOf(tag.getTag_name())) + paddingH);
            if (x > left && x + w > width) {
                x = left;
                y += textHeight + paddingV + gapV;
                row++;
            }
            boolean shown = (maxRows <= 0 || row <= maxRows) && (maxTags <= 0 || i < maxTags);
            tag.setMarginLeft(shown ? x : -100);
            tag.setMarginTop(y);
            tag.setItemWidth(w);
            x += w + gapH;
        }
    }
}
