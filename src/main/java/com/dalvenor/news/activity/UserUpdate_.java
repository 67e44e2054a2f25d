/*
 * Extends UserUpdate by binding its profile rows, attaching a click listener to each row, and
 * choosing which thread the parent's work runs on. onCreate registers this object with
 * viewNotifier and sets the layout, which fires onViewChanged to fill the fields and then call
 * initViews. loadUserFromDb and bindUserInfo run the parent methods through BackgroundExecutor.
 * refreshViews posts the parent method to the main looper, so background work can call
 * refreshViews and the views still update on the UI thread.
 */
package com.dalvenor.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.model.UserInfo;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.view.CircleImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserUpdate_ extends UserUpdate implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
	 * calls refreshViews.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns a UserUpdateIntentBuilder bound to the given fragment.
	 */
	public static UserUpdateIntentBuilder createBuilder(
			Fragment fragment) {
		return new UserUpdateIntentBuilder(fragment);
	}

	private void initFromBundle(Bundle bundle) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void bindUserInfo(final PushBindRequest request,
			final UserInfo userInfo) {
		// Runs the parent's bindUserInfo off the main thread; the parameters are final so the task
		// can capture them.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				UserUpdate_.super.bindUserInfo(request, userInfo);
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		this.nicknameRow = (RelativeLayout) finder
				.internalFindViewById(R.id.update_nickname_row);
		this.areaRow = (RelativeLayout) finder.internalFindViewById(R.id.update_area_row);
		this.avatarView = (CircleImageView) finder
				.internalFindViewById(R.id.update_avatar);
		this.avatarRow = (RelativeLayout) finder
				.internalFindViewById(R.id.update_avatar_row);
		this.phoneView = (TextView) finder.internalFindViewById(R.id.update_phone);
		this.phoneRow = (RelativeLayout) finder.internalFindViewById(R.id.update_phone_row);
		this.sexRow = (RelativeLayout) finder.internalFindViewById(R.id.update_sex_row);
		this.passwordRow = (RelativeLayout) finder
				.internalFindViewById(R.id.update_password_row);
		this.sexView = (TextView) finder.internalFindViewById(R.id.update_sex);
		this.passwordLabel = (TextView) finder.internalFindViewById(R.id.update_password_label);
		this.areaView = (TextView) finder.internalFindViewById(R.id.update_area);
		this.emailRow = (RelativeLayout) finder
				.internalFindViewById(R.id.update_email_row);
		this.nicknameView = (TextView) finder.internalFindViewById(R.id.update_nickname);
		this.emailView = (TextView) finder.internalFindViewById(R.id.update_email);
		// Each row is looked up again by the same id its field used above. A listener is attached
		// only when that view exists, and each listener is given this activity.
		View view_chooseAvatar = finder.internalFindViewById(R.id.update_avatar_row);
		if (view_chooseAvatar != null) {
			view_chooseAvatar.setOnClickListener(new UserUpdateAvatarClickListener(this));
		}
		View view_changeNickname = finder.internalFindViewById(R.id.update_nickname_row);
		if (view_changeNickname != null) {
			view_changeNickname.setOnClickListener(new UserUpdateNicknameClickListener(this));
		}
		View view_changePassword = finder.internalFindViewById(R.id.update_password_row);
		if (view_changePassword != null) {
			view_changePassword.setOnClickListener(new UserUpdatePasswordClickListener(this));
		}
		View view_changePhone = finder.internalFindViewById(R.id.update_phone_row);
		if (view_changePhone != null) {
			view_changePhone.setOnClickListener(new UserUpdatePhoneClickListener(this));
		}
		View view_changeEmail = finder.internalFindViewById(R.id.update_email_row);
		if (view_changeEmail != null) {
			view_changeEmail.setOnClickListener(new UserUpdateEmailClickListener(this));
		}
		View view_changeSex = finder.internalFindViewById(R.id.update_sex_row);
		if (view_changeSex != null) {
			view_changeSex.setOnClickListener(new UserUpdateSexClickListener(this));
		}
		View view_changeArea = finder.internalFindViewById(R.id.update_area_row);
		if (view_changeArea != null) {
			view_changeArea.setOnClickListener(new UserUpdateAreaClickListener(this));
		}
		// Runs after every field and listener is set, so initViews sees the bound views.
		initViews();
	}

	@Override
	public void loadUserFromDb() {
		// Runs the parent's database load on a background thread instead of the caller's thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				UserUpdate_.super.loadUserFromDb();
			}
		});
	}

	@Override
	public void refreshViews() {
		// Always defers the parent's refreshViews to the UI thread, even when called from the main
		// thread itself.
		handler.post(new Runnable() {

			@Override
			public void run() {
				UserUpdate_.super.refreshViews();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this instance's notifier so that initFromBundle registers into it, then
		// restores the old one after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(this.viewNotifier);
		initFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout fires notifyViewChanged and so runs onViewChanged; the other
		// overloads below do the same.
		setContentView(R.layout.activity_user_update);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.viewNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.viewNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.viewNotifier.notifyViewChanged(this);
	}

}
