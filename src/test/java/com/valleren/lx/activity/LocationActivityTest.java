/*
 * Exercises LocationActivity with a shadowed geocoder in four cases. It shows a point passed in
 * the intent, locates from the last known fix and returns it on confirm, keeps a fix that arrives
 * while paused, and takes the timeout path when there is no fix. setUp nulls BaiduLocateManager's
 * static instance and empties the geocoder's places, so no state carries over between tests. start
 * sets the class and return-activity extra, runs setup, then idles the main looper so posted
 * location work finishes before the assertions.
 */
package com.valleren.lx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.droid.util.GeocoderShadow;
import com.valleren.droid.util.LocateManager;
import com.valleren.framework.R;
import com.valleren.industry2010.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationActivityTest {

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(BaiduLocateManager.class, "instance", null);
		GeocoderShadow.places.clear();
	}

	private LocationActivity start(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), LocationActivity.class);
		intent.putExtra(LocationActivity.KEY_RETURN_ACTIVITY_NAME, MainActivity.class.getName());
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		// Idling runs the callbacks posted during setup, so the located address is in the view
		// when tests read it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	// 定位在苏州人民路1号
	private static void fixAtRenminRoad() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.3);
		fix.setLongitude(120.6);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The geocoder place sits exactly on the fix, so a reverse lookup of 31.3, 120.6 yields
		// this address line.
		GeocoderShadow.places.add(GeocoderShadow.place("人民路1号", "江苏省苏州市姑苏区人民路1号", "江苏省", "苏州市", 31.3, 120.6));
	}

	private static String shown(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_destination)).getText().toString();
	}

	@Test
	public void givenPointIsShown() {
		// The name is padded with spaces and is expected to show trimmed. Given a point, the map
		// centres on it and the confirm button topbar_button3 is expected hidden.
		LocationActivity activity = start(new Intent().putExtra("latitude", 31.3).putExtra("longitude", 120.6)
				.putExtra("name", " 人民路1号 "));
		assertEquals("人民路1号", shown(activity));
		MapStatus status = ((MapView) activity.findViewById(R.id.map_view)).getMap().getMapStatus();
		assertEquals(31.3, status.target.latitude, 1e-9);
		assertEquals(120.6, status.target.longitude, 1e-9);
		assertEquals(View.GONE, activity.findViewById(R.id.topbar_button3).getVisibility());
	}

	@Test
	public void locatesAndConfirmReturnsPlace() {
		fixAtRenminRoad();
		LocationActivity activity = start(new Intent());
		// With no point in the intent, the activity locates and shows the geocoded address line.
		assertEquals("江苏省苏州市姑苏区人民路1号", shown(activity));
		assertEquals(31.3, ((MapView) activity.findViewById(R.id.map_view)).getMap().getMapStatus().target.latitude, 1e-9);

		activity.findViewById(R.id.topbar_button3).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// name and address both carry the address line, and latitude/longitude and map_lat/map_lng
		// both carry the same fix.
		assertEquals("江苏省苏州市姑苏区人民路1号", result.getStringExtra("name"));
		assertEquals("江苏省苏州市姑苏区人民路1号", result.getStringExtra("address"));
		assertEquals(31.3, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(120.6, result.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals(31.3, result.getDoubleExtra("map_lat", 0), 1e-9);
		assertEquals(120.6, result.getDoubleExtra("map_lng", 0), 1e-9);
	}

	@Test
	public void addressFoundWhilePausedReturnsItsPoint() {
		fixAtRenminRoad();
		// The activity is paused before the looper runs, so the fix and its address arrive while
		// it is paused. After resuming, confirm must still return them.
		ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class,
				new Intent().putExtra(LocationActivity.KEY_RETURN_ACTIVITY_NAME, MainActivity.class.getName()))
				.create().start().resume().pause();
		shadowOf(Looper.getMainLooper()).idle();
		LocationActivity activity = controller.resume().get();

		activity.findViewById(R.id.topbar_button3).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("江苏省苏州市姑苏区人民路1号", result.getStringExtra("address"));
		assertEquals(31.3, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(120.6, result.getDoubleExtra("longitude", 0), 1e-9);
	}

	@Test
	public void noFixShowsFailureAndConfirmWaits() {
		LocationActivity activity = start(new Intent());
		assertEquals("正在定位...", shown(activity));
		// With no last known fix, advancing by LocateManager.TIME_OUT moves the text from locating
		// to unable-to-locate. Confirm then only shows a wait toast and does not finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocateManager.TIME_OUT));
		assertEquals("暂时无法定位", shown(activity));

		activity.findViewById(R.id.topbar_button3).performClick();
		assertEquals("正在加载地址请稍候", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
