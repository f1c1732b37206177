/*
 * Cursor over a DataList that moves forward or back and clamps at both ends instead of throwing. A
 * move can be read directly, or handed to an optional listener through asyncNext and asyncPrev,
 * which call it at once on the calling thread.
 */
package com.cysanix.tcloud.agent.concorrent;

public class DataListIterator<T> implements ListIterator<T> {
	private DataList<T> dataList;
	private int currentPosition;
	private IterationEventListener<T> eventListener;
	
	public static interface IterationEventListener<T> {
		public void completeLoadData(T data);
	}
	
	public DataListIterator(DataList<T> dataList) {
		this.dataList = dataList;
		currentPosition = 0;
		eventListener = null;
	}
	
	public void setIterationEventListener(IterationEventListener<T> eventListener) {
		this.eventListener = eventListener;		
	}

	public IterationEventListener<T> getIterationEventListener() {
		return this.eventListener;		
	}
	
	public DataList<T> getDataList() {
		return dataList;
	}
	
	@Override
	public void start(int startPosition) {
		// No bounds check is made; a position past the end makes current return null.
		currentPosition = startPosition;		
	}
	
	@Override
	public boolean hasNext() {
		// The cursor starts at 0, so with three items the first next returns index 1. hasNext
		// turns false once the cursor reaches 2.
		return !dataList.isEmpty() && nextPosition() < dataList.getCount();
	}
		
	@Override
	public T next() {
		// At the last index the cursor stays put and the same item is returned again.
		return dataList.getAt(incrementPosition());
	}

	@Override
	public void remove() {
		throw new RuntimeException("Unsupport Method, can not use this method");
	}

	@Override
	public T prev() {
		// At index 0 the cursor stays at 0 and item 0 is returned again.
		return dataList.getAt(decrementPosition());
	}
	
	@Override
	public T current() {
		return dataList.getCount() <= currentPosition ? null : dataList.getAt(currentPosition);
	}
	
	/** 다음 리스트 아이템을 리스너로 전달한다. */
	public void asyncNext() {
		// Without a listener the cursor does not move.
		if (eventListener != null) {
			eventListener.completeLoadData(next());
		}
	}

	/** 이전 리스트 아이템을 리스너로 전달한다. */	
	public void asyncPrev() {
		if (eventListener != null) {
			eventListener.completeLoadData(prev());
		}
	}

	private int nextPosition() {
		return currentPosition + 1;
	}
	
	private int incrementPosition() {
		if (currentPosition < dataList.getCount() - 1) {
			currentPosition++;
		}
		
		return currentPosition;
	}
	
	private int decrementPosition() {
		if (currentPosition > 0) {
			currentPosition--;
		}
		
		return currentPosition;		
	}
	
	protected void occurEventLoadComplete(T data) {
		if (eventListener != null) {
			eventListener.completeLoadData(data);
		}
	}
	
	public T getAt(int index) {
		return dataList.getAt(index);
	}
	
	public int getCurrentIndex() {
		return currentPosition;
	}
}
