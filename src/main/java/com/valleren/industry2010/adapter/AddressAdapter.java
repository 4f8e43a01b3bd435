package com.valleren.industry2010.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.industry2010.model.ZoneInfo;

import java.util.List;

/**
 * 地区列表,每行一个地区名
 */
public class AddressAdapter extends BaseAdapter {
	private List<ZoneInfo> list;
	private Context context;

	public AddressAdapter(List<ZoneInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
		((TextView) convertView).setText(list.get(position).getZoneName());
		return convertView;
	}
}
