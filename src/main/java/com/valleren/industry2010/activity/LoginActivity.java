/*
 * Signs a member in with a name and password, then stores the member in the application and
 * broadcasts a login-success action. login checks the fields, shows a loading dialog and calls the
 * login API. The callback only parses the response and posts a code to mHandler, so all dialog and
 * UI work happens in handleMessage. The "position" extra the screen was started with is copied
 * into the broadcast, so the receiver can switch to the tab that needed login; it defaults to -1
 * when absent.
 */
package com.valleren.industry2010.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.model.MemberUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 会员登录,成功后通知首页切换到"position"标签
 */
public class LoginActivity extends BaseActivity {
	private EditText nameEt;
	private EditText passwordEt;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_login;
	}

	@Override
	protected void initPageView() {
		nameEt = (EditText) findViewById(R.id.login_name);
		passwordEt = (EditText) findViewById(R.id.login_password);
	}

	@Override
	protected void initPageViewListener() {
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	private void login() {
		String name = nameEt.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		// Both fields are trimmed first, so input of only spaces counts as empty and no request is
		// sent.
		if (StrUtil.isEmpty(name) || StrUtil.isEmpty(password)) {
			T.shortT(context, "请输入用户名和密码");
			return;
		}
		showLoadingDialog("登录中");
		api.login(name, password, context, new RequestListener() {
			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// The server marks success with result "1". Any other value, including a
					// missing one, is a failure that shows msg, or "登录失败" when msg is absent.
					if ("1".equals(json.optString("result"))) {
						mHandler.obtainMessage(1, new MemberUser(json.getJSONObject("memberUser"))).sendToTarget();
					} else {
						mHandler.obtainMessage(2, json.optString("msg", "登录失败")).sendToTarget();
					}
				} catch (JSONException e) {
					// A malformed body and both transport errors share code 3, which shows the
					// no-network toast.
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(3);
			}

			@Override
			public void onIOException(IOException e) {
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// This runs for every code, so the loading dialog closes on success, server failure and
		// error alike.
		dismissLoadingDialog();
		// Code 1 carries the parsed MemberUser, code 2 carries the server message, and code 3
		// carries nothing.
		switch (msg.what) {
		case 1:
			application.setMemberUser((MemberUser) msg.obj);
			Intent intent = new Intent("com.valleren.action.loginSuccessAction");
			intent.putExtra("position", getIntent().getIntExtra("position", -1));
			sendBroadcast(intent);
			finish();
			break;
		case 2:
			T.shortT(context, (String) msg.obj);
			break;
		case 3:
			T.shortT(context, R.string.no_network);
			break;
		}
		return true;
	}
}
