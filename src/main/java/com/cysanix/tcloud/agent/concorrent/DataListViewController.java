/*
 * Ties a list or grid view to a DataList, the loader that fills it and the adaptor that shows it.
 * The constructor points the loader at the list, builds the adaptor and runs the init hook for the
 * view type. updateDataList then works on the UI thread and optionally clears selection and data.
 * It either runs the loader, whose completion listener refreshes the view, or refreshes at once.
 * Subclasses react through the empty hook methods.
 */
package com.cysanix.tcloud.agent.concorrent;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class DataListViewController<DataType, 
											 DataListType extends DataList<DataType>, 
											 DataListLoaderType extends DataListLoader<DataType, DataListType>, 
											 Adaptor extends DataListViewAdaptor<DataType>, 
											 ListViewType extends AbsListView> {
	private static final String TAG = DataListViewController.class.getSimpleName();
	
	protected Activity activity;
	protected DataListType dataList;
	protected DataListLoaderType dataListLoader;
	protected Adaptor adaptor;
	protected ListViewType listView;

 
	protected abstract Adaptor createListViewAdaptor(DataListType dataList);
	
	public DataListViewController(Activity activity, ListViewType listView, DataListType dataList, DataListLoaderType dataListLoader) {
		this.activity = activity;
		this.dataList = dataList;
		this.dataListLoader = dataListLoader;
		this.dataListLoader.setDataList(dataList);
		// Called from this constructor, so an override runs before the subclass's own fields are
		// initialized.
		this.adaptor = createListViewAdaptor(dataList);
		this.listView = listView;
		initListView();
	}	
	
	/**
	 * Throws ClassCastException when the view is a GridView. The selection methods rely on this
	 * cast, so they need a ListView.
	 */
	public ListView getListView() {
		return (ListView)listView;
	}
	
	public GridView getGridView() {
		return (GridView)listView;
	}

	public DataListType getDataList() {
		return dataList;
	}
	
	public DataListLoaderType getDataListLoader() {
		return dataListLoader;
	}
	
	public Adaptor getAdapter() {
		return adaptor;
	}
	
	public boolean isEmptyDataList() {
		return dataList.isEmpty();
	}

	public void setSelectMode(int selectMode) {
		getListView().setChoiceMode(selectMode);
		getListView().clearChoices();
		adaptor.notifyDataSetChanged();
	}
	
	public boolean isSelectMode() {
		return getListView().getChoiceMode() != ListView.CHOICE_MODE_NONE;
	}
	
	public boolean isSelected(int index) {
		return getListView().isItemChecked(index);
	}
	
	/**
	 * Returned positions include the header offset. With one header and three items, positions 1
	 * to 3 are checked and reported.
	 */
	public ArrayList<Integer> getSelectedItemIndexes() {
		
		final ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
		
		for (int i = 0; i < adaptor.getCount(); i++) {			
			final int selectedItemIndex = getItemPosition(i);
			
			if (getListView().isItemChecked(selectedItemIndex)) {
				selectedIndexes.add(selectedItemIndex);
			}
		}
		
		return selectedIndexes;
	}

	public void selectAll(boolean isCheckAll) {
		
		for (int i = 0; i < adaptor.getCount(); i++) {			
			getListView().setItemChecked(getItemPosition(i), isCheckAll);
		}
		adaptor.notifyDataSetChanged();
	}
	
	public void clearSelectIndex() {
		// Skipped for a GridView, so updateDataList can clear data there without the ListView
		// cast.
		if (listView instanceof ListView) {
			getListView().clearChoices();
		}
	}
	
	public void clearDataList() {
		dataList.clear();
		updateListView();
	}
	
	public void updateDataList() {		
		updateDataList(true, true, true, null);
	}
	
	public void updateDataList(DataListLoader.CompleteEventListener completeEventListener) {		
		updateDataList(true, true, true, completeEventListener);
	}
	
	public void updateDataList(boolean isShowFullScreenLoadingView, boolean isRequestDataLoad, boolean isClearDataList) {
		updateDataList(isShowFullScreenLoadingView, isRequestDataLoad, isClearDataList, null);
	}
	
	public void updateDataList(final boolean isShowFullScreenLoadingView, final boolean isRequestDataLoad, final boolean isClearDataList, final DataListLoader.CompleteEventListener completeEventListener) {
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onPrepareUpdateDataList(dataListLoader);
				
				// Refreshes the view and runs the hooks before the caller's listener, which
				// receives the loader.
				final DataListLoader.CompleteEventListener thisCompleteEventListener = new DataListLoader.CompleteEventListener() {
					
					@Override
					public <T> void completeFillDataList(T dataListLoader) {
						updateListView();
						onCompleteUpdateDataList();
						
						if (completeEventListener != null) {
							completeEventListener.completeFillDataList(dataListLoader);
						}
					}
				}; 
				
				if (isClearDataList) {
					clearSelectIndex();		// 선택 목록을 해제
					clearDataList();
				}
				
				// execute first removes any still-queued run of this loader, so repeated updates
				// before it starts queue only one load. The listener set here replaces the
				// previous one.
				if (isRequestDataLoad) {
					dataListLoader.setCompleteEventListener(thisCompleteEventListener);
					dataListLoader.execute();
				} else {
					updateListView();
					
					onCompleteUpdateDataList();
				}
			}
		});
	}
	
	public void updateListView() {
		
		// The adapter is attached lazily on the first refresh. This touches the view directly, so
		// callers must be on the UI thread.
		if (listView.getAdapter() == null) {
			listView.setAdapter(adaptor);
		} else {
			adaptor.notifyDataSetChanged();
		}
		
		// onUpdateListView is posted after the adapter change, or run at once when already on the
		// UI thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onUpdateListView();
			}
		});
	}
	
	public void cancelUpdateList() {
		dataListLoader.cancel();
	}
	
	private void initListView() {
		if (listView instanceof ListView) {
			onInitListView(getListView());		
		} else {
			onInitGridView(getGridView());
		}
	}
	
	/**
	 * Shifts an adaptor position past the ListView's header views.
	 */
	protected int getItemPosition(int position) {
		return getListView().getHeaderViewsCount() + position;		
	}

	protected void onInitGridView(GridView gridView) {};
	protected void onInitListView(ListView listView) {};
	protected void onPrepareUpdateDataList(DataListLoader<DataType, DataListType> dataListLoader) {};
	protected void onCompleteUpdateDataList() {};
	protected void onUpdateListView() {};
	
}
