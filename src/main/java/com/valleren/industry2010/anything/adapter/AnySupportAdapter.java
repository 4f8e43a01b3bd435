/*
 * Binds Anything entries to rows from item_list_support, showing an avatar, name, gender-and-age
 * badge and membership tag. A row is inflated only when no recycled view is offered, and its child
 * views are cached in a ViewHolder stored as the tag. The list is shared with ArrayAdapter, which
 * supplies the row count, and getView reads it by position.
 */
package com.valleren.industry2010.anything.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.view.CircularImage;
import com.valleren.industry2010.anything.view.GenderAgeView;

import java.util.List;

public class AnySupportAdapter extends ArrayAdapter<Anything> {
	/**
	 * Overwritten on every getView call, so it holds only the row being bound at that moment.
	 */
	private ViewHolder holder;

	private Context context;
	private List<Anything> list;

	public AnySupportAdapter(Context context, List<Anything> list) {
		// 分配系统方块
		super(context, android.R.layout.simple_list_item_1, list);
		this.context = context;
		this.list = list;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and the findViewById lookups happen once per new row; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_support, null);
			holder = new ViewHolder();

			holder.logo = (CircularImage) convertView
					.findViewById(R.id.itemLogo);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_person_name);
			holder.genderAge = (GenderAgeView) convertView
					.findViewById(R.id.item_person_age_img_text);
			holder.identityStateText = (TextView) convertView
					.findViewById(R.id.identity_tag_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Anything a = list.get(position);
		// The logo value is used as the full image address and loaded asynchronously with the
		// app-wide display options.
		String logoUrl = a.getLogo();
		ImageLoader.getInstance().displayImage(logoUrl,
				holder.logo, IndustryApplication.getInstance().getOptions());

		holder.name.setText(a.getName());
		// 显示性别和年龄icon
		holder.genderAge.setAge(a.getGender(), a.getAge());
		// Set on every bind so a recycled row always shows the badge.
		holder.genderAge.setVisibility(View.VISIBLE);

		// Type 0 shows the red personal-member tag, type 1 the blue enterprise-member tag, and
		// other values hide it. Setting visibility in each branch clears whatever the recycled row
		// showed before.
		if (a.getMemberType() == 0) {
			holder.identityStateText.setText("个人会员");
			holder.identityStateText
					.setBackgroundResource(R.drawable.bg_text_red);
			holder.identityStateText.setVisibility(View.VISIBLE);
		} else if (a.getMemberType() == 1) {
			holder.identityStateText.setText("企业会员");
			holder.identityStateText
					.setBackgroundResource(R.drawable.bg_text_blue);
			holder.identityStateText.setVisibility(View.VISIBLE);
		} else {
			holder.identityStateText.setVisibility(View.GONE);
		}

		return convertView;

	}

	/**
	 * Holds the four child views of one inflated row, reused through setTag and getTag.
	 */
	class ViewHolder {
		CircularImage logo;
		TextView name;
		GenderAgeView genderAge;
		TextView identityStateText;
	}

}
