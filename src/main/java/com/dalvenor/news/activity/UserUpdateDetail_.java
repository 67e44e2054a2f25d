/*
 * Extends UserUpdateDetail by binding its views and click handlers, starting it, and moving the
 * update request off the main thread. onCreate registers this object with its own notifier and
 * then sets the layout. Setting the layout fires onViewChanged, which looks up each view by id,
 * wires the clear and toggle clicks, and calls loadIntentData. submitUpdate hands the parent's
 * request call to BackgroundExecutor.
 */
package com.dalvenor.news.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.request.PushBindRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserUpdateDetail_ extends UserUpdateDetail implements HasViews,
		OnViewChangedListener {

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	/**
	 * Registers with whichever notifier is current; onCreate has just swapped in viewNotifier, so
	 * the registration lands there.
	 */
	private void initFromBundle(Bundle bundle) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void submitUpdate(final PushBindRequest request) {
		// Runs the parent's request call as a background task with no delay, so the save tap does
		// not block the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				UserUpdateDetail_.super.submitUpdate(request);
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
		this.visiblePasswordInput = (EditText) finder
				.internalFindViewById(R.id.edittext_password);
		this.inputField = (EditText) finder.internalFindViewById(R.id.update_detail_input);
		this.passwordToggle = (TextView) finder.internalFindViewById(R.id.tv_password_toggle);
		this.passwordRow = finder.internalFindViewById(R.id.update_detail_password_row);
		this.clearButton = (ImageView) finder.internalFindViewById(R.id.update_detail_clear);
		this.hiddenPasswordInput = (EditText) finder
				.internalFindViewById(R.id.edittext_password_hidden);
		this.passwordLayout = (LinearLayout) finder.internalFindViewById(R.id.update_detail_password_layout);
		// Uses the same id as clearButton; the null check skips the wiring when the layout has no
		// such view.
		View view_clearInput = finder.internalFindViewById(R.id.update_detail_clear);
		if (view_clearInput != null) {
			view_clearInput.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					clearInput();
				}
			});
		}
		View view_togglePasswordVisibility = finder.internalFindViewById(R.id.tv_password_toggle);
		if (view_togglePasswordVisibility != null) {
			view_togglePasswordVisibility
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							togglePasswordVisibility();
						}
					});
		}
		// Must run last, because loadIntentData fills and shows the views bound above.
		loadIntentData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous notifier is put back right after super.onCreate, so later registrations
		// elsewhere do not land in this instance's notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(this.viewNotifier);
		initFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Every setContentView overload calls notifyViewChanged, which runs onViewChanged; setting
		// the content again therefore rebinds the views and reloads the intent data.
		setContentView(R.layout.activity_user_update_detail);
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
