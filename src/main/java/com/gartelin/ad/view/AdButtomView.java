/*
 * Builds a bottom ad overlay in code as a RelativeLayout stacked upward from its bottom edge:
 * content text, then the single-line title with the details button to its right, then a fixed ad
 * label. setAdData stores the click URL and splits the title into title and button text,
 * setContent fills the content line, and a tap on the details button opens the stored URL.
 */
package com.gartelin.ad.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.ad.ResourceIds;

public class AdButtomView extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;//标题 显示头
    private TextView contentView;//内容
    private TextView adLabel;//广告标签
    private DetailsButton detailsButton;//进入详情的按钮
    /**
     * Opaque white in ARGB, applied to the content and title text.
     */
    private int textColor = 0xFFFFFFFF;
    /**
     * Kept to create the child views and to start the viewing activity on click.
     */
    private Context context;
    /**
     * Set by setAdData; while it is null or empty, clicks do nothing.
     */
    private String clickUrl;
    /**
     * Bracketed part of the last title given to setAdData, or null when it had none.
     */
    private String buttonText;

    public AdButtomView(Context context) {
        this(context, null);
    }

    public AdButtomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdButtomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundResource(ResourceIds.drawable.bg_screen_b);
        initViews();
    }

    /**
     * Children are added in dependency order: each view gets its id before a later view's rule
     * refers to it, since RelativeLayout resolves these rules by id.
     */
    private void initViews() {
        contentView = new TextView(context);
        contentView.setId(ResourceIds.id.gartelin_ad_id_content);
        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are converted from dp to pixels and truncated by the int cast; at density 1.5,
        // 17 dp becomes 25 px.
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        params.addRule(ALIGN_PARENT_BOTTOM);
        contentView.setLayoutParams(params);
        addView(contentView);

        titleView = new TextView(context);
        titleView.setId(ResourceIds.id.gartelin_ad_id_title);
        titleView.setTextColor(textColor);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The title sits directly above the content view, which is why contentView had to be added
        // with its id first.
        params.addRule(ABOVE, contentView.getId());
        titleView.setLayoutParams(params);
        addView(titleView);

        detailsButton = new DetailsButton(context);
        detailsButton.setTextColori(0xffffffff);
        detailsButton.setFillet(true);
        detailsButton.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        detailsButton.setBackColor("#B2000000");
        detailsButton.setBackColorSelected("#E5000000");
        detailsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The button gets no id because no other view positions against it; it follows the title's
        // right edge and baseline.
        params.addRule(RIGHT_OF, titleView.getId());
        params.addRule(ALIGN_BASELINE, titleView.getId());
        detailsButton.setLayoutParams(params);
        addView(detailsButton);
        detailsButton.setOnClickListener(this);

        adLabel = new TextView(context);
        adLabel.setId(ResourceIds.id.gartelin_ad_id_title_show);
        adLabel.setText("广告");
        adLabel.setTextColor(0xccFFFFFF);
        adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        adLabel.setBackgroundResource(ResourceIds.drawable.bg_ad);
        adLabel.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        params.addRule(ABOVE, titleView.getId());
        adLabel.setLayoutParams(params);
        addView(adLabel);
    }

    /**
     * A title of the form "text[button]" puts the bracketed part on the details button.
     */
    public void setAdData(String title, String url) {
        clickUrl = url;
        // Cleared first so button text from an earlier call does not carry over to a title without
        // brackets.
        buttonText = null;
        if (TextUtils.isEmpty(title)) {
            title = "";
        } else if (title.contains("[") && title.contains("]")) {
            String[] s = title.split("\\[");
            if (s.length == 2) {
                title = s[0];
                // Every ']' is dropped, not only the last, so 'A[b]c' gives button text 'bc'.
                buttonText = s[1].replace("]", "");
            }
        }
        titleView.setText(title);
        // An empty bracket pair such as 'x[]' leaves buttonText empty, so the default label is
        // shown.
        if (TextUtils.isEmpty(buttonText)) {
            detailsButton.setText("查看详情");
        } else {
            detailsButton.setText(buttonText);
        }

    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Only defers to RelativeLayout; no size-dependent layout happens here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onClick(View v) {
        // A null or empty URL is ignored; otherwise the parsed URI is handed to the system through
        // an ACTION_VIEW intent.
        if (!TextUtils.isEmpty(clickUrl)) {
            Uri uri = Uri.parse(clickUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }
}
