/*
 * Composes a text post with attached images and submits it. The images live in the shared
 * GlobarParams.uris list: the PicAdapter grid displays it, album and camera results extend it,
 * send() uploads it and onDestroy clears it. Pressing the top bar's right button validates the
 * text, shows a progress dialog and calls send(). The upload callbacks turn their outcome into
 * message codes on mHandler. handleMessage then dismisses the dialog and shows a toast, and on
 * success it broadcasts and finishes.
 */
package com.valleren.industry2010.anything;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.img.GlobarParams;
import com.valleren.industry2010.anything.img.PicAdapter;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.anything.utils.StrUtil;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContentAct extends BaseActivity {
	private EditText edtText;
	private GridView mAddImageGridView;
	private PicAdapter mPicAdapter;

	private String etString = "";

	/**
	 * Message codes posted by the upload callbacks and handled in handleMessage.
	 */
	public static final int NET_ERROR = 11;
	public static final int UPLOAD_FAIL = 12;
	public static final int UPLOAD_OK = 13;

	private LXProgressDialog pd;

	/**
	 * Request codes compared in onActivityResult.
	 */
	private static final int OPEN_ALBUM = 0;
	private static final int TAKE_A_PHOTO = 1;

	private ArrayList<String> mSelectedItems = new ArrayList<String>();
	private int max = 8;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_addcontent;
	}

	@Override
	protected void initPageView() {
		edtText = (EditText) this.findViewById(R.id.edit_things);
		mAddImageGridView = (GridView) findViewById(R.id.gv_dynamic_add_imageview);
	}

	@Override
	protected void initPageViewListener() {
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		topbar.setListener(new TopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick2(View view) {
			}

			@Override
			public void onRightClick(View view) {
				etString = edtText.getText().toString();
				// Empty text only shows a toast. Text of 3001 characters or more is rejected, and
				// exactly 3000 is sent. The length is checked before trimming, while send() trims.
				if (StrUtil.isEmpty(etString)) {
					T.shortT(context, "说点什么吧~");
				} else if (StrUtil.isNotEmpty(etString)
						&& etString.length() > 3000) {
					if (pd != null) {
						pd.dismiss();
					}
					T.shortT(context, "内容超长，限制内容3000字");
				} else {
					pd = new LXProgressDialog(context, "发布中...");
					pd.show();
					send();
				}
			}

			@Override
			public void onLeftClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// The adapter is given the shared lists before restoreImageUri, which reads what
		// saveImageUri stored in onSaveInstanceState.
		mPicAdapter = new PicAdapter(this, max);
		mPicAdapter.setData(GlobarParams.urls, GlobarParams.uris);
		mAddImageGridView.setAdapter(mPicAdapter);
		mPicAdapter.restoreImageUri(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mPicAdapter.saveImageUri(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case OPEN_ALBUM:
				if (data != null) {
					mSelectedItems = data.getStringArrayListExtra("list");
					// Album picks are appended, so images chosen earlier stay attached.
					GlobarParams.uris.addAll(mSelectedItems);
					mPicAdapter.notifyDataSetChanged();
				}
				break;
			case TAKE_A_PHOTO:
				// The camera branch ignores data and takes the path of the URI the adapter holds,
				// then re-binds the shared lists.
				GlobarParams.uris.add(mPicAdapter.getImageUri().getPath());
				mPicAdapter.setData(GlobarParams.urls, GlobarParams.uris);
				mPicAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (pd != null) {
			pd.dismiss();
		}
		// Clearing the static list keeps these images out of the next screen that uses
		// GlobarParams.uris; GlobarParams.urls is left as is.
		GlobarParams.uris.clear();
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message first ends the progress dialog, whatever its code.
		if (pd != null) {
			pd.dismiss();
		}
		switch (msg.what) {
		case NET_ERROR:
			T.shortT(context, R.string.no_network);
			break;
		case UPLOAD_FAIL:
			T.shortT(context, (String) msg.obj);
			break;
		case UPLOAD_OK:
			T.shortT(context, "发布成功！");
			// Other components registered for this action can react to the new post before this
			// screen closes.
			sendBroadcast(new Intent("android.intent.action.SEND_POST"));
			finish();
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	private void send() {
		// Sends the member and app ids, the current latitude, longitude and address, the trimmed
		// text and the shared image list. The listener reports back only through mHandler.
		api.sendPost(application.getMemberID(), application.getAppID(),
				AnythingUtil.getCurrentLat(context),
				AnythingUtil.getCurrentLng(context),
				AnythingUtil.getCurrentAddress(context), edtText.getText()
						.toString().trim(), GlobarParams.uris,
				new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						e.printStackTrace();
						// Both transport errors and library errors are shown as a missing network.
						mHandler.sendEmptyMessage(NET_ERROR);
					}

					@Override
					public void onError(TixaException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(NET_ERROR);
					}

					@Override
					public void onComplete(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// Only s equal to 1 counts as success. A reply without s reads as 0
							// and is sent as UPLOAD_FAIL with its msg or the default text.
							int s = obj.optInt("s");
							String msg = obj.optString("msg", "发布失败！");
							if (s == 1) {// 成功
								mHandler.sendEmptyMessage(UPLOAD_OK);
							} else {
								mHandler.obtainMessage(UPLOAD_FAIL, msg)
										.sendToTarget();
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON also ends as UPLOAD_FAIL with the
							// fixed text.
							mHandler.obtainMessage(UPLOAD_FAIL, "发布失败！")
									.sendToTarget();
							e.printStackTrace();
						}
					}
				});
	}
}
