/*
 * Shows the replies under one comment and lets the user post a reply, acting as the CommentView
 * that CommentPresenter drives. onCreate reads the image, group and comment ids and a top value
 * from the intent, binds the views, builds the presenter with them and asks it for the first load.
 * The presenter answers through the view methods here: the state methods toggle four overlay
 * views, and the list methods forward to CommentReplyAdapter. User actions flow the other way:
 * clicks and the scroll listener call presenter methods, and the editor panel, the login dialog
 * and the login screen feed the reply flow.
 */
package com.gartelin.yitu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.adapter.CommentReplyAdapter;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.ResponseBeanReplayList;
import com.gartelin.yitu.presenter.CommentPresenter;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;
import com.gartelin.yitu.ui.activity.ActivityLogin;
import com.gartelin.yitu.ui.view.CommentView;

/**
 * 子评论列表
 */
public class ActivityCommentUser extends ActivityBase implements View.OnClickListener, CommentReplyAdapter.OnReplyClickListener, CommentView {

    /**
     * Intent keys read once in onCreate; the three ids come as strings, while top is an int that
     * falls back to 0 when the extra is missing.
     */
    public static final String EXTRA_IMG_ID = "img_id";
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_COMMENT_ID = "comment_id";
    public static final String EXTRA_TOP = "top";

    public static final String TAG = "ActivityCommentUser";

    private RecyclerView commentList;
    private LinearLayoutManager layoutManager;
    private CommentReplyAdapter adapter;

    private View loadingView;
    private View noContentView;
    private View serveErrorView;
    private View netErrorView;

    /**
     * Editor panel holding the input, send, cancel and anonymous controls; while it is visible, a
     * back press only closes it.
     */
    private View commentEditView;
    private EditText commentEdit;
    private TextView sendView;
    private TextView anonymousView;
    /**
     * Overlay shown by showLoginDialog; its own background, the comment button and the login
     * button each hide it again in onClick.
     */
    private View loginDialogView;
    private CommentPresenter presenter;

    private ImageButton backButton;

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEditView.getWindowToken(), 0);
    }

    @Override
    public void onReplySuccess() {
        ToastUtils.showToast(this, R.string.replay_success);
        commentEditView.setVisibility(View.GONE);
        hideSoftInput();

        presenter.loadReplies(true);
        setResult(1);
    }

    @Override
    public void showLoginDialog() {
        loginDialogView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAnonymousIcon(boolean b) {
        if (b) {
            anonymousView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_comment_anonymous, 0, 0, 0);

        } else {
            anonymousView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_comment_anonymous_p, 0, 0, 0);
        }
    }

    /**
     * The field takes focus before the keyboard is toggled, so typed text lands in the comment
     * field.
     */
    private void showCommentInput() {
        commentEditView.setVisibility(View.VISIBLE);
        commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_user);
        String img_id = getIntent().getStringExtra(EXTRA_IMG_ID);
        String group_id = getIntent().getStringExtra(EXTRA_GROUP_ID);
        String comment_id = getIntent().getStringExtra(EXTRA_COMMENT_ID);
        int top = getIntent().getIntExtra(EXTRA_TOP, 0);
        initViews();
        this.presenter = new CommentPresenter(this, group_id, img_id, comment_id, top);
        presenter.loadReplies(true);
    }


    private void initViews() {
        loadingView = findViewById(R.id.layout_loading);
        noContentView = findViewById(R.id.layout_no_content);
        serveErrorView = findViewById(R.id.layout_serve_error);
        netErrorView = findViewById(R.id.layout_net_error);

        commentEditView = findViewById(R.id.edit_comment);
        commentEditView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        commentEditView.findViewById(R.id.v_comment_hei).setOnClickListener(this);
        commentEdit = (EditText) commentEditView.findViewById(R.id.et_comment);
        sendView = (TextView) commentEditView.findViewById(R.id.tv_send);
        sendView.setOnClickListener(this);
        // Only recolours the send label: dark #333333 with any text and grey #999999 when empty;
        // send stays clickable either way. TextUtils.isEmpty checks length only, so a single space
        // already counts as text.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(commentEdit.getText().toString())) {
                    sendView.setTextColor(Color.parseColor("#333333"));
                } else {
                    sendView.setTextColor(Color.parseColor("#999999"));
                }

            }
        });
        anonymousView = (TextView) commentEditView.findViewById(R.id.tv_niming);
        anonymousView.setOnClickListener(this);
        loginDialogView = findViewById(R.id.layout_comment_login_dialog);
        loginDialogView.setOnClickListener(this);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.bottom_bar).setOnClickListener(this);
        netErrorView.setOnClickListener(this);
        serveErrorView.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.ib_back_comment);
        backButton.setOnClickListener(this);

        initRecyclerView();
    }

    private void initRecyclerView() {
        commentList = (RecyclerView) findViewById(R.id.rcyv_comment);

        layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
        commentList.setHasFixedSize(true);
        commentList.setItemAnimator(new DefaultItemAnimator());
        adapter = new CommentReplyAdapter(this);
        adapter.setOnReplyClickListener(this);
        commentList.setAdapter(adapter);

        commentList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Asks for more once the last visible position is within six of the end: with 20
                // items, position 14 qualifies since 14 >= 20 - 6. The check runs on every scroll
                // callback, so loadMoreReplies can be called many times while in range; with 6 or
                // fewer items any scroll qualifies.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem >= layoutManager.getItemCount() - 6) {
                    presenter.loadMoreReplies();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open editor and keeps the screen; only when the editor is hidden
        // does it finish, with the left-to-right exit animation.
        if (commentEditView.getVisibility() == View.VISIBLE) {
            commentEditView.setVisibility(View.GONE);
            hideSoftInput();

        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil.isFastClick() flags are dropped before any case runs, covering
        // every view wired to this listener.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            // A tap on either error overlay retries the load with false as the flag.
            case R.id.layout_net_error:
            case R.id.layout_serve_error:
                presenter.loadReplies(false);
                break;
            case R.id.ib_back_comment:
                onBackPressed();
                break;
            case R.id.bottom_bar:
                // The text is cleared and the generic hint restored, since an earlier item click
                // may have left a named reply hint.
                commentEdit.setText("");
                commentEdit.setHint(R.string.write_reply);
                showCommentInput();
                break;
            case R.id.layout_comment_login_dialog:
                loginDialogView.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
            case R.id.v_comment_hei:
                commentEditView.setVisibility(View.GONE);
                hideSoftInput();
                break;
            case R.id.tv_comment:
                // Closes the login prompt, then calls submitPendingReply, the same call made after
                // a login that yields a session id.
                loginDialogView.setVisibility(View.GONE);
                presenter.submitPendingReply();
                break;
            case R.id.tv_send:
                presenter.sendReply(commentEdit.getText().toString());
                break;
            case R.id.tv_niming:
                presenter.toggleAnonymous();
                break;
            case R.id.tv_login:
                loginDialogView.setVisibility(View.GONE);
                // Request code 1 is what onActivityResult matches to resume the reply after login.
                startActivityForResult(new Intent(this, ActivityLogin.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReplyItemClick(View v, int index) {
        // The ll_comment_no view opens a plain reply; any other view treats index as a position in
        // adapter.getData(), so it must be within that list. That reply's reply_id becomes the
        // target, and the hint reads the reply string plus the nickname and a colon.
        if (v.getId() == R.id.ll_comment_no) {
            commentEdit.setText("");
            commentEdit.setHint(R.string.write_reply);
            showCommentInput();

        } else {
            LogUtil.d(TAG, "click tv_reply " + index);
            presenter.setReplyTarget(adapter.getData().get(index).reply_id);
            commentEdit.setText("");
            commentEdit.setHint(getString(R.string.reply) + adapter.getData().get(index).user_nickname + ":");
            showCommentInput();
        }

    }

    @Override
    public void submitComment(String userId, String userName, String content) {
        presenter.handleReplyAction(userId, userName, content);
    }

    @Override
    public void submitAnonymousComment(String userId, String userName, String content) {
        presenter.handleReplyAction(userId, userName, content);
        setResult(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled and resultCode is not checked; instead the user is
        // re-read from UserManager, and a null user or an empty session id skips
        // submitPendingReply.
        if (requestCode == 1) {
            GartelinUserInfoBean infoBean = UserManager.getInstance().getUserInfo();
            String userId = infoBean == null ? "" : infoBean.getSessionId();
            if (!TextUtils.isEmpty(userId)) {
                presenter.submitPendingReply();
            }

        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        serveErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showNetError() {
        loadingView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        serveErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showNoContent() {
        loadingView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        serveErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showServeError() {
        loadingView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        serveErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAllStates() {
        loadingView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        serveErrorView.setVisibility(View.GONE);
    }

    @Override
    public int getCommentCount() {
        // Counts the adapter's current data list, so it reflects only the replies loaded so far.
        return adapter.getData().size();
    }

    @Override
    public void clearComments() {
        adapter.clearComments();
    }

    @Override
    public void addComments() {
        adapter.addComments();
    }

    @Override
    public void notifyAdapterChanged() {
        adapter.notifyAdapterChanged();
    }

    @Override
    public void showToastMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showToastRes(int message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showComments(ResponseBeanReplayList replayList, boolean isTop) {
        // isTop is passed through unchanged to the adapter along with the reply list.
        adapter.setReplies(replayList, isTop);
    }
}
