/*
 * AsyncWork base carrying a context and a show-loading flag that starts true. Its prepare,
 * complete and cancel hooks are public no-ops for subclasses to override, and onWheelDialogCancel
 * returns false unless overridden.
 */
package com.cysanix.tcloud.agent.concorrent;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("ParserError")
public abstract class ShowLoadingViewAsyncWork extends AsyncWorkExecutor.AsyncWork {
	protected Context context;
	protected boolean isShowLoadingView;
	
	public ShowLoadingViewAsyncWork(Context context) {
		this.context = context;
		this.isShowLoadingView = true;
	}

	@Override
	public void onPrepare() {
	}
	
	@Override
	public void onComplete() {
	}
	
	@Override
	public void onCancel() {
	}
	
	public void setIsShowLoadingView(boolean isShowLoadingView) {
		this.isShowLoadingView = isShowLoadingView;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
	
	protected boolean onWheelDialogCancel() {
		return false;
	};
}
