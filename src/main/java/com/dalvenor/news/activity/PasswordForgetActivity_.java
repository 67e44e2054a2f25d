/*
 * Subclass of PasswordForgetActivity that sets the layout, binds the view fields and click
 * handlers, and moves methods onto the right thread. startCountdown, requestPasswordReset and
 * sendSms are handed to BackgroundExecutor, while updateCodeButton and onSmsSent are posted
 * through a main-looper Handler, so the base class's sleeping loop and network call stay off the
 * UI thread and its view changes land on it. onCreate installs this instance's
 * OnViewChangedNotifier around super.onCreate, then setContentView triggers onViewChanged, which
 * binds the views and finally calls loadConfig.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.request.PushBindRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordForgetActivity_ extends PasswordForgetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * restoreState registers this activity with it as listener; each setContentView overload
     * notifies it so the views are bound again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler mainHandler;

    public PasswordForgetActivity_() {
        // Bound to the main looper at construction, so posted runnables run on the UI thread
        // whichever thread calls the wrapper.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static PasswordForgetActivityBuilder builderFor(Context context) {
        return new PasswordForgetActivityBuilder(context);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Runs while onViewChangedNotifier_ is the installed notifier, so this registration
        // attaches the activity to its own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void startCountdown(final Context context, final long startTime) {
        // Queued on BackgroundExecutor with no delay, so the base countdown's sleep loop blocks an
        // executor thread instead of the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                PasswordForgetActivity_.super.startCountdown(context, startTime);
            }
        });
    }

    @Override
    public void requestPasswordReset(final PushBindRequest request, final String userPhone, final String userPass) {
        // Same pattern: the reset request is issued away from the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                PasswordForgetActivity_.super.requestPasswordReset(request, userPhone, userPass);
            }
        });
    }

    @Override
    public void sendSms(final String userPhone) {
        // The base sendSms does its HTTP post and XML parsing on the executor; its call to
        // onSmsSent returns through mainHandler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                PasswordForgetActivity_.super.sendSms(userPhone);
            }
        });
    }

    @Override
    public void updateCodeButton(final String message, final boolean clickable) {
        // Posted even when the caller is already on the main thread, so the label changes in a
        // later message rather than immediately.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PasswordForgetActivity_.super.updateCodeButton(message, clickable);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another class at that id throws ClassCastException where the
        // result is assigned in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is read from the current layout by id; the base class methods use these
        // fields directly.
        passwordToggle = ((TextView) hasViews.internalFindViewById(R.id.tv_register_passoword_toggle));
        codeInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_code));
        phoneInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_register_phone));
        passwordMaskedInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_register_password_masked));
        passwordPlainInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_register_password_plain));
        getCodeView = ((TextView) hasViews.internalFindViewById(R.id.tv_forget_password_getcode));
        submitButton = ((Button) hasViews.internalFindViewById(R.id.btn_forget_password_submit));
        {
            View view = hasViews.internalFindViewById(R.id.btn_forget_password_submit);
            // Listeners are attached only to views that exist; submit, the toggle and the code
            // button go to onSubmitClick, togglePasswordVisibility and onGetCodeClick.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        PasswordForgetActivity_.this.onSubmitClick();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_register_passoword_toggle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        PasswordForgetActivity_.this.togglePasswordVisibility();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_forget_password_getcode);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        PasswordForgetActivity_.this.onGetCodeClick();
                    }
                });
            }
        }
        // Runs last so setupActionBar and the countdown started by loadConfig find bound views,
        // including getCodeView.
        loadConfig();
    }

    @Override
    public void onSmsSent(final boolean success) {
        // Carries the send result from the executor back to the UI thread before the base
        // onSmsSent touches views and the dialog.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PasswordForgetActivity_.super.onSmsSent(success);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back right after super.onCreate, so only registrations made
        // in this window go to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the swap; the overridden setContentView still notifies
        // onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_password_forget);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the superclass has installed the content, so lookups find
        // the new views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
