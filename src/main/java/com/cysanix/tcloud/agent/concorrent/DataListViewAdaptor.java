/*
 * BaseAdapter that reads its count and items from a DataList and uses each item's position as its
 * id.
 */
package com.cysanix.tcloud.agent.concorrent;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class DataListViewAdaptor<T> extends BaseAdapter {
	private Context context;
	private DataList<T> dataList;
	
	public DataListViewAdaptor(Context context, DataList<T> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	public void setDataList(DataList<T> dataList) {
		// The old list is cleared before it is replaced, which also empties it for any other
		// holder of the same instance.
		if (this.dataList != null) {
			this.dataList.clear();
			this.dataList = null;
		}
		
		this.dataList = dataList;
	}
	
	public Context getContext() {
		return context;
	}
	
	@Override
	public int getCount() {
		return dataList.getCount();
	}

	@Override
	public T getItem(int position) {
		return dataList.getAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
