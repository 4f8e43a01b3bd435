/*
 * Shows a grid of images backed by PicAdapter and the shared GlobarParams.urls and
 * GlobarParams.uris lists, and appends paths returned by the album picker or the camera. onCreate
 * gives both lists to the adapter and restores its saved image URI. onSaveInstanceState stores
 * that URI so a camera target survives the activity being recreated. onActivityResult adds the
 * picked paths (extra "list") or the captured file's path to GlobarParams.uris and refreshes the
 * grid.
 */
package com.valleren.industry2010.anything.img;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.valleren.industry2010.R;

import java.util.ArrayList;

public class ImgActivity extends Activity {
	private GridView mAddImageGridView;
	private PicAdapter mPicAdapter;
	/**
	 * Upper limit on images, handed to the adapter.
	 */
	private int max = 8;
	private ArrayList<String> mSelectedItems = new ArrayList<String>();
	/**
	 * Request codes that onActivityResult uses to tell album results (0) from camera results (1).
	 */
	private static final int OPEN_ALBUM = 0;
	private static final int TAKE_A_PHOTO = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ind_activity_img);

		
		mAddImageGridView = (GridView) findViewById(R.id.gv_dynamic_add_imageview);
		mPicAdapter = new PicAdapter(this, max);
		mPicAdapter.setData(GlobarParams.urls, GlobarParams.uris);
		mAddImageGridView.setAdapter(mPicAdapter);
		// Restores the pending camera URI after recreation, so a TAKE_A_PHOTO result can still
		// find the captured file.
		mPicAdapter.restoreImageUri(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mPicAdapter.saveImageUri(outState);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case OPEN_ALBUM:
				if (data != null) {
					// 选择照片时
					mSelectedItems = data.getStringArrayListExtra("list");
					// Appends without removing duplicates: picking the same path again lists it
					// twice. This branch only notifies the adapter, while the camera branch also
					// calls setData again.
					GlobarParams.uris.addAll(mSelectedItems);	
					mPicAdapter.notifyDataSetChanged();
				}
				break;
			case TAKE_A_PHOTO:
				// 拍照后

				GlobarParams.uris.add(mPicAdapter.getImageUri().getPath());
				mPicAdapter.setData(GlobarParams.urls, GlobarParams.uris);
				mPicAdapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		}

	}
}
