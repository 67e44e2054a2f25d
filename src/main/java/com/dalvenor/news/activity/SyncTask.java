package com.dalvenor.news.activity;

import android.os.AsyncTask;

/**
 * A sync asked for again within seconds of the last one: the list is only read again from the database.
 */
class SyncTask extends AsyncTask<String, Void, Void> {
    private final CollectListActivity activity;

    SyncTask(CollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        SyncCallback.reload(activity);
        activity.loadingDialog.dismiss();
    }
}
