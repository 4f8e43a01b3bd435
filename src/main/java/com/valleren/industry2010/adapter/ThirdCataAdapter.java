/*
 * Adapts GoodsCata categories to single-text rows, showing each category's name.
 */
package com.valleren.industry2010.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valleren.industry2010.model.GoodsCata;

import java.util.ArrayList;

/**
 * 三级分类列表,每行一个分类名
 */
public class ThirdCataAdapter extends ArrayAdapter<GoodsCata> {

	public ThirdCataAdapter(Context context, ArrayList<GoodsCata> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled row from super.getView first holds the item's toString, and the category
		// name then overwrites it.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getCataName());
		return view;
	}
}
