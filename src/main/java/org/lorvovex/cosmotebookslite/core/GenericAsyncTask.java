/*
 * Runs a caller-supplied job on a background thread and passes its return value to a completion
 * callback, which AsyncTask calls on the UI thread.
 */
package org.lorvovex.cosmotebookslite.core;

import android.os.AsyncTask;

public class GenericAsyncTask extends AsyncTask<Object, Void, Object>{
	private OnAsyncJob onAsyncJob;
	private OnAsyncCompleted onAsyncCompleted;
	
	public GenericAsyncTask(OnAsyncJob onAsyncJob, OnAsyncCompleted onAsyncCompleted){
		this.onAsyncJob = onAsyncJob;
		this.onAsyncCompleted = onAsyncCompleted;
	}

	@Override
	protected Object doInBackground(Object... data) {
		// The callbacks are used without null checks, so both must be supplied to the constructor.
		return onAsyncJob.Job(data);
	}
	
	@Override
	protected void onPostExecute(Object data) {
		onAsyncCompleted.completed(data);
	}
}
