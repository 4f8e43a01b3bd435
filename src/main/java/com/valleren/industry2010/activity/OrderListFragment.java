/*
 * Lists the signed-in member's orders, with a first load, pull-to-refresh and load-more paging.
 * Every operation goes through getData, which calls the order-list API. getData then posts the
 * parsed OrderInfo list to the base class handler, using the operation code as the message what,
 * and any failure posts NETWORK_ERROR. initPageView creates listView, loadView, data and adapter,
 * which the listener setup and process then use.
 */
package com.valleren.industry2010.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.XListView;
import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseListFragment;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.OrderInfo;
import com.valleren.industry2010.widget.LoadView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 会员的订单列表
 */
public class OrderListFragment extends BaseListFragment<OrderInfo> {

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_order_list;
	}

	@Override
	protected void initPageView(ViewGroup viewGroup) {
		((TextView) viewGroup.findViewById(R.id.title)).setText(getArguments().getString("modularName"));
		listView = (XListView) viewGroup.findViewById(R.id.listView);
		loadView = (LoadView) viewGroup.findViewById(R.id.loadView);
		data = new ArrayList<OrderInfo>();
		// The adapter overwrites order_desc after super.getView, so the item's toString is never
		// left on screen; the price gets a yuan sign prefix.
		adapter = new ArrayAdapter<OrderInfo>(context, R.layout.ind_order_item, R.id.order_desc, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				OrderInfo order = getItem(position);
				((TextView) view.findViewById(R.id.order_desc)).setText(order.getOrderDesc());
				((TextView) view.findViewById(R.id.order_price)).setText("￥" + order.getTotalPrice());
				return view;
			}
		};
	}

	@Override
	protected void initPageViewListener() {
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(MessageCode.TYPE_REFRESH);
			}

			@Override
			public void onLoadMore() {
				getData(MessageCode.TYPE_MORE);
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);
		loadView.loading();
		getData(MessageCode.TYPE_FIRST);
	}

	/**
	 * op: 0 初始化, -1 刷新, 1 更多
	 */
	private void getData(final int op) {
		// Refresh passes 1 as the second argument and the other ops pass 0. getLastID(op) comes
		// from the base class and is cast to int, and the member ID is sent as a string.
		api.getOrderList(rowNum, op == MessageCode.TYPE_REFRESH ? 1 : 0, (int) getLastID(op), String.valueOf(application.getMemberID()), -1,
				new RequestListener() {
					@Override
					public void onComplete(String response) {
						try {
							// A body without an orderList array throws JSONException and ends as a
							// network error.
							JSONArray array = new JSONObject(response).getJSONArray("orderList");
							ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
							for (int i = 0; i < array.length(); i++) {
								list.add(new OrderInfo(array.getJSONObject(i)));
							}
							// The op itself becomes the message what. An empty orderList array
							// yields an empty list, not an error.
							handler.obtainMessage(op, list).sendToTarget();
						} catch (JSONException e) {
							handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
						}
					}

					@Override
					public void onError(TixaException e) {
						handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
					}

					@Override
					public void onIOException(IOException e) {
						handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
					}
				});
	}

	@Override
	protected void reloadData() {
		getData(MessageCode.TYPE_FIRST);
	}

	@Override
	protected long getId(OrderInfo item) {
		return item.getId();
	}
}
