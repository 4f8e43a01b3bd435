/*
 * Process-wide application object that holds in-memory session state for the screens. This
 * includes the scene, index data, module config map, logged-in member, message count, push and
 * chat flags, and a URL, all through plain getters and setters with no persistence. onCreate sets
 * up the ImageLoader singleton once and builds the shared display options that screens fetch with
 * getOptions. Screens reach this object through getInstance, which casts the base class instance.
 */
package com.valleren.industry2010;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.baidu.mapapi.map.MapView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valleren.industry2010.anything.model.Scene;
import com.valleren.industry2010.model.IndexData;
import com.valleren.industry2010.model.MemberUser;
import com.valleren.industry2010.model.ModularConfig;
import com.valleren.lxcenter.LXApplication;

public class IndustryApplication extends LXApplication {
	private Scene scene;
	private IndexData mainData;
	/**
	 * Module configs keyed by int, exposed as the same map object that was set.
	 */
	private SparseArray<ModularConfig> modularMap;
	private MemberUser memberUser;
	private int messageCount;
	private boolean pushMessage;
	private boolean enterChat;
	private String url;
	private DisplayImageOptions options;
	private MapView mapView;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run before any displayImage call, such as the one in ZoomImagesActivity,
		// because the ImageLoader singleton is unusable until it is initialised.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		// Caches in memory and on disk, and decodes to RGB_565 at 2 bytes per pixel instead of 4,
		// which drops alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static IndustryApplication getInstance() {
		// The cast throws ClassCastException unless the running application object is this
		// subclass.
		return (IndustryApplication) LXApplication.getInstance();
	}

	public String getAppID() {
		// App and template ids come from string resources, so they are fixed per build.
		return getString(R.string.appid);
	}

	public String getTemplateId() {
		return getString(R.string.templateid);
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public IndexData getMainData() {
		return mainData;
	}

	public void setMainData(IndexData mainData) {
		this.mainData = mainData;
	}

	public SparseArray<ModularConfig> getModularMap() {
		return modularMap;
	}

	public void setModularMap(SparseArray<ModularConfig> modularMap) {
		this.modularMap = modularMap;
	}

	/**
	 * 登录的会员,null为未登录
	 */
	public MemberUser getMemberUser() {
		return memberUser;
	}

	public void setMemberUser(MemberUser memberUser) {
		this.memberUser = memberUser;
	}

	public long getMemberID() {
		// Returns 0 when no member is logged in; screens turn this into the string "0" for
		// requests and comparisons.
		return memberUser == null ? 0 : memberUser.getMemberID();
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public boolean isPushMessage() {
		return pushMessage;
	}

	public void setPushMessage(boolean pushMessage) {
		this.pushMessage = pushMessage;
	}

	public boolean isEnterChat() {
		return enterChat;
	}

	public void setEnterChat(boolean enterChat) {
		this.enterChat = enterChat;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public ImageLoader getImageLoader() {
		// Returns the same singleton that onCreate initialised.
		return ImageLoader.getInstance();
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}
}
