/*
 * Binds Anything entries to rows from item_anything_list_view. Each row shows an avatar, name,
 * gender-and-age badge, distance, membership tag and an optional content line. Rows are recycled
 * through a ViewHolder kept in the view's tag, so child lookups happen only on inflation and later
 * calls just rebind. The list is shared with ArrayAdapter, which counts rows from it, and getView
 * reads the same list by position.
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
import com.valleren.industry2010.anything.utils.StrUtil;
import com.valleren.industry2010.anything.view.CircularImage;
import com.valleren.industry2010.anything.view.GenderAgeView;

import java.util.List;

public class AnySquareAdapter extends ArrayAdapter<Anything> {
	private ViewHolder holder;
	private List<Anything> list;
	private Context context;
	public AnySquareAdapter(Context context, List<Anything> list) {
		// 分配系统方块
		super(context, android.R.layout.simple_list_item_1, list);
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new holder and layout are created only when there is no recycled view to reuse.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_anything_list_view, null
					
					);
			
			holder.logo = (CircularImage) convertView
					.findViewById(R.id.itemLogo);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_person_name);
			holder.genderAge = (GenderAgeView) convertView
					.findViewById(R.id.item_person_age_img_text);
			holder.distance = (TextView) convertView
					.findViewById(R.id.item_distance);
			holder.identityStateText = (TextView) convertView
					.findViewById(R.id.identity_tag_text);
			holder.itemContent = (TextView) convertView
					.findViewById(R.id.content_service_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Anything a = list.get(position);
		// The logo value is passed to the image loader as the complete address, with no base
		// prefix added.
		String logoUrl = a.getLogo();
		ImageLoader.getInstance().displayImage(logoUrl,
				holder.logo, IndustryApplication.getInstance().getOptions());

		holder.name.setText(a.getName());
		// 显示性别和年龄icon
		holder.genderAge.setAge(a.getGender(), a.getAge());
		holder.genderAge.setVisibility(View.VISIBLE);

		// StrUtil.parseDistance turns the raw distance value into the text shown on the row.
		holder.distance.setText(StrUtil.parseDistance(a.getDistance()));

		// Type 0 shows the red personal tag, type 1 the blue enterprise tag, and anything else
		// hides the tag, so a recycled row never shows a stale tag.
		if (a.getMemberType() == 0) {
			holder.identityStateText.setText("个人会员");
			holder.identityStateText.setBackgroundResource(R.drawable.bg_text_red);
			holder.identityStateText.setVisibility(View.VISIBLE);
		} else if (a.getMemberType() == 1) {
			holder.identityStateText.setText("企业会员");
			holder.identityStateText.setBackgroundResource(R.drawable.bg_text_blue);
			holder.identityStateText.setVisibility(View.VISIBLE);
		} else {
			holder.identityStateText.setVisibility(View.GONE);
		}

		// The content line appears only for type 1 entries whose content StrUtil.isNotEmpty
		// accepts. For example, a type 0 entry with content, or a type 1 entry with empty content,
		// gets GONE, so the row collapses instead of leaving a blank gap.
		if (StrUtil.isNotEmpty(a.getContent()) && a.getMemberType() == 1) {
			holder.itemContent.setText(a.getContent());
			holder.itemContent.setVisibility(View.VISIBLE);
		} else {
			holder.itemContent.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Caches the six child views of one row so each is looked up only when the row is first
	 * inflated.
	 */
	class ViewHolder {
		CircularImage logo;
		TextView name;
		GenderAgeView genderAge;
		TextView distance;
		TextView identityStateText;
		TextView itemContent;
	}

}
