/*
 * AsyncWork that fills a DataList on the executor's background thread. Then, on the main thread,
 * it notifies one listener and clears its loading flag. onFillDataList receives whatever list was
 * set through the constructor or setDataList; the one-argument constructor leaves it null.
 */
package com.cysanix.tcloud.agent.concorrent;

import android.content.Context;

public abstract class DataListLoader<T, DataListType extends DataList<T>> extends
		ShowLoadingViewAsyncWork {
	protected DataListType dataList;
	private boolean isLoading;
	private CompleteEventListener completeEventListener;
	
	public static interface CompleteEventListener {
		public <T> void completeFillDataList(T dataListLoader);
	}

	public DataListLoader(Context context) {
		this(context, null);
	}

	public DataListLoader(Context context, DataListType dataList) {
		super(context);
		this.dataList = dataList;
		isLoading = false;
	}

	public void setDataList(DataListType dataList) {
		this.dataList = dataList;
	}

	public DataListType getDataList() {
		return dataList;
	}

	public void setCompleteEventListener(
			CompleteEventListener completeEventListener) {
		this.completeEventListener = completeEventListener;
	}
	
	public boolean isLoading() {
		return this.isLoading;
	}

	public boolean isNotLoading() {
		return !isLoading();
	}
	
	@Override
	public void doBackgroundWork() {
		// Set on the background thread, so isLoading reads true from the start of the fill until
		// onComplete runs.
		isLoading = true;
		onFillDataList(dataList);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		// The listener runs before isLoading is cleared, so inside the callback the loader still
		// reports loading.
		occurredEventCompleteLoad();
		
		isLoading = false;
	}

	/** 비동기 데이터 불러오기가 완료시 발생하는 이벤트 */
	protected void occurredEventCompleteLoad() {
		if (completeEventListener != null) {
			completeEventListener.completeFillDataList(this);
		}
	}
	
	protected abstract void onFillDataList(DataListType dataList);
}
