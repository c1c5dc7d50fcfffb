package com.quanenix.lib.utils;

import android.os.AsyncTask;

/**
 * Background task with the AsyncTask hooks: onPreExecute, doInBackground, onProgressUpdate and
 * onPostExecute.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
