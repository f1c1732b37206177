/*
 * AsyncTask whose pre- and post-execute steps forward to optional delegates, so callers can hook
 * them without subclassing. AsyncTask calls both on the UI thread, and a delegate left null is
 * skipped. Delegates should be set before execute so that the pre hook sees them.
 */
package com.cysanix.tcloud.agent.concorrent;

import android.os.AsyncTask;

public abstract class AsyncTask2<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private PreExecuteDelegate		preExecuteDelegate;
	private PostExecuteDelegate<Result>  postExecuteDelegate;
	
	public static interface PreExecuteDelegate {		
		public void onPreExecute();
	}
	
	public static interface PostExecuteDelegate<Result> {
		public void onPostExecute(Result result);
	}
	
	public void setPreExecuteDelegate(PreExecuteDelegate preExecuteDelegate) {
		this.preExecuteDelegate = preExecuteDelegate;
	}
	
	public void setPostExecuteDelegate(PostExecuteDelegate<Result> postExecuteDelegate) {
		this.postExecuteDelegate = postExecuteDelegate;
	}
	
	@Override
	protected void onPreExecute() {
		if (preExecuteDelegate != null) {
			preExecuteDelegate.onPreExecute();
		}
	}
	
	@Override
	protected void onPostExecute(Result result) {
		if (postExecuteDelegate != null) {
			postExecuteDelegate.onPostExecute(result);
		}
	}
}
