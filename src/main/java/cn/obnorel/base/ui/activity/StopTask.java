/*
 * Calls host.stopTask with the stored key on the AsyncTask worker thread; onPreExecute adds
 * nothing to the superclass, and the result is always null.
 */
package cn.obnorel.base.ui.activity;

import android.os.AsyncTask;

final class StopTask extends AsyncTask<Object, Object, Object> {
    private String taskKey = "";
    final TaskMessenger host;

    public StopTask(TaskMessenger host, String taskKey) {
        this.host = host;
        this.taskKey = taskKey;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object[] arg0) {
        host.stopTask(taskKey);
        return null;
    }

}
