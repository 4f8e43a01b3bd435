/*
 * Binds each MemberUser in a list to a member row inflated from item_list_support. Each row shows
 * an avatar, name, gender-and-age badge and membership tag. getView inflates a row once and caches
 * its child views in a ViewHolder stored as the view's tag, so a recycled row skips the lookups
 * and only rebinds data. The list given to the constructor is also handed to ArrayAdapter, which
 * counts rows from it, so getView indexes the same list by position.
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
import com.valleren.industry2010.anything.view.CircularImage;
import com.valleren.industry2010.anything.view.GenderAgeView;
import com.valleren.industry2010.model.MemberUser;

import java.util.List;

public class AnyMemberAdapter extends ArrayAdapter<MemberUser> {
	/**
	 * Reassigned at the start of every getView call, so it only refers to the row currently being
	 * bound.
	 */
	private ViewHolder holder;
	private List<MemberUser> list;
	private Context context;
	public AnyMemberAdapter(Context context, List<MemberUser> list) {
		// 分配系统方块
		super(context, android.R.layout.simple_list_item_1, list);
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled view is expected to carry the ViewHolder
		// tag set on an earlier call.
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
		MemberUser u = list.get(position);
		// The avatar address is a fixed base address with the member's photo value appended, so
		// that value must be a relative path. The image is then loaded asynchronously into the
		// circular view with the app-wide display options.
		String logoUrl ="http://b2c.shop.example/"+u.getPhoto();
		ImageLoader.getInstance().displayImage(logoUrl,
				holder.logo, IndustryApplication.getInstance().getOptions());

		holder.name.setText(u.getName());
		// 显示性别和年龄icon
		holder.genderAge.setAge(u.getSex(), u.getAge());
		holder.genderAge.setVisibility(View.VISIBLE);

		// Type 0 gets the red personal-member tag, type 1 the blue enterprise-member tag, and any
		// other value hides the tag. Every branch sets visibility, so a recycled row never keeps
		// the previous member's tag.
		if (u.getTypeID() == 0) {
			holder.identityStateText.setText("个人会员");
			holder.identityStateText.setBackgroundResource(R.drawable.bg_text_red);
			holder.identityStateText.setVisibility(View.VISIBLE);
		} else if (u.getTypeID() == 1) {
			holder.identityStateText.setText("企业会员");
			holder.identityStateText.setBackgroundResource(R.drawable.bg_text_blue);
			holder.identityStateText.setVisibility(View.VISIBLE);
		} else {
			holder.identityStateText.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views, attached with setTag so findViewById runs only once per
	 * inflated row.
	 */
	class ViewHolder {
		CircularImage logo;
		TextView name;
		GenderAgeView genderAge;
		TextView identityStateText;
	}
}
