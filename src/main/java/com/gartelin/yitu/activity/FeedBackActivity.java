/*
 * Runs a feedback screen with two pages in one layout: a home page that lists the conversation's
 * replies under a text box, and a contact page that slides in over it. Contact fields load from
 * default SharedPreferences into the edit texts and a summary line. Saving writes them back to
 * those preferences and to the agent's UserInfo contact map, then uploads on a background thread.
 * Replies come from the agent's default Conversation, and refreshReplies syncs it while the
 * handler redraws the list on the UI thread. The activity is the click, focus and text listener
 * for its controls, and each callback picks its branch by comparing view references.
 */
package com.gartelin.yitu.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.FeedbackReplyAdapter;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈页
 *
 */
public class FeedBackActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Key read from the contact map only for the log line in onCreate.
     */
    private static final String plainKey = "plain";

    private RelativeLayout settingInfoLayout;
    private TextView titleTextA;
    private TextView infoSummary;
    private RelativeLayout backLayout;
    private Button sendButton;
    private EditText feedbackEditText;
    private ListView replyListView;
    private FeedbackAgent feedbackAgent;
    private Conversation conversation;
    private SwipeRefreshLayout refreshLayout;
    private FeedbackReplyAdapter replyAdapter;
    private RelativeLayout homePage;
    private RelativeLayout setInfoPage;
    private EditText phoneEditText;
    private EditText mailEditText;
    private EditText qqEditText;
    private EditText otherEditText;
    private RelativeLayout setBackLayout;
    private TextView saveButton;
    private ImageView phoneCloseIcon;
    private ImageView mailCloseIcon;
    private ImageView qqCloseIcon;
    private ImageView otherCloseIcon;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even when sync callbacks post from elsewhere; message content is ignored and any message
     * just redraws the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            replyAdapter.notifyDataSetChanged();
        }
    };
    /**
     * True while at least one contact field holds text; set by afterTextChanged and read by the
     * save branch of onClick.
     */
    private boolean infoChanged = false;
    /**
     * Map keys saveUserInfo writes the four contact values under.
     */
    private String phoneKey = "phone";
    private String mailKey = "Email";
    private String qqKey = "QQ";
    private String otherKey = "other_info";
    /**
     * Screen size in pixels; screenWidth is the slide distance, so each page moves fully off or
     * onto the screen.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Duration in milliseconds of every page slide.
     */
    private int animDuration = 400;
    /**
     * Set while the contact page slides out and cleared when that slide ends, so repeated back
     * presses or back clicks start only one hide.
     */
    private boolean hideAnimating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The conversation must exist before the adapter is built below.
        feedbackAgent = new FeedbackAgent(this);
        conversation = feedbackAgent.getDefaultConversation();
        // Must run before the adapter is set, since it assigns replyListView.
        initViews();
        Map<String, String> userInfo = feedbackAgent.getUserInfo().getContact();
        Log.i("xsy", "userInfo=" + userInfo.get(plainKey));
        // The adapter gets the list from getReplyList; later changes are shown by
        // notifyDataSetChanged, not by a new adapter.
        replyAdapter = new FeedbackReplyAdapter(getApplicationContext(),
                conversation.getReplyList());
        replyListView.setAdapter(replyAdapter);
        // Syncs once on open so replies received since the last visit appear.
        refreshReplies();
    }

    private void initViews() {
        settingInfoLayout = (RelativeLayout) findViewById(R.id.feedback_seting_info);
        titleTextA = (TextView) findViewById(R.id.feedback_tx_a);
        infoSummary = (TextView) findViewById(R.id.feedback_tx_b);
        backLayout = (RelativeLayout) findViewById(R.id.fb_back);
        sendButton = (Button) findViewById(R.id.fb_send_bt);
        feedbackEditText = (EditText) findViewById(R.id.fb_et);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.feedback_reply_refresh);
        replyListView = (ListView) findViewById(R.id.fb_reply_list);
        homePage = (RelativeLayout) findViewById(R.id.fb_home);
        setInfoPage = (RelativeLayout) findViewById(R.id.fb_set_info_page);
        phoneEditText = (EditText) findViewById(R.id.phone_et);
        mailEditText = (EditText) findViewById(R.id.mail_et);
        qqEditText = (EditText) findViewById(R.id.qq_et);
        otherEditText = (EditText) findViewById(R.id.other_et);
        setBackLayout = (RelativeLayout) findViewById(R.id.fb_set_back);
        saveButton = (TextView) findViewById(R.id.fb_save_bt);
        phoneCloseIcon = (ImageView) findViewById(R.id.phone_close_iv);
        mailCloseIcon = (ImageView) findViewById(R.id.mail_close_iv);
        qqCloseIcon = (ImageView) findViewById(R.id.qq_close_iv);
        otherCloseIcon = (ImageView) findViewById(R.id.other_close_iv);
        // Missing keys yield "", which updateInfoSummary treats as an unfilled field.
        String phone = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("fb_user_phone", "");
        String mail = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("fb_user_mail", "");
        String qq = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("fb_user_qq", "");
        String other = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("fb_user_other", "");

        // Listeners are bound only at the end of this method, so the setText calls below do not
        // run afterTextChanged and infoChanged stays false until the user edits a field.
        updateInfoSummary(phone, mail, qq, other);

        phoneEditText.setText(phone);
        mailEditText.setText(mail);
        qqEditText.setText(qq);
        otherEditText.setText(other);
        bindListeners();
    }

    /**
     * 更新联系方式概要信息
     */
    private void updateInfoSummary(String phone, String mail, String qq, String other) {
        // With all four empty the summary is hidden and the save text turns grey.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(mail) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(other)) {
            infoSummary.setVisibility(View.GONE);
            saveButton.setTextColor(Color.parseColor("#c8c8c8"));
        } else {
            infoSummary.setVisibility(View.VISIBLE);
            String summary;
            // Example: phone "123", the rest empty gives phone label "：123 ", then email, QQ and
            // other labels each followed by "：未填写", separated by single spaces with no trailing
            // space.
            summary = getString(R.string.phone_number) + "：" + (TextUtils.isEmpty(phone) ? "未填写" : phone) + " ";
            summary += getString(R.string.email) + "：" + (TextUtils.isEmpty(mail) ? "未填写" : mail) + " ";
            summary += getString(R.string.qq) + "：" + (TextUtils.isEmpty(qq) ? "未填写" : qq) + " ";
            summary += getString(R.string.other) + "：" + (TextUtils.isEmpty(other) ? "未填写" : other);
            infoSummary.setText(summary);
            saveButton.setTextColor(Color.parseColor("#e3464a"));
        }

    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        // Every click goes to onClick, which dispatches on the view.
        settingInfoLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        setBackLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        phoneCloseIcon.setOnClickListener(this);
        mailCloseIcon.setOnClickListener(this);
        qqCloseIcon.setOnClickListener(this);
        otherCloseIcon.setOnClickListener(this);

        // Focus changes show or hide each field's clear icon in onFocusChange.
        phoneEditText.setOnFocusChangeListener(this);
        mailEditText.setOnFocusChangeListener(this);
        qqEditText.setOnFocusChangeListener(this);
        otherEditText.setOnFocusChangeListener(this);

        // Any edit in any contact field reruns afterTextChanged over all four.
        phoneEditText.addTextChangedListener(this);
        mailEditText.addTextChangedListener(this);
        qqEditText.addTextChangedListener(this);
        otherEditText.addTextChangedListener(this);

        // A swipe starts a sync; the spinner stops in onReceiveDevReply.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshReplies();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Branches compare view references, so only views registered in bindListeners reach a
        // branch.
        if (v == settingInfoLayout) {
            showSettingPage();
        } else if (v == backLayout) {
            this.onBackPressed();
        } else if (v == sendButton) {
            // Hides the keyboard only if the input method is active.
            if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Text is captured before the box is cleared; an empty box clears and sends nothing.
            String text = feedbackEditText.getText().toString();
            feedbackEditText.getEditableText().clear();
            if (!TextUtils.isEmpty(text)) {
                // Adds the reply to the conversation, redraws the list through the handler, then
                // syncs it.
                conversation.addUserReply(text);
                handler.sendMessage(new Message());
                refreshReplies();
            }
        } else if (v == setBackLayout) {
            hideSettingPage();
        } else if (v == saveButton) {
            // 至少填写了一项联系方式时才能够保存信息
            if (infoChanged) {

                // Values are read as they stand, including empty ones, since infoChanged only
                // needs one non-empty field.
                String phone = phoneEditText.getText().toString();
                String mail = mailEditText.getText().toString();
                String qq = qqEditText.getText().toString();
                String other = otherEditText.getText().toString();

                // Each field is committed in its own edit; keys match those read in initViews.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("fb_user_phone", phone).commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("fb_user_mail", mail).commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("fb_user_qq", qq).commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("fb_user_other", other).commit();
                // Updates the summary and save color, then the agent's contact map, then slides
                // the page away.
                updateInfoSummary(phone, mail, qq, other);
                saveUserInfo(phone, mail, qq, other);
                ToastUtils.showToast(this.getApplicationContext(), this.getString(R.string.save_success));
                hideSettingPage();
            }
        } else if (v == phoneCloseIcon) {
            // Clearing runs afterTextChanged, so infoChanged and the save color follow; clearing
            // the last non-empty field disables save.
            phoneEditText.getEditableText().clear();
        } else if (v == mailCloseIcon) {
            mailEditText.getEditableText().clear();
        } else if (v == qqCloseIcon) {
            qqEditText.getEditableText().clear();
        } else if (v == otherCloseIcon) {
            otherEditText.getEditableText().clear();
        }
    }

    /**
     * 隐藏设置联系信息页
     */
    private void hideSettingPage() {
        // Ignores calls while a hide slide is running.
        if (!hideAnimating) {
            hideAnimating = true;
            // Home is made visible first so it can slide in from -screenWidth to 0 while the
            // contact page slides from 0 to screenWidth.
            homePage.setVisibility(View.VISIBLE);
            TranslateAnimation settingPageSlide = new TranslateAnimation(0, screenWidth, 0, 0);
            settingPageSlide.setDuration(animDuration);
            TranslateAnimation homePageSlide = new TranslateAnimation(-screenWidth, 0, 0, 0);
            homePageSlide.setDuration(animDuration);
            homePageSlide.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                    // The contact page is hidden only when the slide ends; until then
                    // onBackPressed still sees it visible and calls here, which the flag absorbs.
                    setInfoPage.setVisibility(View.GONE);
                    hideAnimating = false;
                }
            });
            LogUtil.d("xsy", " startAnimation");
            setInfoPage.startAnimation(settingPageSlide);
            homePage.startAnimation(homePageSlide);
        }
    }

    /**
     * 显示设置联系信息页
     */
    private void showSettingPage() {
        // Mirror of hideSettingPage: the contact page is shown first and slides from screenWidth
        // to 0 while home slides to -screenWidth and is hidden when its slide ends. No flag guards
        // this direction.
        setInfoPage.setVisibility(View.VISIBLE);

        TranslateAnimation settingPageSlide = new TranslateAnimation(screenWidth, 0, 0, 0);
        settingPageSlide.setDuration(animDuration);
        TranslateAnimation homePageSlide = new TranslateAnimation(0, -screenWidth, 0, 0);
        homePageSlide.setDuration(animDuration);
        homePageSlide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                homePage.setVisibility(View.GONE);
            }
        });
        LogUtil.d("xsy", " startAnimation");
        setInfoPage.startAnimation(settingPageSlide);
        homePage.startAnimation(homePageSlide);
    }

    /**
     * 保存用户个人信息
     */
    private void saveUserInfo(String phone, String mail, String qq, String other) {
        // Falls back to a new UserInfo and a new map when the agent returns none.
        UserInfo userInfo = feedbackAgent.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        Map<String, String> contactInfoMap = userInfo.getContact();
        if (contactInfoMap == null) {
            contactInfoMap = new HashMap<String, String>();
        }
        // 设置联系人信息
        contactInfoMap.put(phoneKey, phone);
        contactInfoMap.put(mailKey, mail);
        contactInfoMap.put(qqKey, qq);
        contactInfoMap.put(otherKey, other);
        // All four keys are written even when empty, so a cleared field replaces its earlier value
        // with "".
        userInfo.setContact(contactInfoMap);

        // The agent is updated before the thread starts, so the upload reads these values.
        feedbackAgent.setUserInfo(userInfo);

        // The sync runs off the main thread. It reads feedbackAgent.getUserInfo() again, so it sends
        // whatever the agent holds at that moment.
        new Thread(new Runnable() {

            @Override
            public void run() {
                com.umeng.fb.f.a_2 synchronizer = new com.umeng.fb.f.a_2(getApplicationContext());
                synchronizer.a(feedbackAgent.getUserInfo().toJson());
            }
        }).start();

    }

    /**
     * 刷新回复列表
     */
    private void refreshReplies() {
        // The sync is asynchronous. Both the pull-to-refresh spinner and the adapter refresh
        // happen in onReceiveDevReply, and onSendUserReply does nothing.
        conversation.sync(new SyncListener() {

            // Runs when the sync delivers; it stops the swipe spinner and posts a redraw through
            // the handler.
            @Override
            public void onReceiveDevReply(List<Reply> replies) {
                refreshLayout.setRefreshing(false);
                handler.sendMessage(new Message());
                if (replies != null && replies.size() < 1) {
                }
            }

            @Override
            public void onSendUserReply(List<Reply> replies) {
            }

        });
        // 刷新列表并滚动到最后一条回复
        replyAdapter.notifyDataSetChanged();
        // Runs right after the sync is started, so it scrolls to the last reply already in the
        // list, not to ones the sync brings later.
        replyListView.setSelection(replyAdapter.getCount() - 1);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("xsy", "onFocusChange=" + hasFocus);
        // Gaining focus shows the field's clear icon; losing it removes the icon with GONE.
        final int visivility = hasFocus ? View.VISIBLE : View.GONE;
        if (v == phoneEditText) {
            phoneCloseIcon.setVisibility(visivility);
        } else if (v == mailEditText) {
            mailCloseIcon.setVisibility(visivility);
        } else if (v == qqEditText) {
            qqCloseIcon.setVisibility(visivility);
        } else if (v == otherEditText) {
            otherCloseIcon.setVisibility(visivility);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the contact page first; only when the home page is visible does it leave the
        // activity.
        if (setInfoPage.getVisibility() == View.VISIBLE) {
            hideSettingPage();
        } else if (homePage.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            // Replaces the default exit transition with a left-to-right slide.
            overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
        }

    }

    /**
     * Unused; only afterTextChanged does work for the contact fields.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Reads all four fields, not s, so the result is the same whichever field changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 只要其中一个EditText中有内容，就解除保存按钮的不可用状态
        String phone = phoneEditText.getText().toString();
        String mail = mailEditText.getText().toString();
        String qq = qqEditText.getText().toString();
        String other = otherEditText.getText().toString();

        // 当所有的文本框都没有内容的时候，才设置不可用状态
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(mail) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(other)) {
            // Same grey and red as updateInfoSummary, written as ARGB ints with full alpha.
            saveButton.setTextColor(0xffc8c8c8);
            infoChanged = false;
        } else {
            saveButton.setTextColor(0xffe3464a);
            infoChanged = true;
        }
    }

}
