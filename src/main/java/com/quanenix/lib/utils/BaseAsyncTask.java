package com.quanenix.lib.utils;

/**
 * AsyncTaskBase under other hook names: onPrepare, runInBackground, onComplete and startTask.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTaskBase<Params, Progress, Result> {

    protected void onPrepare() {
    }

    protected abstract Result runInBackground(Params... params);

    protected void onComplete(Result result) {
    }

    @SafeVarargs
    public final void startTask(Params... params) {
        execute(params);
    }

    @Override
    protected final void onPreExecute() {
        onPrepare();
    }

    @Override
    protected final Result doInBackground(Params... params) {
        return runInBackground(params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        onComplete(result);
    }
}
