/*
 * Shows LocSet addresses in a selectable list and marks a chosen row with a check icon and
 * highlight colour. The loc string and the isShow flag set the mode: loc "-1" hides every check,
 * isShow true marks the row whose address equals loc, and isShow false marks rows whose own
 * isChange flag is set. Rows reuse their child views through a ViewHolder kept in the view tag.
 */
package com.valleren.industry2010.anything.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.LocSet;

import java.util.ArrayList;

public class LocSetAdapter extends ArrayAdapter<LocSet> {

	private ViewHolder holder;
	private ArrayList<LocSet> list;
	private Context context;
	private String loc;
	/**
	 * Defaults to false, so until setShow(true) is called rows are marked by their isChange flag
	 * rather than by comparing with loc.
	 */
	private boolean isShow;

	public LocSetAdapter(Context context, ArrayList<LocSet> list, String loc) {
		// 分配系统方块
		super(context, android.R.layout.simple_list_item_1, list);
		this.list = list;
		this.context = context;
		this.loc = loc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reads from the list handed to ArrayAdapter, which is the same list stored in this class.
		LocSet ls = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_select_list_item, null);
			holder = new ViewHolder();

			holder.itemLayout = convertView.findViewById(R.id.itemLayout);
			holder.itemText = (TextView) convertView.findViewById(R.id.title);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.fun_arrow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemText.setText(ls.getAddress());

		// Checked before isShow, so loc "-1" hides the check in both modes; for example, loc "-1"
		// with isShow true still shows no check.
		if ("-1".equals(loc)) {
			holder.checkView.setVisibility(View.GONE);
		} else if (isShow) {
			// Exact string comparison: a row is marked only when its address equals loc exactly.
			// Unmarked rows use INVISIBLE, so the text keeps its position.
			if (ls.getAddress().equals(loc)) {
				holder.checkView.setVisibility(View.VISIBLE);
				holder.itemText.setTextColor(context.getResources().getColor(
						R.color.text_selector_color));
			} else {
				holder.checkView.setVisibility(View.INVISIBLE);
				holder.itemText.setTextColor(context.getResources().getColor(
						R.color.black));
			}
		} else if (!isShow) {
			// The flag belongs to each item, so in this mode several rows can be marked at once.
			if (ls.isChange()) {
				holder.checkView.setVisibility(View.VISIBLE);
				holder.itemText.setTextColor(context.getResources().getColor(
						R.color.text_selector_color));
			} else {
				holder.checkView.setVisibility(View.INVISIBLE);
				holder.itemText.setTextColor(context.getResources().getColor(
						R.color.black));
			}
		}

		// The background is reapplied on every bind, so each row, recycled or new, gets the same
		// background.
		holder.itemLayout.setBackgroundResource(R.drawable.ic_preference_middle);

		return convertView;
	}

	private class ViewHolder {
		View itemLayout;
		TextView itemText;
		ImageView checkView;
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * Does not refresh the list itself; the new mode applies only to rows bound afterwards, for
	 * example after notifyDataSetChanged.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

}
