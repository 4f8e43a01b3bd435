package com.valleren.industry2010.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.industry2010.model.GoodsCata;

import java.util.ArrayList;

/**
 * 三级分类列表,每行一个分类名
 */
public class ThirdCataAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodsCata> list;

	public ThirdCataAdapter(Context context, ArrayList<GoodsCata> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(list.get(position).getCataName());
		return convertView;
	}
}
