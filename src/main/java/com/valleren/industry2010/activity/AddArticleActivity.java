/*
 * Collects a title and body from two text fields and submits them as a new article under the type
 * ID taken from the launching Intent, together with the member's ID and name. The top bar's right
 * button submits and its left button closes the page. The network callbacks only post message
 * codes to the handler, and handleMessage turns those codes into a toast and closes the page on
 * success.
 */
package com.valleren.industry2010.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.widget.MyTopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddArticleActivity extends BaseActivity {

	private MyTopBar topBar;
	private EditText title;
	private EditText content;
	private String typeID;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_addarticle;
	}

	@Override
	protected void initPageView() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		typeID = getIntent().getStringExtra("typeID");
		topBar.setTitle("发布");
		topBar.setRightText("提交");
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View view) {
				commit();
			}

			@Override
			public void onLeftClick(View view) {
				finish();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 1008 means failure: an I/O error, an error callback, unparseable JSON or an empty
		// articleID. 1007 is sent only for a non-empty articleID.
		if (msg.what == 1008) {
			T.shortT(context, "发布失败，请重试");
		} else if (msg.what == 1007) {
			T.shortT(context, "发布成功");
			finish();
		}
		return super.handleMessage(msg);
	}

	private void commit() {
		// Both fields are checked after trimming, so whitespace-only input counts as empty and
		// shows the prompt without sending anything.
		if (!title.getText().toString().trim().isEmpty()
				&& !content.getText().toString().trim().isEmpty()) {
			api.addArtices(application.getMemberID() + "", typeID, application
					.getMemberUser().getName(), title.getText().toString()
					.trim(), content.getText().toString().trim(),
					new RequestListener() {

						@Override
						public void onIOException(IOException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(1008);
						}

						@Override
						public void onError(TixaException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(1008);
						}

						@Override
						public void onComplete(String response) {
							JSONObject result;
							try {
								result = new JSONObject(response);
								// getString throws JSONException when articleID is absent, so a
								// response without that key also goes through the catch and
								// reports failure.
								mHandler.sendEmptyMessage(result.getString(
										"articleID").isEmpty() ? 1008 : 1007);
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(1008);
							}

						}
					});
		} else {
			T.shortT(context, "请输入完整信息");
		}
	}

}
