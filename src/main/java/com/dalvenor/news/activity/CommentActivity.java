/*
 * Comment screen for one news item: it shows the item's comments and posts a new comment or a
 * reply. init reads the news, channel and reply target from the launch intent, wires the list and
 * its listeners, starts a comment load through NewsRequest and reads the locally stored user.
 * checkAndSubmit gates posting on login, review status, text and nickname before handing
 * everything to NewsRequest.sendComment. A non-default input hint marks a pending reply: back and
 * the home button first clear the reply fields and restore the default hint, and close the screen
 * only when no reply is pending.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.ToastHelper;
import com.dalvenor.news.view.XListView;

import java.util.HashMap;

/**
 * 发表评论页
 */
public class CommentActivity extends Activity {

    XListView listView; // 评论列表

    EditText commentInput; // 评论输入框

    ImageView imageView;

    Button submitButton;

    ProgressBar progressBar; // 提交评论中

    NewsRequest commentSender; // 评论的加载与提交请求
    CommentAdapter adapter; // 列表适配器
    CommentHelper commentHelper = new CommentHelper();

    String newsId; // 新闻id
    String channelId; // 频道id
    String userGuid; // 用户id
    String userNickname; // 用户昵称
    String userMobile; // 用户手机号
    /**
     * Together with replyNickname, this is the reply target passed to sendComment; both come from
     * intent extras and are set to empty when back or home cancels a reply.
     */
    String replyNumber; // 回复id
    String replyNickname; // 回复昵称
    String content; // 评论内容
    private String avatarUrl; // 头像路径

    /**
     * roleType and reviewStatus stay 0 until loadLocalUser finds a user row; only a reviewStatus
     * of 0 lets a comment through checkAndSubmit.
     */
    int roleType = 0; // 用户类型
    int reviewStatus = 0; // 评审状态

    /**
     * pageIndex and loadMode are passed unchanged to the loadComments call in init.
     */
    int pageIndex = 1;
    int loadMode = 1;
    Context context;
    HashMap<String, String> paramMap;
    /**
     * Created when a login result arrives, carrying isLogin true so this screen's caller receives
     * result code 1.
     */
    Intent resultIntent; // 此intent用来返回结果

    /**
     * Reads only the first row of t_user; with no row the user fields keep what they held before
     * (null strings and 0 flags on the first call). It runs at the end of init and again after a
     * login result, so a retried submit sees the new user.
     */
    private void loadLocalUser() {
        Cursor cursor = DatabaseHelper.getDatabase(context).query("t_user", new String[] {
                "guid", "mobile", "nickname", "img_url", "roletype", "review"
        }, null, null, null, null, null);

        if (cursor.moveToNext()) {
            userGuid = cursor.getString(cursor.getColumnIndex("guid"));
            userNickname = cursor.getString(cursor.getColumnIndex("nickname"));
            userMobile = cursor.getString(cursor.getColumnIndex("mobile"));
            avatarUrl = cursor.getString(cursor.getColumnIndex("img_url"));
            roleType = cursor.getInt(cursor.getColumnIndex("roletype"));
            reviewStatus = cursor.getInt(cursor.getColumnIndex("review"));
        }
        cursor.close();
    }

    /**
     * Checks run in order: login, review status, empty text, repeat text, nickname. Each failing
     * check stops the submit with its own message.
     */
    private void checkAndSubmit() {
        if (DeviceUtil.isLoggedIn(getApplicationContext())) {
            if (reviewStatus == 0) {
                content = commentInput.getText().toString();
                // Repeat check example: if the cached last comment equals the input and its cached
                // time is 20000 ms old, 20000 <= 30000 blocks the post; at 31000 ms the same text
                // passes. A missing cached time reads as 0, so the gap is huge and the check
                // passes.
                if (TextUtils.isEmpty(content)) {
                    commentInput.setError("请输入评论内容");
                    return;
                } else if (content.equals(CacheUtil.getInstance(context).getString(AppConfig.KEY_LAST_COMMENT, ""))
                        && System.currentTimeMillis()
                                - CacheUtil.getInstance(context).getLong(AppConfig.KEY_LAST_COMMENT_TIME, 0L) <= 30000) {
                    commentInput.setError("亲，请不要灌同样的水哦~");
                    return;
                }

                if (!TextUtils.isEmpty(userNickname)) {
                    // The button is hidden and the progress bar shown while the request runs;
                    // nothing here restores them.
                    submitButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    commentSender.sendComment(newsId, channelId, userGuid, userNickname, replyNumber, replyNickname,
                            content, avatarUrl);
                } else {
                    new ToastHelper(context).show(Toast.LENGTH_SHORT, "您还没有昵称");
                }
            } else {
                new ToastHelper(context).show(Toast.LENGTH_SHORT, "您的评论功能被禁用，请联系管理员或客服人员");
            }

        } else {
            // If the mobile number and the nickname are both set, the dialog asks the user to log in.
            String alertMessage = "您还没有登录，请登录后评论";
            String alertPositiveButton = "去登录";
            if (TextUtils.isEmpty(userMobile)) {
                alertMessage = "您还没有登录，请登录后评论";
                alertPositiveButton = "去登录";
            } else if (TextUtils.isEmpty(userNickname)) {
                alertMessage = "您还没有昵称，请设置后评论";
                alertPositiveButton = "去设置";
            }
            // Both wordings share the same positive-button listener; 返回 only dismisses the dialog.
            new AlertDialog.Builder(context).setMessage(alertMessage).setNegativeButton("返回", null)
                    .setPositiveButton(alertPositiveButton, new LoginDialogClickListener(this)).create().show();
        }
    }

    /**
     * 初始化操作栏
     */
    private void setupActionBar() {
        ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setHomeButtonEnabled(true);
        ((ImageView) findViewById(android.R.id.home)).setImageDrawable(null);
        bar.show();
    }

    /**
     * Dereferences listView and commentInput, so it must run after the views are bound. The
     * adapter is set before autoRefresh and before the first loadComments call.
     */
    void init() {
        context = this;
        setupActionBar();
        this.newsId = getIntent().getStringExtra("news_id");
        this.channelId = getIntent().getStringExtra("chid");
        this.replyNumber = getIntent().getStringExtra("numbe");
        this.replyNickname = getIntent().getStringExtra("nicknamebe");
        this.content = getIntent().getStringExtra("content");

        // Missing ids fall back to fixed values, newsId "100" and channelId "1", so the refresh
        // key and the load request always get a value.
        if (TextUtils.isEmpty(newsId))
            newsId = "100";

        if (TextUtils.isEmpty(channelId))
            channelId = "1";

        // The refresh-time key is kept per news item: commentKeyPrefix followed by _100 for the
        // default newsId.
        listView.setRefreshTimeKey(AppConfig.commentKeyPrefix + "_" + newsId);
        adapter = new CommentAdapter(this, context); // 列表适配器
        listView.setAdapter(adapter);
        // Only pull-to-refresh is active; loading more pages by pulling up is turned off.
        listView.setPullLoadEnable(false);

        if (!TextUtils.isEmpty(content))
            commentInput.setText(content);

        commentSender = new NewsRequest(context, new CommentResultListener(this)); // 提交评论的操作

        listView.autoRefresh();

        commentSender.loadComments(loadMode, newsId, channelId, pageIndex);

        listView.setXListViewListener(new ListLoadListener(this));
        listView.setOnItemClickListener(new CommentItemClickListener(this));
        listView.setOnItemLongClickListener(new CommentItemLongClickListener(this));

        // checkAndSubmit relies on the user fields filled here.
        loadLocalUser();

    }

    void submit() {
        checkAndSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 together with result code 1 is treated as a finished login: the user is
        // read again and the pending comment is retried without another tap.
        if (requestCode == 1 && resultCode == 1) {
            resultIntent = new Intent();
            resultIntent.putExtra("isLogin", true);
            setResult(1, resultIntent);

            loadLocalUser();
            checkAndSubmit();
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            // A hint other than the default means a reply is in progress, so back cancels the
            // reply and hides the keyboard instead of leaving. The key is consumed in both
            // branches.
            if (commentInput != null && !TextUtils.isEmpty(commentInput.getHint().toString())
                    && !commentInput.getHint().toString().equals("我来说几句...")) {
                replyNumber = "";
                replyNickname = "";
                content = "";
                commentInput.setText(content);
                commentInput.setHint("我来说几句...");
                NewsDetailVerticalActivity.hideKeyboard(context, commentInput);
            } else {
                finish();
                ActivityTransition.close((Activity) context);
            }
            return true;
        } else
            return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // 正在回复他人时先取消回复并隐藏键盘
                if (commentInput != null && !TextUtils.isEmpty(commentInput.getHint().toString())
                        && !commentInput.getHint().toString().equals("我来说几句...")) {
                    replyNumber = "";
                    replyNickname = "";
                    content = "";
                    commentInput.setText(content);
                    commentInput.setHint("我来说几句...");
                    NewsDetailVerticalActivity.hideKeyboard(context, commentInput);
                } else {
                    // On the home button the keyboard is hidden in both branches, including the
                    // one that closes the screen.
                    NewsDetailVerticalActivity.hideKeyboard(context, commentInput);
                    finish();
                    ActivityTransition.close(this);
                }

                break;
        }
        // Every menu item is reported as handled, including ids the switch does not list.
        return true;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isForeground is a static flag that this screen clears on pause and sets again on resume.
        AppConfig.isForeground = false;
        // 如果需要统计时长则浙江下面这行代码开启
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.isForeground = true;
        // 如果需要统计时长则浙江下面这行代码开启
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
