package com.valleren.industry2010.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.api.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 会员登录期间轮询未读消息数,变化后通知首页显示角标
 */
public class PollingService extends Service {
	private static final long INTERVAL = 60 * 1000;
	private Handler handler = new Handler();
	private Runnable poll = new Runnable() {
		@Override
		public void run() {
			getMessage();
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(poll);
		handler.post(poll);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	private void getMessage() {
		final IndustryApplication application = IndustryApplication.getInstance();
		if (application.getMemberID() <= 0) {
			stopSelf();
			return;
		}
		HttpApi.getInstance().getMessage(String.valueOf(application.getMemberID()), new RequestListener() {
			@Override
			public void onComplete(String response) {
				try {
					final int count = new JSONObject(response).getInt("count");
					handler.post(new Runnable() {
						@Override
						public void run() {
							application.setMessageCount(count);
							sendBroadcast(new Intent("com.valleren.action.changeMessageAction"));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
			}

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
			}
		});
	}
}
