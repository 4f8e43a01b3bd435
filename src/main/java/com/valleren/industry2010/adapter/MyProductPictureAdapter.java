/*
 * Feeds a grid of 80dp square product pictures from a SparseArray. Each value is either a Bitmap
 * shown directly or an image address loaded through the shared ImageLoader. Positions follow the
 * array's index order, so cells appear in ascending key order and getItemId returns the key, not
 * the position. The array is held by reference, so after setData or any change to it the caller
 * has to call notifyDataSetChanged.
 */
package com.valleren.industry2010.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.util.CommonUtil;

/**
 * 产品图片格子:值为Bitmap(本地图片、添加按钮)或String(服务器图片地址),按key顺序显示
 */
public class MyProductPictureAdapter extends BaseAdapter {
	private Context context;
	private SparseArray<Object> data;

	public MyProductPictureAdapter(Context context, SparseArray<Object> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(SparseArray<Object> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return data.keyAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are the ImageViews created below, so the cast holds.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			int size = CommonUtil.dip2px(context, 80);
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Object item = data.valueAt(position);
		if (item instanceof Bitmap) {
			// Cancels any pending load for a recycled view, so a late download cannot overwrite
			// this Bitmap.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageBitmap((Bitmap) item);
		} else {
			// The old picture is cleared first, so a recycled cell does not show the previous
			// image while loading. Every non-Bitmap value is cast to String here.
			image.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(StrUtil.formatUrlHasHttp((String) item), image,
					IndustryApplication.getInstance().getOptions());
		}
		return image;
	}
}
