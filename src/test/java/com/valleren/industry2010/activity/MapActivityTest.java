/*
 * Tests the map module of MainActivity's current tab. The device position is set as the GPS last
 * known location, and a shadowed Geocoder puts every point in one city. Tests cover nearby-company
 * markers, the info window and the detail screen it opens, route drawing, replacement and reset,
 * the no-route toast, and the back button when the module runs inside ContainerActivity. startAt
 * must run first: it starts the stub server, sets the position, builds MainActivity, keeps it in
 * `activity`, and returns the map fragment. Overlays are counted by type, Marker for companies and
 * Polyline for routes.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.base.ContainerActivity;
import com.valleren.industry2010.model.EnterMember;
import com.valleren.industry2010.util.FragmentUtil;
import com.valleren.industry2010.widget.TopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registers the geocoder shadow below for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivityTest.BeijingGeocoder.class)
public class MapActivityTest {

	/** 测试中的地理编码:每个点都在北京市 */
	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		/**
		 * Replaces the listener form of getFromLocation: it ignores the coordinates and the
		 * maximum and answers at once with one address.
		 */
		@Implementation
		protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "北京市东城区");
			address.setLocality("北京市");
			listener.onGeocode(Collections.singletonList(address));
		}
	}

	/**
	 * Set by startAt; tests read started intents from it.
	 */
	private MainActivity activity;

	// 设备的定位,再从底部标签打开地图
	private Fragment startAt(double lat, double lng) {
		// Started before the activity is built, so the activity's first requests reach the stub
		// server.
		TestServer.start();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The map module reads this position as the device location when it builds its map.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Returns what the current tab's root holds in root_content, which these tests use as the
		// map module.
		return MainActivity.tabHost.getCurrentFragment().getChildFragmentManager()
				.findFragmentById(R.id.root_content);
	}

	private static BaiduMap map(Fragment module) {
		return ((MapView) module.getView().findViewById(R.id.mapView)).getMap();
	}

	// 地图上的企业标注(还没有路线时),等到有count个
	private static List<Marker> companies(final BaiduMap map, final int count) {
		// Cleared on every check so that a repeated check does not count markers twice. The count
		// must match exactly, so a count of 0 holds whenever the map has no marker.
		final List<Marker> found = new ArrayList<Marker>();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				found.clear();
				for (Overlay o : map.getOverlays()) {
					if (o instanceof Marker) {
						found.add((Marker) o);
					}
				}
				return found.size() == count;
			}
		});
		return found;
	}

	private static String name(Marker marker) {
		// Each company marker carries its EnterMember under the "em" key of its extra info.
		return ((EnterMember) marker.getExtraInfo().get("em")).getName();
	}

	private static int routes(BaiduMap map) {
		int n = 0;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Polyline) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void nearbyCompaniesShowAsMarkersAroundTheFix() {
		// At this position two companies are near; the map must centre on the position, the
		// loading dialog must be closed, and the top bar shows the tab title with no back icon.
		Fragment module = startAt(39.915, 116.404);
		List<Marker> markers = companies(map(module), 2);
		assertEquals("北京示例钢管有限公司", name(markers.get(0)));
		assertEquals("北京示例阀门厂", name(markers.get(1)));
		assertEquals(39.915, map(module).getMapStatus().target.latitude, 1e-9);
		assertEquals(116.404, map(module).getMapStatus().target.longitude, 1e-9);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View bar = module.getView().findViewById(R.id.topbars);
		assertEquals("地图", ((TextView) bar.findViewById(R.id.top_title)).getText().toString());
		assertEquals(View.GONE, bar.findViewById(R.id.left_icon).getVisibility());
	}

	@Test
	public void farFromCompaniesShowsNoMarker() {
		// At this position no company is near, so the map should get no marker and the loading
		// dialog should close.
		Fragment module = startAt(23.129, 113.264);
		companies(map(module), 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void markerTapShowsWindowWhichOpensDetail() {
		Fragment module = startAt(39.915, 116.404);
		BaiduMap map = map(module);
		Marker marker = companies(map, 2).get(1);
		// Tapping the second company's marker shows its name in the info window and shows the
		// navigation bar; tapping the window opens the detail screen for member "12".
		map.performMarkerClick(marker);
		assertEquals("北京示例阀门厂", ((TextView) map.getInfoWindow().getView()).getText().toString());
		assertEquals(View.VISIBLE, module.getView().findViewById(R.id.nav_layout).getVisibility());

		map.getInfoWindow().performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("12", intent.getStringExtra("userMemberID"));
		final CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, intent)
				.setup().get();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "北京示例阀门厂".equals(((TextView) detail.findViewById(R.id.company_name)).getText().toString());
			}
		});
		assertEquals("电话：010-65000002", ((TextView) detail.findViewById(R.id.company_tel)).getText().toString());
		assertEquals("详情", ((TextView) detail.findViewById(R.id.top_title)).getText().toString());

		// A tap elsewhere on the map closes the info window.
		map.performMapClick(new LatLng(39.9, 116.4));
		assertNull(map.getInfoWindow());
	}

	@Test
	public void routesReplaceEachOtherAndResetRemovesThem() {
		Fragment module = startAt(39.915, 116.404);
		BaiduMap map = map(module);
		map.performMarkerClick(companies(map, 2).get(1));
		View root = module.getView();
		// Walk, drive, bus, then walk again. After each tap exactly one polyline is on the map, so
		// a new route replaces the old one instead of adding to it.
		int[] modes = { R.id.nav_walk, R.id.nav_drive, R.id.nav_bus, R.id.nav_walk };
		for (int mode : modes) {
			root.findViewById(mode).performClick();
			// Route results are delivered through the main looper, so it is idled before counting.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, routes(map(module)));
		}
		// Reset sits in the top bar's right container. After a tap the routes are gone, the
		// navigation bar is hidden, and the map is back on the device position at zoom 13.
		View reset = root.findViewById(R.id.topbars).findViewById(R.id.right_container);
		assertEquals("重置", ((TextView) reset.findViewById(R.id.right_text)).getText().toString());
		reset.performClick();
		assertEquals(0, routes(map));
		assertEquals(View.GONE, root.findViewById(R.id.nav_layout).getVisibility());
		assertEquals(39.915, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(13f, map.getMapStatus().zoom, 0f);
	}

	// 路线画出后(以及重置后)仍能选另一家企业,点路线自己的标注无妨
	@Test
	public void anotherCompanyCanBeChosenAfterARouteAndAfterReset() {
		Fragment module = startAt(39.9, 116.43);
		BaiduMap map = map(module);
		List<Marker> markers = companies(map, 2);
		View root = module.getView();
		map.performMarkerClick(markers.get(1));
		root.findViewById(R.id.nav_drive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The last overlay after drawing is taken as a marker of the route itself; tapping it must
		// not open an info window.
		map.performMarkerClick((Marker) map.getOverlays().get(map.getOverlays().size() - 1));
		assertNull(map.getInfoWindow());

		map.performMarkerClick(markers.get(0));
		assertEquals(name(markers.get(0)), ((TextView) map.getInfoWindow().getView()).getText().toString());
		root.findViewById(R.id.nav_walk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the walk route to the first company, the last overlay's longitude equals that
		// company's marker.
		Marker end = (Marker) map.getOverlays().get(map.getOverlays().size() - 1);
		assertEquals(markers.get(0).getPosition().longitude, end.getPosition().longitude, 1e-9);

		root.findViewById(R.id.topbars).findViewById(R.id.right_container).performClick();
		map.performMarkerClick(markers.get(1));
		assertEquals(name(markers.get(1)), ((TextView) map.getInfoWindow().getView()).getText().toString());
	}

	@Test
	public void routeNotFoundShowsToast() {
		// 站在企业所在的位置
		Fragment module = startAt(39.908, 116.460);
		BaiduMap map = map(module);
		// The first company sits at the device position, so the drive search yields the no-result
		// toast and draws no polyline.
		map.performMarkerClick(companies(map, 2).get(0));
		module.getView().findViewById(R.id.nav_drive).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, routes(map));
	}

	@Test
	public void startedAsActivityBackButtonCloses() {
		startAt(39.915, 116.404);
		Bundle bundle = new Bundle();
		bundle.putString("modularName", "附近企业");
		bundle.putBoolean("isNav", false);
		// Passes the title and isNav=false; FragmentUtil.startFragment is expected to start
		// ContainerActivity, whose first top-bar button is then visible and finishes it.
		FragmentUtil.startFragment(activity, new MapActivity(), bundle);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		TopBar bar = (TopBar) container.findViewById(R.id.topbars);
		assertEquals("附近企业", ((TextView) bar.findViewById(R.id.top_title)).getText().toString());
		assertEquals(View.VISIBLE, bar.getButton1().getVisibility());
		bar.getButton1().performClick();
		assertTrue(container.isFinishing());
	}
}
