/*
 * Lists comment and reply messages in a RecyclerView fed by CommentMessagePresenter, which pushes
 * rows through setMessages and switches the loading, empty and error states. Scrolling near the
 * end asks the presenter for more. Tapping a row opens either the image's comment page or the
 * comment's user page, then asks the presenter to mark that message read; the answer comes back
 * through markAsRead and clears the row's badge. Both child screens start with request code 1, and
 * a result of 1 after login reloads the list.
 */
package com.gartelin.yitu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.activity.ActivityCommentImg;
import com.gartelin.yitu.activity.ActivityCommentUser;
import com.gartelin.yitu.adapter.CommentMessageAdapter;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.ResponseBeanMessageList;
import com.gartelin.yitu.presenter.CommentMessagePresenter;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.ui.view.CommentMessageView;

import java.util.List;

public class ActivityCommentMessage extends ActivityBase implements View.OnClickListener, CommentMessageAdapter.CommentMessageItemListener, CommentMessageView {
	public static final String TAG = "ActivityCommentMessage";
	
	private RecyclerView commentList;
	
	private CommentMessageAdapter adapter;
	private LinearLayoutManager layoutManager;
	
	private ImageButton backButton;

	private View loadingLayout;
	private View noContentLayout;
	private View serveErrorLayout;
	private View netErrorLayout;

    private CommentMessagePresenter presenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_message);
		StatusBarUtil.initStatusBar(this);
		initViews();
        presenter = new CommentMessagePresenter(this);
        // Passes true for the first load; the retry taps on the error layouts pass false.
        presenter.loadData(true);
	}

    /**
     * 获取控件
     */
	private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        noContentLayout = findViewById(R.id.no_content_layout);
        serveErrorLayout = findViewById(R.id.serve_error_layout);
        netErrorLayout = findViewById(R.id.net_error_layout);
        // Registers the four full-page state layouts with the base class, whose hideAllStates this
        // class exposes to the presenter.
        super.setStateViews(loadingLayout, netErrorLayout, serveErrorLayout, noContentLayout);

        // Tapping either error layout retries the load through onClick.
        netErrorLayout.setOnClickListener(this);
        serveErrorLayout.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.ib_back_comment);
		backButton.setOnClickListener(this);

		initRecyclerView();
	}
	
	/**
	 * 设置评论列表
	 */
	private void initRecyclerView() {
		
		commentList = (RecyclerView) findViewById(R.id.rcyv_comment);
		
		layoutManager = new LinearLayoutManager(this);
		commentList.setLayoutManager(layoutManager);
		commentList.setHasFixedSize(true);
		commentList.setItemAnimator(new DefaultItemAnimator());
		
		adapter = new CommentMessageAdapter(this);
		adapter.setItemListener(this);
		commentList.setAdapter(adapter);

		commentList.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 接近列表底部时加载更多
				if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 6) {
					// With 20 items the condition holds once position 14 is the last visible one;
					// it is checked on every scroll event in that range, so loadMore can be called
					// many times in a row.
					presenter.loadMore();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_left2right,R.anim.activity_out_left2right);
	}

	@Override
	public void onClick(View v) {
        // Returns early when ClickUtil reports a fast click, so a quick second tap does nothing.
        if (ClickUtil.isFastClick()) {
            return;
        }
		switch (v.getId()) {
		case R.id.ib_back_comment:
            presenter.onBack();
			break;
            case R.id.net_error_layout:
            case R.id.serve_error_layout:
                presenter.loadData(false);
                break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {//登陆成功之后刷新列表
			GartelinUserInfoBean hkUserInfo = UserManager.getInstance().getUserInfo();
			// A result of 1 alone is not enough: the reload needs stored user info with a
			// non-empty session id.
			if (hkUserInfo != null && !TextUtils.isEmpty(hkUserInfo.getSessionId())) {
                presenter.loadData(true);
			}
		}
	}
	
	@Override
    public void onItemClick(View view, int position) {//点击评论条目，进入图片评论页面
        // Reads the row straight from the adapter's list, so position must be a valid index into
        // adapter.getData().
        String groupId = adapter.getData().get(position).album_id;
        String imgId = adapter.getData().get(position).image_id;

        Intent intent = new Intent(this, ActivityCommentImg.class);
        intent.putExtra("id", imgId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("noGroupTab", true);//没有自己的tab
        intent.putExtra("selectGroupTab", false);//不需要被选中
        intent.putExtra("fromMessage", true);//来自ActivityCommentMessage
        // Request code 1 routes this screen's result back to onActivityResult above.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);

        String messageId = adapter.getData().get(position).message_id;
        int type = adapter.getData().get(position).type;
        // Flag "1" marks the comment as read; markAsRead later clears new_comment on this row.
        presenter.markRead(messageId, type, "1", position);
    }

	@Override
	public void onUserClick(View view, int position) { 
		//点击用户，进入评论用户列表页面
		String groupId = adapter.getData().get(position).album_id;
		String imgId = adapter.getData().get(position).image_id;
		String commentId = adapter.getData().get(position).comment_id;

		Intent intent = new Intent(this, ActivityCommentUser.class);
		intent.putExtra("img_id", imgId);
		intent.putExtra("group_id", groupId);
		intent.putExtra("comment_id", commentId);
		intent.putExtra("top", 1);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);

        String messageId = adapter.getData().get(position).message_id;
        int type = adapter.getData().get(position).type;
        // Flag "2" makes markAsRead clear new_reply instead of new_comment.
        presenter.markRead(messageId, type, "2", position);
    }

    @Override
    public void markAsRead(int position, String flag) {
        // Result code 1 tells the screen that started this one that a message was marked read.
        setResult(1);
        // Any other flag leaves the row untouched. Example: a user-row click sends "2", so only
        // new_reply drops to 0 and just that row is redrawn.
        if ("1".equals(flag)) {
            adapter.getData().get(position).new_comment = 0;
            adapter.refreshItem(position);
        } else if ("2".equals(flag)) {
            adapter.getData().get(position).new_reply = 0;
            adapter.refreshItem(position);
        }
    }

    @Override
    public void setMessages(List<ResponseBeanMessageList.MessageBean> messageBeans, boolean clearData) {
        // Passes the presenter's choice about clearing existing rows straight through to the
        // adapter.
        adapter.setData(messageBeans, clearData);
    }

    @Override
    public int getItemCount() {
        // Lets the presenter see how many rows are already loaded.
        return adapter.getData().size();
    }

    @Override
    public void showToast(String content) {
        ToastUtils.showText(this, content);
    }

    @Override
    public void showToastById(int res) {
        ToastUtils.showTextRes(this, res);
    }

    @Override
    public void showLoading4() {
        // The loading, empty and server-error states here are shown by the adapter inside the
        // list, not by the full-page layouts registered in initViews.
        adapter.showLoading();
    }

    @Override
    public void showNoContent2() {
        adapter.showNoContent();
    }

    @Override
    public void showServerError() {
        adapter.showServerError();
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void hideAllStates() {
        super.hideAllStates();
    }
	
	
}
