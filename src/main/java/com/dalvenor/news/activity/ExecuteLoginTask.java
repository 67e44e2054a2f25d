/*
 * Holds the login activity and a PushBindRequest, and passes both to
 * LoginActivity_.callSuperExecuteLogin when the BackgroundExecutor runs it. id, delay and serial
 * go unchanged to the base Task.
 */
package com.dalvenor.news.activity;

import com.dalvenor.news.request.PushBindRequest;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs the login screen's executeLogin in the background.
 */
class ExecuteLoginTask extends BackgroundExecutor.Task {
    private final LoginActivity_ activity;
    private final PushBindRequest request;

    ExecuteLoginTask(LoginActivity_ activity, String id, long delay, String serial, PushBindRequest request) {
        super(id, delay, serial);
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void execute() {
        LoginActivity_.callSuperExecuteLogin(activity, request);
    }
}
