package com.valleren.industry2010.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 会员位置服务
 */
public class LocationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
