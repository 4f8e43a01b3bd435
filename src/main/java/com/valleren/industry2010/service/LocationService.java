package com.valleren.industry2010.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.droid.util.LocationHandler;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry2010.anything.utils.AnythingUtil;

/**
 * 会员位置服务:运行期间定时定位,保存会员当前位置
 */
public class LocationService extends Service {
	/** 每次定位等待结果的时间 */
	private static final long LOCATE_WAIT = 5000;

	private final Handler mHandler = new Handler();
	private BaiduLocateManager mLocateManager;

	private final Runnable mLocateTask = new Runnable() {
		@Override
		public void run() {
			mLocateManager.restart(LOCATE_WAIT, new BaiduLocateManager.RestartLocatingCallbackListener() {
				@Override
				public void onSucceed(String address) {
					// 没有地址的定位不覆盖已保存的位置
					if (StrUtil.isNotEmpty(address)) {
						Location location = mLocateManager.getCurrentLocation();
						AnythingUtil.saveCurrentLocation(LocationService.this, location.getLatitude(),
								location.getLongitude(), address, mLocateManager.getCityStr());
					}
				}

				@Override
				public void onFailed() {
				}
			});
			mHandler.postDelayed(this, LocationHandler.LOCATION_AGAIN_TIME_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mLocateManager = BaiduLocateManager.getInstance();
		mLocateManager.create(this);
		mHandler.post(mLocateTask);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mLocateTask);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
