/*
 * Adapts a list of ZoneInfo to the platform's single-text row, showing each zone's name.
 */
package com.valleren.industry2010.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valleren.industry2010.model.ZoneInfo;

import java.util.List;

/**
 * 地区列表,每行一个地区名
 */
public class AddressAdapter extends ArrayAdapter<ZoneInfo> {

	public AddressAdapter(List<ZoneInfo> list, Context context) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView reuses rows and fills them with the item's toString. The zone name then
		// replaces that text.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getZoneName());
		return view;
	}
}
