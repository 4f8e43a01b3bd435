/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until onCreate has run.
 */
package com.valleren.lxcenter;

import android.app.Application;

/**
 * 公共的Application,其他模块通过getInstance()取得Context
 */
public class LXApplication extends Application {
	private static LXApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static LXApplication getInstance() {
		return instance;
	}
}
