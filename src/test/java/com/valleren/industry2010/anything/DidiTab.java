/*
 * Static helpers that bring up MainActivity for a logged-in seed member and reach the module
 * behind the bottom tab labelled "滴滴anything". create() starts the stub server and clears
 * BaiduLocateManager's static instance. It then sets the member and an optional GPS fix, and only
 * creates MainActivity. open() drives it to visible and calls show(). module() and tab() read
 * MainActivity's static tabHost, so show() must have run first.
 */
package com.valleren.industry2010.anything;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.activity.DidianythingActivity;
import com.valleren.industry2010.activity.MainActivity;
import com.valleren.industry2010.model.MemberUser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.ShopServer;

/**
 * 会员登录后从 MainActivity 的底部标签(滴滴anything)进入模块;定位是 LocationManager 里的 GPS 定位。
 */
public final class DidiTab {

	private DidiTab() {
	}

	/** 登录种子会员,放一个定位(lat 为 0 时没有定位),MainActivity 创建但未显示 */
	public static ActivityController<MainActivity> create(String username, double lat, double lng) throws Exception {
		ShopServer server = TestServer.start();
		// Drops any instance left in the static field by an earlier test.
		ReflectionHelpers.setStaticField(BaiduLocateManager.class, "instance", null);
		IndustryApplication app = IndustryApplication.getInstance();
		app.setMemberUser(new MemberUser(server.store().find("members", "username", username)));
		// With latitude 0 no fix is set and lng is ignored.
		if (lat != 0) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		}
		return Robolectric.buildActivity(MainActivity.class).create();
	}

	/** 同上,并把 MainActivity 显示出来 */
	public static MainActivity open(String username, double lat, double lng) throws Exception {
		MainActivity main = create(username, lat, lng).start().postCreate(null).resume().visible().get();
		show();
		return main;
	}

	/** 点底部的滴滴anything标签 */
	public static void show() {
		TabWidget tabs = MainActivity.tabHost.getTabWidget();
		// Every tab with a matching label is clicked. With no match nothing is clicked, and
		// module() then casts whatever tab is current.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView label = (TextView) tabs.getChildAt(i).findViewById(R.id.tab_indicator_label);
			if ("滴滴anything".equals(label.getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		// Idling runs the tab switch's pending main-thread work before callers look up fragments.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 当前底部标签里的模块 */
	public static DidianythingActivity module() {
		Fragment root = MainActivity.tabHost.getCurrentFragment();
		return (DidianythingActivity) root.getChildFragmentManager().findFragmentById(R.id.root_content);
	}

	/** 点模块的第 i 个标签,返回它的标签页 */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T tab(int i) {
		DidianythingActivity module = module();
		((ViewGroup) module.getView().findViewById(R.id.tl)).getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The private fragments list is indexed in the same order as the tab strip's children.
		return (T) ((List<Fragment>) ReflectionHelpers.getField(module, "fragments")).get(i);
	}
}
