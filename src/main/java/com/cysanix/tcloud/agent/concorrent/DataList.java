/*
 * Vector-backed list of loaded items plus a separately set total count, used to tell whether more
 * items remain.
 */
package com.cysanix.tcloud.agent.concorrent;

import java.util.Vector;

public class DataList<T> {
	protected Vector<T> datas;
	protected int totalCount = 0;

	public DataList() {
		datas = new Vector<T>();
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// getter / setter
	// ---------------------------------------------------------------------------------------------------------------
	
	public int getCount() {
		return datas.size();
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException for an index outside 0 to getCount()-1.
	 */
	public T getAt(int index) { 
		return datas.get(index);
	}

	public boolean isEmpty() {
		return datas.size() == 0;	
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// public method
	// ---------------------------------------------------------------------------------------------------------------
	
	public void add(T data) {
		datas.add(data);
	}
	
	public void add(T[] datas) {
		for (T each : datas) {
			add(each);
		}
	}
	
	public void clear() {
		// Clearing also resets the total to zero.
		totalCount = 0;
		datas.clear();
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
		
	/**
	 * Example: 20 items held with a total of 50 gives true. An empty list gives false whatever the
	 * total.
	 */
	public boolean isMoreData() {
		return !isEmpty() && totalCount > datas.size();
	}
}
