/*
 * Subclass of RegisterActivity that sets the activity_register layout, binds the nine view fields
 * and two click handlers, and then calls initData. submitRegistration is moved onto
 * BackgroundExecutor so the register request runs off the UI thread. onCreate puts this instance's
 * OnViewChangedNotifier in place around super.onCreate so restoreState can register the activity,
 * and each setContentView overload fires onViewChanged.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.request.PushBindRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_ extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * restoreState registers this activity with it as listener; every setContentView overload
     * notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static RegisterActivityBuilder builderFor(Context context) {
        return new RegisterActivityBuilder(context);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Has this effect only while onCreate has installed onViewChangedNotifier_ as the current
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void submitRegistration(final PushBindRequest request) {
        // Queued with no delay; the base method only calls request.register, and the
        // RegisterCallback in the request handles the reply.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                RegisterActivity_.super.submitRegistration(request);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another class at that id causes a ClassCastException at the
        // assignment in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is read from the current layout by id; initData and onSubmitClick rely on
        // these being set.
        registerSection = ((LinearLayout) hasViews.internalFindViewById(R.id.register_section));
        submitButton = ((Button) hasViews.internalFindViewById(R.id.btn_register_submit));
        phoneInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_register_phone));
        skipView = ((TextView) hasViews.internalFindViewById(R.id.tv_register_skip));
        passwordToggle = ((TextView) hasViews.internalFindViewById(R.id.tv_register_passoword_toggle));
        registerDivider = hasViews.internalFindViewById(R.id.register_div);
        nicknameInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_register_nickname));
        passwordPlainInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_register_password_plain));
        passwordMaskedInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_register_password_masked));
        {
            View view = hasViews.internalFindViewById(R.id.tv_register_passoword_toggle);
            // Listeners are attached only when the view exists in the layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        RegisterActivity_.this.togglePasswordVisibility();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_register_submit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        RegisterActivity_.this.onSubmitClick();
                    }
                });
            }
        }
        // initData runs after binding because it reads and changes these views.
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate, so registration is limited
        // to this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_register);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the content is set so lookups find the new views.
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
