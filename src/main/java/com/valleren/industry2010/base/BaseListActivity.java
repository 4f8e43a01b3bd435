/*
 * Generic list-screen base over BaseActivity that turns Handler messages into list updates.
 * TYPE_FIRST replaces the data, TYPE_REFRESH adds items at the front, TYPE_MORE adds them at the
 * end, and NETWORK_ERROR shows a retry view or a toast. Subclasses must assign listView, loadView,
 * data and adapter before process runs, because process binds the adapter and each handler changes
 * data and notifies the adapter. getLastID supplies the boundary id for the next request.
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
 * 列表类的activity的父类
 */
public abstract class BaseListActivity<E> extends BaseActivity {
	protected XListView listView;
	protected LoadView loadView;
	protected List<E> data;
	protected BaseAdapter adapter;
	/**
	 * Page size: a page with at least this many items enables load-more.
	 */
	protected final int rowNum = 20;

	@Override
	protected void process(Bundle savedInstanceState) {
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message hides the loading overlay first. Unknown codes then fall through and are
		// still reported as handled.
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
			networkError(msg);
			break;
		}
		return true;
	}

	protected void first(Message msg) {
		List<? extends Object> tmps = (ArrayList<? extends Object>) msg.obj;
		if (tmps != null && tmps.size() > 0) {
			data.clear();
			data.addAll((List<E>) tmps);
			adapter.notifyDataSetChanged();
			listView.setRefreshTime();
			// A page of 20 items enables load-more; a page of 7 shows the first page was also the
			// last.
			if (tmps.size() >= rowNum) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		} else {
			// A null or empty first page keeps the old data and shows the no-data view.
			loadView.showNodataView();
		}
	}

	protected void refresh(Message msg) {
		listView.stopRefresh();
		listView.setRefreshTime();
		List<? extends Object> tmps = (ArrayList<? extends Object>) msg.obj;
		if (tmps != null && tmps.size() > 0) {
			// New items go to the front, which matches getLastID passing the first item's id for a
			// refresh.
			data.addAll(0, (List<E>) tmps);
			adapter.notifyDataSetChanged();
			// Checks the whole list, not this batch: 15 old items plus 6 new give 21 >= 20, which
			// turns load-more on. This method never turns it off.
			if (data.size() >= rowNum) {
				listView.setPullLoadEnable(true);
			}
		}
	}

	protected void loadMore(Message msg) {
		listView.stopLoadMore();
		List<? extends Object> tmps = (ArrayList<? extends Object>) msg.obj;
		if (tmps != null && tmps.size() > 0) {
			data.addAll((List<E>) tmps);
			adapter.notifyDataSetChanged();
			// A short page, for example 12 of 20, means the end was reached, so load-more is
			// hidden.
			if (tmps.size() < rowNum) {
				listView.setPullLoadEnable(false); // 隐藏加载按钮
			}
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	protected void networkError(Message msg) {
		listView.stopRefresh();
		listView.stopLoadMore();
		// msg.what is always NETWORK_ERROR when this runs, so only the empty-data check matters. With no
		// data a retry screen is shown, otherwise just a toast.
		if (msg.what == MessageCode.TYPE_REFRESH || (data == null || data.size() <= 0)) {
			// Clicking the retry view shows loading and asks the subclass to reload.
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
			// Refresh requests use the id of the first item and load-more requests use the id of
			// the last. An empty list gives 0 for both, and TYPE_FIRST or any unknown op also
			// gives 0.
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
