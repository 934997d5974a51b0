package com.obravia.android.core.util;

import android.os.AsyncTask;

/**
 * An AsyncTask that can be run on the thread pool, next to the tasks that execute() runs one at a
 * time.
 */
@SuppressWarnings("deprecation")
public abstract class ObraviaAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeByForce(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
