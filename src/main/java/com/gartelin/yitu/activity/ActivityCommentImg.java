/*
 * Shows a paged list of comments for an image or its group, and lets the user post a comment or a
 * reply, optionally anonymously. onCreate reads the ids and tab flags from the intent, builds the
 * views, and calls loadComments with a URL built from groupId, imageId, contentType and pageNo.
 * Scrolling near the end of the list pulls later pages. The fields pageNo, isLoading, hasMoreData
 * and loadGeneration are shared by every load path and keep a single page request current. Sending
 * needs a non-empty sessionId; without one a login prompt appears, and a login result resends the
 * saved text. A successful send reloads from page 1 and sets result 1.
 */
package com.gartelin.yitu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.CommentAdapter;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.ResponseBeanCommentList;
import com.gartelin.yitu.event.ActivityFinishEvent;
import com.gartelin.yitu.event.CommentPostedEvent;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.UserManager;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.ui.activity.ActivityLogin;
import com.gartelin.yitu.view.LoadingHelper;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on its own views through onClick and on adapter rows through onItemChildClick.
 * Its loading-state and error methods override supertype methods and are driven by the load
 * callbacks below.
 */
public class ActivityCommentImg extends BaseActivity implements View.OnClickListener, CommentAdapter.OnItemChildClickListener {

	public static final String TAG = "ActivityCommentImg";
	/**
	 * Intent extra keys read in onCreate; the "fromMessage" extra is read with a literal key
	 * instead.
	 */
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_NO_GROUP_TAB = "noGroupTab";
    public static final String EXTRA_SELECT_GROUP_TAB = "selectGroupTab";
    public static final String EXTRA_MAIN_BEAN = "mainbean";
    private ImageButton backButton;
    private String imageId;
    /**
     * Not null once onCreate has run: an empty string means no login, which the send button checks
     * before it shows the login prompt.
     */
    private String sessionId;
    /**
     * Comes from the intent, or from the first successful list response when the intent has none;
     * sendComment raises its comment count by one.
     */
    protected MainImageBean mainImage;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * "2" when the group tab is selected, "1" otherwise; it is sent in the list URL and changed by
     * the adapter's type tabs.
     */
    private String contentType;
    private TextView commentTitle;
    private ProgressDialog progressDialog;
    private Handler handler = new Handler();

    private RecyclerView commentList;
    private LinearLayoutManager layoutManager;
    private CommentAdapter commentAdapter;
    private View loadingView2;
    private View noContentView;
    private View serveErrorView;
    private View netErrorView;

    /**
     * Next page to request. It starts at 1, goes up after each successful load and is set back to
     * 1 before every full reload.
     */
    private int pageNo = 1;
    /**
     * Goes up on every loadComments call; each callback keeps the value it started with, so only
     * the newest request may update the list.
     */
    private int loadGeneration = 0;
    /**
     * Stops loadMoreComments from starting a second page request; the newest request's callback
     * clears it, whether it succeeds or fails.
     */
    private boolean isLoading = false;
    /**
     * Becomes false when a page comes back empty, which stops scroll loads until a page with items
     * arrives again.
     */
    private boolean hasMoreData = true;

    private View commentEditLayout;
    private EditText commentInput;
    private TextView anonymousView;
    /**
     * Text taken from the input when send is pressed; kept so the same text can be sent once login
     * returns.
     */
    private String commentText;
    private TextView sendButton;
    /**
     * Id of the comment a reply targets; set when replying to a row that has no replies yet.
     */
    private String replyCommentId;
    private boolean selectGroupTab = false;
    private boolean noGroupTab = false;
    private boolean isAnonymous = false;
    /**
     * Selects sendComment over sendReply; the bottom bar and the empty-list prompt set it true,
     * choosing reply on a row sets it false.
     */
    private boolean isNewComment = true;
    private View bottomBarView;
    private String groupId;
    private View loginDialogView;
    /**
     * When true, leaving skips the slide-down exit animation.
     */
    private boolean fromMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_img);
        // No user and a null session both end in an empty sessionId.
        GartelinUserInfoBean userInfo = UserManager.getInstance().getUserInfo();
        if (null != userInfo) {
            sessionId = userInfo.getSessionId();
        }
        if (null == sessionId) {
            sessionId = "";
        }

        imageId = getIntent().getStringExtra(EXTRA_ID);
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        noGroupTab  = getIntent().getBooleanExtra(EXTRA_NO_GROUP_TAB, false);
        selectGroupTab  = getIntent().getBooleanExtra(EXTRA_SELECT_GROUP_TAB, false);
        mainImage = getIntent().getParcelableExtra(EXTRA_MAIN_BEAN);
        fromMessage = getIntent().getBooleanExtra("fromMessage", false);
        contentType = selectGroupTab ? "2" : "1";

        // A missing group id, including the literal text "null", falls back to the image id, so
        // requests treat the image as its own group.
        if (TextUtils.isEmpty(groupId) || "null".equals(groupId)) {
            groupId = imageId;
        }
        // Views and the adapter must exist before loadComments, which reads the adapter's items on
        // its first line.
        initViews();

        loadComments(buildCommentListUrl());
        // The subscription is removed in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Picks up a changed session when an ActivityFinishEvent arrives; if there is no user info,
     * the old sessionId stays.
     */
    @Subscribe
    public void onUserInfoChanged(ActivityFinishEvent event) {
        GartelinUserInfoBean userInfo = UserManager.getInstance().getUserInfo();
        if (null != userInfo) {
            sessionId = userInfo.getSessionId();
            if (sessionId == null) {
                sessionId = "";
            }
        }
    }

    /**
     * Requests the page in pageNo from the given URL and binds the result; callers set pageNo
     * before building the URL. The full-screen loading view appears only for the first page or an
     * empty list; later pages rely on the footer that loadMoreComments shows.
     */
    private void loadComments(String commentListUrl) {
        if (commentAdapter.getItems().size() == 0 || pageNo == 1) {
            showLoading();
            commentAdapter.hideFooter();
        }
        // Example: a scroll load starts generation 3, then a tab switch starts 4; when 3 answers,
        // 3 != 4 and its result is dropped.
        final int generation = ++loadGeneration;
        ApiManager.getInstance().getService().getCommentList(commentListUrl).enqueue(new Callback<DataResponse<ResponseBeanCommentList>>() {
            @Override
            public void onResponse(Call<DataResponse<ResponseBeanCommentList>> call, Response<DataResponse<ResponseBeanCommentList>> response) {
                // The callback can arrive after the screen is destroyed, so views must not be
                // touched then. A response from a superseded request is ignored.
                if (isDestroyed || generation != loadGeneration) return;
                // On success, a null or empty list ends paging and a list with items keeps paging
                // open.
                if (NetworkUtils.isResponseSuccess(response)) {
                    ResponseBeanCommentList commentListOld = response.body().getData();
                    List<ResponseBeanCommentList.CommentItemBean> commentList = commentListOld.list;
                    if (commentList == null || commentList.size() == 0) {
                        // A null list is replaced by an empty one stored back on the response, so
                        // the placeholder below has a list to join and binding gets a list.
                        if (commentList == null) {
                            commentList = new ArrayList<>();
                            commentListOld.list = commentList;
                        }
                        if (pageNo == 1) {
                            // placeholder item shown when there are no comments
                            ResponseBeanCommentList.CommentItemBean emptyNode = new ResponseBeanCommentList().new CommentItemBean();
                            emptyNode.viewType = 1;
                            commentList.add(emptyNode);
                        } else {
                            // "No more" shows below a list of more than four comments.
                            if (commentAdapter.getItems().size() > 4) {
                                commentAdapter.showFooterNoMore();
                            } else {
                                commentAdapter.hideFooter();
                            }
                        }
                        hasMoreData = false;
                    } else {
                        hasMoreData = true;
                    }
                    // Only the first successful response fills it; later responses leave the
                    // existing bean alone.
                    if (mainImage == null) {
                        mainImage = commentListOld.imageInfo;
                        mainImage.setLoading_url(mainImage.getImage_url());
                    }
                    // The flag is true for the first page, and pageNo goes up only after binding:
                    // page 1 is bound, then pageNo becomes 2 for the next scroll load.
                    commentAdapter.bindComments(commentListOld, pageNo == 1);
                    pageNo++;
                    isLoading = false;
                    showContent();
                } else {
                    isLoading = false;
                    handleDataResponseError(commentAdapter, commentAdapter.getItems(), response.body());
                }
            }

            @Override
            public void onFailure(Call<DataResponse<ResponseBeanCommentList>> call, Throwable t) {
                if (isDestroyed || generation != loadGeneration) return;
                // Cleared before the error handler so a later scroll can try the same page again,
                // since pageNo did not move.
                isLoading = false;
                handleLoadError(commentAdapter, commentAdapter.getItems(), t);
            }
        });
    }

    /**
     * Finds the state views, the comment editor and its buttons, sends their clicks to onClick,
     * then sets up the list.
     */
    private void initViews() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        loadingView2 = findViewById(R.id.layout_loading);
        noContentView = findViewById(R.id.layout_no_content);//没有内容
        serveErrorView = findViewById(R.id.layout_serve_error);//服务器错误
        netErrorView = findViewById(R.id.layout_net_error);//网络错误
        findViewById(R.id.ll_comment_commit).setOnClickListener(this);//评论编辑区域
        commentEditLayout = findViewById(R.id.edit_comment);
        View cancelButton = commentEditLayout.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        View v_comment_hei = commentEditLayout.findViewById(R.id.v_comment_hei);
        v_comment_hei.setOnClickListener(this);
        commentTitle = (TextView) commentEditLayout.findViewById(R.id.tv_comment_title);
        commentInput = (EditText) commentEditLayout.findViewById(R.id.et_comment);//回复输入框
        sendButton = (TextView) commentEditLayout.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        // The send text turns dark when there is input and grey when it is empty; onClick still
        // checks for empty text when sending.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(commentInput.getText().toString()))
                    sendButton.setTextColor(Color.parseColor("#333333"));
                else
                    sendButton.setTextColor(Color.parseColor("#999999"));
            }
        });
        anonymousView = (TextView) commentEditLayout.findViewById(R.id.tv_niming);//匿名复选框
        anonymousView.setOnClickListener(this);

        // Login prompt shown when sending without a session; tapping its background hides it
        // again.
        loginDialogView = findViewById(R.id.layout_comment_login_dialog);//未登录提示对话框
        loginDialogView.setOnClickListener(this);
        View commentView = findViewById(R.id.tv_comment);
        commentView.setOnClickListener(this);
        View loginButton = findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);

        bottomBarView = findViewById(R.id.bottom_bar);
        bottomBarView.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
        serveErrorView.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.ib_back_comment);//返回图片
        backButton.setOnClickListener(this);

        initRecyclerView();
    }

    /**
     * Hides the editor and closes the keyboard using the editor's window token.
     */
    private void hideCommentInput() {
        commentEditLayout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEditLayout.getWindowToken(), 0); // 隐藏键盘
    }

    /**
     * Shows the editor and focuses the input; toggleSoftInput opens the keyboard when it is
     * hidden.
     */
    private void showCommentInput() {
        commentEditLayout.setVisibility(View.VISIBLE);
        commentInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //显示键盘
    }

    private void initRecyclerView() {
        commentList = (RecyclerView) findViewById(R.id.rcyv_comment);
        layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
        commentList.setHasFixedSize(true);
        commentList.setItemAnimator(new DefaultItemAnimator());

        commentAdapter = new CommentAdapter(this, selectGroupTab, noGroupTab);
        commentAdapter.setOnItemChildClickListener(this);
        commentList.setAdapter(commentAdapter);

        // Asks for the next page when scrolling down with the last visible row within six of the
        // end. For example, with 20 rows, a last visible index of 14 or higher triggers it.
        // loadMoreComments filters out repeated calls.
        commentList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int last = layoutManager.findLastVisibleItemPosition();
                if (last >= layoutManager.getItemCount() - 6 && dy > 0) {
                    loadMoreComments();
                }
            }

        });
    }

    /**
     * Starts at most one page request at a time and none after the last page, and shows the footer
     * spinner.
     */
    private void loadMoreComments() {
        if (hasMoreData && !isLoading) {
            isLoading = true;
            String commentListUrl = buildCommentListUrl();
            commentAdapter.showFooterLoading();
            loadComments(commentListUrl);
        }
    }

    /**
     * Presses that come too fast are ignored. An open editor closes first, so leaving while typing
     * takes two presses.
     */
    @Override
    public void onBackPressed() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (commentEditLayout.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else {
            super.onBackPressed();
            if(!fromMessage) {
                overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);
            }
        }
    }

    /**
     * Drops clicks that ClickUtil reports as too fast, then dispatches by view id.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // Request code 1 makes onActivityResult send the pending text once login finishes.
            case R.id.tv_login:
                loginDialogView.setVisibility(View.GONE);
                Intent intent = new Intent(this, ActivityLogin.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.v_comment_hei://取消评论框隐藏键盘
            case R.id.tv_cancel:
                hideCommentInput();
                break;
            // Sends the text saved at the last send press, as a comment or a reply depending on
            // isNewComment.
            case R.id.tv_comment:
                loginDialogView.setVisibility(View.GONE);
                if (isNewComment)
                    sendComment(commentText);
                else
                    sendReply(commentText);
                break;
            // Starts a new comment: clears the input and restores the comment hint and title.
            case R.id.bottom_bar://点击显示输入评论框
                isNewComment = true;
                commentInput.setText("");
                commentInput.setHint(R.string.write_comment);
                commentTitle.setText(R.string.send_comment);
                showCommentInput();
                break;
            // Toggles anonymity and swaps its icon; sends pass the flag as 1 or 0.
            case R.id.tv_niming://匿名
                if (isAnonymous) {
                    isAnonymous = false;
                    anonymousView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_comment_anonymous, 0, 0, 0);
                } else {
                    isAnonymous = true;
                    anonymousView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_comment_anonymous_p, 0, 0, 0);
                }
                break;
            // Empty text stops with a toast. With no session, the login prompt appears and the
            // keyboard closes, while commentText stays saved for after login.
            case R.id.tv_send://发送评论
                commentText = commentInput.getText().toString();
                if (TextUtils.isEmpty(commentText)) {
                    ToastUtils.show(this, getString(R.string.no_input_comment));
                    return;
                }
                if (TextUtils.isEmpty(sessionId)) {
                    loginDialogView.setVisibility(View.VISIBLE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentEditLayout.getWindowToken(), 0); // 隐藏键盘

                } else {
                    if (isNewComment) {
                        sendComment(commentText);
                    } else {
                        sendReply(commentText);
                    }
                }
                break;
            // Calls the superclass back handling directly, so an open editor does not stop the
            // screen from leaving.
            case R.id.ib_back_comment://返回
                super.onBackPressed();
                if(!fromMessage) {
                    overridePendingTransition(R.anim.activity_retain, R.anim.activity_out_top2bottom);
                }
                break;
            // Tapping any state view retries the list with the current pageNo.
            case R.id.layout_no_content:
            case R.id.layout_net_error:
            case R.id.layout_serve_error:
                loadComments(buildCommentListUrl());//请求评论列表数据
                break;
            case R.id.layout_comment_login_dialog:
                loginDialogView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Posts a new comment on the group and image with the session and anonymity flag. On success
     * it closes the editor, reloads from page 1, raises the image's comment count by one, posts
     * CommentPostedEvent with the updated bean, and sets result 1.
     */
    private void sendComment(String commentText) {
        showLoading();
        String url = UrlBuilder.addCommentParams(this);
        ApiManager.getInstance().getService().addComment(url, groupId, imageId, sessionId, commentText, isAnonymous ? 1 : 0).enqueue(new Callback<DataResponse<Object>>() {
            @Override
            public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                if (isDestroyed) return;
                // Hides the full-screen loading view started for the send, whatever the outcome.
                showContent();
                if (NetworkUtils.isResponseSuccess(response)) {
                    ToastUtils.show(ActivityCommentImg.this, R.string.addcomment_success);
                    hideCommentInput();
                    // The page is reset before the URL is built so the reload asks for page 1.
                    pageNo = 1;
                    loadComments(buildCommentListUrl());
                    mainImage.setComment_num(mainImage.getComment_num() + 1);
                    CommentPostedEvent event = new CommentPostedEvent(ActivityCommentImg.this, mainImage);
                    EventBus.getDefault().post(event);
                    // Result code 1 is also what this screen checks from the comment detail screen
                    // before reloading.
                    setResult(1);
                } else {
                    // On failure with a body its message is shown; a failure with no body shows
                    // nothing.
                    DataResponse comment_error_bean = response.body();
                    if (comment_error_bean != null) {
                        ToastUtils.show(ActivityCommentImg.this, comment_error_bean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                if (isDestroyed) return;
                ToastUtils.show(ActivityCommentImg.this, "onFailure");
                showContent();
                t.printStackTrace();
            }
        });
    }

    /**
     * Posts a reply to replyCommentId, with an empty string passed between the target id and the
     * text. On success it does what sendComment does, except that it neither changes the comment
     * count nor posts an event.
     */
    private void sendReply(String commentText) {//发送回复
        showLoading();
        String url = UrlBuilder.replyParams(this);
        ApiManager.getInstance().getService().replyComment(url, groupId, imageId, sessionId, replyCommentId, "", commentText, isAnonymous ? 1 : 0).enqueue(new Callback<DataResponse<Object>>() {
            @Override
            public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                if (isDestroyed) return;
                showContent();
                if (NetworkUtils.isResponseSuccess(response)) {
                    ToastUtils.show(ActivityCommentImg.this, R.string.replay_success);
                    hideCommentInput();
                    pageNo = 1;
                    loadComments(buildCommentListUrl());
                    setResult(1);
                } else {
                    DataResponse errorDataResponse = response.body();
                    if (errorDataResponse != null) {
                        ToastUtils.show(ActivityCommentImg.this, errorDataResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                if (isDestroyed) return;
                showContent();
                ToastUtils.show(ActivityCommentImg.this, "onFailure");
                t.printStackTrace();
            }
        });
    }

    /**
     * Type tabs change contentType and reload from page 1. The empty-list prompt opens a new
     * comment. Reply opens either the thread or a reply editor, and any other child opens the
     * thread.
     */
    @Override
    public void onItemChildClick(View view, int position) {
        if (view.getId() == R.id.tv_type_group) {
            // Resetting paging starts a new generation, so a page request still in flight for the
            // old tab is dropped.
            pageNo = 1;
            contentType = "2";
            loadComments(buildCommentListUrl());
        } else if (view.getId() == R.id.tv_type_image) {
            pageNo = 1;
            contentType = "1";
            loadComments(buildCommentListUrl());
        } else if (view.getId() == R.id.ll_comment_no) {
            isNewComment = true;
            commentInput.setText("");
            commentInput.setHint(R.string.write_comment);
            commentTitle.setText(R.string.send_comment);
            showCommentInput();
        } else if (view.getId() == R.id.tv_reply) {
            LogUtil.d(TAG, "click tv_reply " + position);
            // A comment that already has replies opens its thread; one with none opens the editor
            // to reply in place, with the nickname in the hint.
            if (((ResponseBeanCommentList.CommentItemBean) commentAdapter.getItems().get(position)).reply_num > 0) {//打开评论详情
                openCommentDetail(position);
            } else {//回复评论
                replyCommentId = ((ResponseBeanCommentList.CommentItemBean) commentAdapter.getItems().get(position)).comment_id;
                isNewComment = false;
                commentInput.setText("");
                commentInput.setHint(getString(R.string.reply) + ((ResponseBeanCommentList.CommentItemBean) commentAdapter.getItems().get(position)).user_nickname + ":");
                commentTitle.setText(R.string.reply);
                showCommentInput();
            }
        } else { //打开评论详情
            LogUtil.d(TAG, "click item " + position);
            openCommentDetail(position);
        }
    }


    /**
     * Sends a praise or step action for a comment and only logs the outcome; the list is not
     * refreshed, and the callbacks touch no views, so they have no destroyed check.
     */
    @Override
    public void onPraiseStep(String commentId, String type, String act) {
        String url = UrlBuilder.praiseStepUrl(this, groupId, commentId, type, act);
        ApiManager.getInstance().getService().praiseStep(url).enqueue(new Callback<DataResponse<Object>>() {
            @Override
            public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                if (NetworkUtils.isResponseSuccess(response)) {
                    LogUtil.d(TAG, "onPraiseSteponClick success = " + response.body().getMessage());
                } else {
                    if (response.body() != null) {
                        LogUtil.d(TAG, "onPraiseSteponClick errormsg = " + response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                LogUtil.d(TAG, "onPraiseSteponClick onFailure ");
                t.printStackTrace();
            }
        });
    }

    /**
     * Opens ActivityCommentUser for one comment with request code 2; a result of 1 from it reloads
     * this list from page 1.
     */
    private void openCommentDetail(int position) {
        Intent intent = new Intent(this, ActivityCommentUser.class);
        intent.putExtra("img_id", imageId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("comment_id", ((ResponseBeanCommentList.CommentItemBean) commentAdapter.getItems().get(position)).comment_id);//评论ID
        startActivityForResult(intent, 2);

        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
    }

    /**
     * Reads groupId, imageId, contentType and pageNo at call time, so every change to them must
     * come before this call.
     */
    private String buildCommentListUrl() {
        return UrlBuilder.commentListUrl(this, groupId, imageId, contentType, pageNo);
    }

    /**
     * Passes every result to the share SDK first, then handles login (code 1) and comment detail
     * (code 2).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // After login the session is read again; if it is now present, the saved text is sent as a
        // comment or a reply, and if it is still empty nothing is sent.
        if (requestCode == 1) {
            GartelinUserInfoBean userInfo = UserManager.getInstance().getUserInfo();
            if (null != userInfo) {
                sessionId = userInfo.getSessionId();
            }
            if (sessionId == null) {
                sessionId = "";
            }
            if (!TextUtils.isEmpty(sessionId)) {
                if (isNewComment) {
                    sendComment(commentText);
                } else {
                    sendReply(commentText);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {//刷新评论列表，页面不刷新,数据重新请求
                pageNo = 1;
                loadComments(buildCommentListUrl());//请求评论列表数据
            }
        }
    }

    /**
     * Each of the four state views is shown by one show method, which hides the other three;
     * showContent hides all four, leaving the list in view.
     */
    @Override
    public void showLoading() {
        loadingView2.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        serveErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        loadingView2.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        serveErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        loadingView2.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        serveErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showDataError() {
        loadingView2.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        serveErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        loadingView2.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        serveErrorView.setVisibility(View.GONE);
    }

    /**
     * Called for unsuccessful list responses. It hides the footer and shows the server-error view
     * only when the list is empty, otherwise it keeps the list. It then toasts the server message,
     * or a fixed text when the body is missing.
     */
    @Override
    public void handleDataResponseError(LoadingHelper loadShower, List<? extends Object> dataList, DataResponse<? extends Object> response) {
        if(isDestroyed) return;
        loadShower.hideFooter();
        if (dataList.size() <= 0) {
            showDataError();
        } else {
            showContent();
        }
        if (response == null) {
            ToastUtils.show(ActivityCommentImg.this, this.getClass().getSimpleName() + ", 接口访问失败--onDataCodeError body == null");
        } else {
            ToastUtils.show(ActivityCommentImg.this, response.getMessage());
        }
    }

    /**
     * Called when the list request fails outright. With no network, an empty list gets the
     * network-error view, and a list with items stays visible with a toast. With a network, an
     * empty list gets the server-error view, and a toast shows the exception message.
     */
    @Override
    public void handleLoadError(LoadingHelper loadShower, List<? extends Object> dataList, Throwable t) {
        if(isDestroyed) return;
        loadShower.hideFooter();
        if (!NetworkUtils.isNetworkAvailable(ActivityCommentImg.this)) {
            if (dataList.size() == 0) {
                showNetworkError();
            } else {
                showContent();
                ToastUtils.show(ActivityCommentImg.this, R.string.toast_net_error);
            }
        } else {
            if (dataList.size() <= 0) {
                showDataError();
            } else {
                showContent();
            }
            ToastUtils.show(ActivityCommentImg.this, this.getClass().getSimpleName() + ", 接口访问失败--onDataFailure--" + t.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so ActivityFinishEvent stops reaching this screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
