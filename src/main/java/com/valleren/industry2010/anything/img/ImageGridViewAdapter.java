/*
 * Shows gallery pictures in a grid with a checkbox in each cell, and enforces a selection count
 * limit and a file size limit. Each checkbox click goes to toggle. toggle checks size and count
 * before selecting, flips the model's status, updates the running count and reports to the
 * listener, then redraws so every checkbox matches its model. The count starts from setSelectNum
 * and the limit from setMaxLimiteNum, so both need setting before the first click; with the limit
 * left at 0, no picture can be selected.
 */
package com.valleren.industry2010.anything.img;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.industry2010.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册网格:每格一张图片,点右上角的勾选框选中或取消,选中总数不超过上限
 */
public class ImageGridViewAdapter extends BaseAdapter {

	public interface CheckBoxTextViewListener {
		void onItemClick(boolean isChecked, String url);

		void onItemNumFull();

		void onItemSizeTooLong();

		void onItemNum(int number);
	}

	private Context mContext;
	private ArrayList<MediaModel> mGalleryModelList;
	private int mSelectNum; // 已选数量(含进入前已选的)
	/**
	 * Upper bound for mSelectNum. At or above it, new selections are refused.
	 */
	private int mMaxLimiteNum;
	private boolean mShowNumber; // 勾选框上显示选中顺序
	private CheckBoxTextViewListener mListener;

	public ImageGridViewAdapter(Context context, int resource,
			ArrayList<MediaModel> list, boolean isVideo) {
		mContext = context;
		mGalleryModelList = list;
	}

	public void setSelectNum(int selectNum) {
		mSelectNum = selectNum;
	}

	public void setMaxLimiteNum(int maxLimiteNum) {
		mMaxLimiteNum = maxLimiteNum;
	}

	public void setShowNumber(boolean showNumber) {
		mShowNumber = showNumber;
	}

	public void setmGalleryModelList(ArrayList<MediaModel> list) {
		mGalleryModelList = list;
	}

	public void setCheckBoxTextViewListener(CheckBoxTextViewListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mGalleryModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGalleryModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.jar_media_chooser_grid_item, parent, false);
		}
		final MediaModel model = mGalleryModelList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.media_image);
		ImageLoader.getInstance().displayImage("file://" + model.url, image);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.media_check);
		check.setChecked(model.status);
		// position is read as a zero-based order, so a model with position 2 shows 3.
		check.setText(mShowNumber && model.status ? String.valueOf(model.position + 1) : "");
		// A fresh listener is attached on every bind, so a recycled cell toggles the model it now
		// shows.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(model);
			}
		});
		return convertView;
	}

	private void toggle(MediaModel model) {
		if (!model.status) {
			// 选中前检查体积和数量
			if (MediaChooserConstants.ChekcMediaFileSize(new File(model.url), false) != 0) {
				if (mListener != null) {
					mListener.onItemSizeTooLong();
				}
				// Redraws so the CheckBox, which the platform already flipped on click, goes back
				// to the model's unchanged state.
				notifyDataSetChanged();
				return;
			}
			// Example: with a limit of 9 and 9 already chosen, the tenth click is refused and
			// onItemNumFull fires.
			if (mSelectNum >= mMaxLimiteNum) {
				if (mListener != null) {
					mListener.onItemNumFull();
				}
				notifyDataSetChanged();
				return;
			}
		}
		// Deselecting skips both checks and always succeeds, lowering the count by one.
		model.status = !model.status;
		mSelectNum += model.status ? 1 : -1;
		if (mListener != null) {
			mListener.onItemClick(model.status, model.url);
			// onItemClick is reported before onItemNum, so the listener sees the changed picture
			// first and then the new total.
			mListener.onItemNum(mSelectNum);
		}
		notifyDataSetChanged();
	}
}
