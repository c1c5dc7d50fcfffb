package com.quanenix.lib.utils;

/**
 * The same task as AsyncTaskBase under another name.
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTaskBase<Params, Progress, Result> {
}
