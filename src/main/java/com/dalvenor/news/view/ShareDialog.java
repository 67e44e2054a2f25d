package com.dalvenor.news.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.util.ToastHelper;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * The share dialog of a news item: the content view's buttons share the title, link and text to WeChat, WeChat
 * moments or Weibo (their apps, through a send intent) or to any app the user picks.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private final String title, url, content, imageUrl;

    public ShareDialog(Context context, String title, String url, String content, String imageUrl) {
        super(context);
        this.title = title;
        this.url = url;
        this.content = content;
        this.imageUrl = imageUrl;
        setTitle(R.string.action_share);
    }

    /** Shows the dialog with this content (layout_share: share_wechat, share_moment, share_weibo, share_more). */
    public void setContent(View view) {
        int[] ids = {R.id.share_wechat, R.id.share_moment, R.id.share_weibo, R.id.share_more};
        for (int id : ids) {
            View button = view.findViewById(id);
            if (button != null) button.setOnClickListener(this);
        }
        setContentView(view);
        show();
    }

    public void show(View view) {
        setContent(view);
    }

    @Override
    public void onClick(View v) {
        String text = title + (TextUtils.isEmpty(content) ? "" : "\n" + content) + (url == null ? "" : "\n" + url);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(imageUrl)) send.putExtra("image_url", imageUrl);
        String app = v.getId() == R.id.share_weibo ? "com.sina.weibo"
                : v.getId() == R.id.share_more ? null : "com.tencent.mm";
        try {
            getContext().startActivity(app == null ? Intent.createChooser(send, title) : send.setPackage(app));
            dismiss();
        } catch (ActivityNotFoundException e) {
            new ToastHelper(getContext()).show(Toast.LENGTH_SHORT, "没有安装该应用");
        }
    }

    /** Weibo's answer to a share comes through its SDK, which is not part of this app: nothing to hand on. */
    public void handleIntent(Intent intent, IWeiboHandler.Response response) {
    }

    /** WeChat's answer to a share comes through its SDK, which is not part of this app: nothing to hand on. */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
    }
}
