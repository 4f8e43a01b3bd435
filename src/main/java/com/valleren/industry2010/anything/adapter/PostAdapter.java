/*
 * Backs a list of Deeds posts. Each row shows the poster's name, logo, time, cleaned-up content,
 * distance, a gender and age badge, praise and comment counts, and a photo grid driven by its own
 * PhotoGridAdapter. The setData overloads swap the list; one of the context-taking overloads must
 * run before getView, because inflation and dp conversion need the context. The row blocks focus
 * for its descendants so that taps reach the list row rather than the inner grid.
 */
package com.valleren.industry2010.anything.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.Deeds;
import com.valleren.industry2010.anything.utils.DateUtil;
import com.valleren.industry2010.anything.utils.StrUtil;
import com.valleren.industry2010.anything.view.CircularImage;
import com.valleren.industry2010.anything.img.NoScrollGridView;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {

	private ArrayList<Deeds> listData = new ArrayList<Deeds>();
	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the current row's views during that
	 * call.
	 */
	private ViewHolder holder;
	private PhotoGridAdapter ivAdapter;
	/**
	 * When false, every row's feed_head gets zero margins and fills its parent.
	 */
	private boolean hasTop = true;

	public void setData(Context context, ArrayList<Deeds> listData,
			boolean hasTop) {
		this.listData = listData;
		this.context = context;
		this.hasTop = hasTop;
	}

	public void setData(Context context, ArrayList<Deeds> listData) {
		this.listData = listData;
		this.context = context;

	}

	/**
	 * Keeps the context and hasTop from an earlier call.
	 */
	public void setData(ArrayList<Deeds> listData) {
		this.listData = listData;
	}

	public void setTopDis() {

	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, and getItemId returns 0; callers must read posts from
		// their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_anything_post, null);
			holder.tv_feed_name = (TextView) convertView
					.findViewById(R.id.tv_feed_name);
			holder.vi_feed_logo = (CircularImage) convertView
					.findViewById(R.id.vi_feed_logo);
			holder.tv_feed_time = (TextView) convertView
					.findViewById(R.id.tv_feed_time);
			holder.tv_feed_content = (TextView) convertView
					.findViewById(R.id.tv_feed_content);
			holder.feed_head = convertView.findViewById(R.id.feed_head);
			holder.ll_feed_praise = (LinearLayout) convertView
					.findViewById(R.id.ll_feed_praise);
			holder.tv_feed_priase_count = (TextView) convertView
					.findViewById(R.id.tv_feed_priase_count);
			holder.tv_feed_comment_count = (TextView) convertView
					.findViewById(R.id.tv_feed_comment_count);
			holder.tv_feed_distance1 = (TextView) convertView
					.findViewById(R.id.tv_feed_distance1);
			holder.ivContainer = (NoScrollGridView) convertView
					.findViewById(R.id.ivContainer);
			holder.tv_gender_age = (TextView) convertView
					.findViewById(R.id.tv_gender_age);

			holder.tv_feed_app = (TextView) convertView
					.findViewById(R.id.tv_feed_app);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The app label is hidden on every row.
		holder.tv_feed_app.setVisibility(View.GONE);

		if (!hasTop) {
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			linearParams.setMargins(0, 0, 0, 0);
			holder.feed_head.setLayoutParams(linearParams);
		}

		holder.tv_feed_name
				.setText(listData.get(position).getAnythingName());
		IndustryApplication
				.getInstance()
				.getImageLoader()
				.displayImage(
						listData.get(position).getAnythingLogo(),
						holder.vi_feed_logo,
						IndustryApplication.getInstance().getOptions());
		holder.tv_feed_time
				.setText(DateUtil.parseDate(listData.get(position).getCrtTime()));
		if (listData.get(position).getAge() > 0) {
			holder.tv_gender_age.setText(listData.get(position).getAge() + "");
		}
		String content = listData.get(position).getDeedsContent();
		if (StrUtil.isNotEmpty(content)) {
			// Cleaning runs in order: StrUtil's quote handling, then its line-feed replacement,
			// then literal "<br>" tags become newlines.
			content = StrUtil.parseQuotOrPrime(content);
			content = StrUtil.replaceLineFeed(content);
			content=content.replaceAll("<br>", "\n");

			holder.tv_feed_content.setText(content);
		} else {
			holder.tv_feed_content.setText("");
		}

		// A distance of 0 shows "<1km"; any other value is shown as the number followed by "km".
		if (listData.get(position).getDistance() == 0)
			holder.tv_feed_distance1.setText("<1km");
		else
			holder.tv_feed_distance1.setText(listData.get(position)
					.getDistance() + "km");
		boolean checkAge = listData.get(position).getAge() > 0;

		// Gender 0 uses the man drawables and any other value the woman drawables, each in a
		// with-age or no-age variant.
		if (listData.get(position).getGender() == 0) {
			if (checkAge)
				holder.tv_gender_age
						.setBackgroundResource(R.drawable.icon_public_gender_man_age);
			else
				holder.tv_gender_age
						.setBackgroundResource(R.drawable.icon_public_gender_man_no_age);
		} else {

			if (checkAge)
				holder.tv_gender_age
						.setBackgroundResource(R.drawable.icon_public_gender_woman_age);
			else
				holder.tv_gender_age
						.setBackgroundResource(R.drawable.icon_public_gender_woman_no_age);
		}

		if (checkAge)
			holder.tv_gender_age.setText("" + listData.get(position).getAge());
		else
			holder.tv_gender_age.setText("");

		// A negative count leaves whatever text the recycled row already had.
		if (listData.get(position).getPraisCount() >= 0) {
			holder.tv_feed_priase_count.setText(listData.get(position)
					.getPraisCount() + "");
		}

		if (listData.get(position).getCommentCount() >= 0) {
			holder.tv_feed_comment_count.setText(listData.get(position)
					.getCommentCount() + "");
		}

		// Photos are comma-separated; an empty string splits to a single empty entry, which hides
		// the grid below.
		String[] pics = listData.get(position).getAnything_photoes()
				.split(",");
		int noScrollgridview_w = 3;
		if (pics.length > 3) {
			noScrollgridview_w = 3;
		} else {
			noScrollgridview_w = pics.length;
		}
		int itemWidth = com.valleren.industry2010.util.DeviceUtil.dip2px(context,
				100);
		// The grid is at most 3 columns of 100dp, with height based on pics.length / 3 + 1 rows of
		// 90dp; for 4 photos that is 3 columns, 300dp wide and 180dp high.
		int itemsH = (pics.length / 3 + 1)
				* com.valleren.industry2010.util.DeviceUtil.dip2px(context, 90);
		if (StrUtil.isNotEmpty(pics[0])) {
			// A new grid adapter is made for each bind, so a recycled row never shows the previous
			// post's photos.
			ivAdapter = new PhotoGridAdapter();
			ivAdapter.setData(context, pics);
			holder.ivContainer.setAdapter(ivAdapter);
			holder.ivContainer.setNumColumns(noScrollgridview_w);
			holder.ivContainer.setLayoutParams(new RelativeLayout.LayoutParams(
					noScrollgridview_w * itemWidth, itemsH));
			holder.ivContainer.setVisibility(View.VISIBLE);
		} else {
			holder.ivContainer.setVisibility(View.GONE);
		}
		((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return convertView;
	}

	/**
	 * Caches the row's view lookups in the convertView tag so that recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		public CircularImage vi_feed_logo;
		public TextView tv_feed_name;
		public TextView tv_feed_time;
		public TextView tv_feed_content;
		public View feed_head;
		public LinearLayout ll_feed_praise;
		public TextView tv_feed_priase_count;
		public TextView tv_feed_comment_count;
		public TextView tv_feed_distance1;
		public NoScrollGridView ivContainer;
		public TextView tv_gender_age;
		public TextView tv_feed_app;

	}
}
