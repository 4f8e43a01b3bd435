/*
 * Fragment version of BaseListActivity with the same message-to-list flow: first replaces the
 * data, refresh adds at the front, loadMore adds at the end, and each call notifies the adapter
 * that the subclass must assign before process. In this version rowNum is a plain field, so a
 * subclass can change the page size used by the load-more checks. networkError takes no message
 * here and chooses the retry view only on whether data is empty.
 */
package com.valleren.industry2010.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.valleren.framework.util.T;
import com.valleren.framework.widget.XListView;
import com.valleren.industry2010.R;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.widget.LoadView;

import java.util.ArrayList;
import java.util.List;

/**
 *  列表Fragment父类
 */
public abstract class BaseListFragment<E> extends BaseFragment {
	protected XListView listView;
	protected LoadView loadView;

	protected List<E> data;
	protected BaseAdapter adapter;
	/**
	 * first, refresh and loadMore compare against this value, so a subclass that changes it should
	 * do so before the first message arrives.
	 */
	protected int rowNum = 20;

	@Override
	protected void process(Bundle savedInstanceState) {
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The overlay is closed for every code, and unknown codes still return true.
		loadView.close();
		switch (msg.what) {
		case MessageCode.TYPE_REFRESH: // 刷新
			refresh(msg);
			break;
		case MessageCode.TYPE_FIRST: // 初始化数据
			first(msg);
			break;
		case MessageCode.TYPE_MORE: // 更多
			loadMore(msg);
			break;
		case MessageCode.NETWORK_ERROR:
			networkError();
			break;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	protected void first(Message msg) {
		List<? extends Object> tmps = (ArrayList<? extends Object>) msg.obj;
		if (tmps != null && tmps.size() > 0) {
			data.clear();
			data.addAll((List<E>) tmps);
			adapter.notifyDataSetChanged();
			listView.setRefreshTime();
			// For example, 20 or more items enable load-more and 7 disable it.
			if (tmps.size() >= rowNum) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		} else {
			loadView.showNodataView();
		}
	}

	@SuppressWarnings("unchecked")
	protected void refresh(Message msg) {
		listView.stopRefresh();
		listView.setRefreshTime();
		List<? extends Object> tmps = (ArrayList<? extends Object>) msg.obj;
		if (tmps != null && tmps.size() > 0) {
			// New items are added at the front, matching the first-item id that getLastID returns
			// for a refresh.
			data.addAll(0, (List<E>) tmps);
			adapter.notifyDataSetChanged();
			if (data.size() >= rowNum) {
				listView.setPullLoadEnable(true);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void loadMore(Message msg) {
		listView.stopLoadMore();
		List<? extends Object> tmps = (ArrayList<? extends Object>) msg.obj;
		if (tmps != null && tmps.size() > 0) {
			data.addAll((List<E>) tmps);
			adapter.notifyDataSetChanged();
			// A batch smaller than rowNum marks the end of the list.
			if (tmps.size() < rowNum) {
				listView.setPullLoadEnable(false); // 隐藏加载按钮
			}
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	protected void networkError() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Shows the retry screen only when nothing is displayed yet. Otherwise a failed refresh or
		// load-more keeps the current list and only shows a toast.
		if (data == null || data.size() <= 0) {
			loadView.noNetWork(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadView.loading();
					reloadData();
				}
			});
		} else {
			T.shortT(context, R.string.no_network);
		}
	}

	/**
	 * 当数据出现错误等状况需要重新加载数据时调用此函数
	 */
	protected abstract void reloadData();

	/**
	 * 获取单条数据的id
	 */
	protected abstract long getId(E item);

	/**
	 * 获得第一个id和最后一个id,刷新获取第一个id,更多获取最后一个id,初始化获取id为0
	 */
	protected long getLastID(int op) {
		long firstId = 0, lastId = 0;
		if (data != null && data.size() > 0) {
			// Boundary ids come from the ends of the list; an empty list leaves both at 0.
			firstId = getId(data.get(0));
			lastId = getId(data.get(data.size() - 1));
		}

		long id = 0;
		switch (op) {
		case MessageCode.TYPE_MORE: // 更多
			id = lastId;
			break;
		case MessageCode.TYPE_REFRESH: // 刷新
			id = firstId;
			break;
		case MessageCode.TYPE_FIRST: // 初始化id为0
			break;
		}
		return id;
	}

}
