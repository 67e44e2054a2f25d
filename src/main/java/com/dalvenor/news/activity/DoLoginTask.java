/*
 * Wraps a call to LoginActivity_.callSuperDoLogin as a BackgroundExecutor task; id, delay and
 * serial are passed unchanged to the base Task.
 */
package com.dalvenor.news.activity;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs the login screen's doLogin in the background.
 */
class DoLoginTask extends BackgroundExecutor.Task {
    private final LoginActivity_ activity;

    DoLoginTask(LoginActivity_ activity, String id, long delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        LoginActivity_.callSuperDoLogin(activity);
    }
}
