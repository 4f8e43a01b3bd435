/*
 * Supplies one image cell per address to a grid, each cell full width, 85dp high and
 * center-cropped. setData has to run before the grid asks for views, because getView builds cells
 * with the stored Context. Until then the empty default array gives a count of zero. Images load
 * through the application's shared ImageLoader with its shared options.
 */
package com.valleren.industry2010.anything.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.util.DeviceUtil;

/**
 * 帖子的图片九宫格,每格一张图
 */
public class PhotoGridAdapter extends BaseAdapter {

	private Context context;
	private String[] imageUrls = new String[0];

	/**
	 * This does not notify the grid; notifyDataSetChanged has to follow so the new count is read.
	 */
	public void setData(Context context, String[] imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder wraps only the ImageView itself and is stored as the view's tag for reuse.
		if (convertView == null) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DeviceUtil.dip2px(context, 85)));
			holder = new ViewHolder();
			holder.ivPic = iv;
			convertView = iv;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndustryApplication.getInstance().getImageLoader().displayImage(imageUrls[position],
				(ImageView) holder.ivPic, IndustryApplication.getInstance().getOptions());
		return convertView;
	}
}
