/*
 * Drives SelectAddress with a fix at 31.3, 120.6 and a shadow geocoder holding one place, 观前街,
 * slightly north-east of it. The tests search by keyword and tap a result marker, long-press the
 * map, and back out without a return class. A pick goes through an AlertDialog whose positive
 * button finishes with map_name, map_address, map_lat and map_lng. The marker tap reads BaiduMap's
 * private overlay list and click listener by reflection and calls the listener directly.
 */
package com.valleren.lx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.valleren.droid.util.GeocoderShadow;
import com.valleren.framework.R;
import com.valleren.industry2010.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class SelectAddressTest {
	private SelectAddress activity;

	@Before
	public void setUp() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.3);
		fix.setLongitude(120.6);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		GeocoderShadow.places.clear();
		// The place is 0.0003 and 0.0004 degrees away from the fix, so the results can tell the
		// two apart: the search pick returns the place's coordinates, while the long-press returns
		// the fix's.
		GeocoderShadow.places.add(GeocoderShadow.place("观前街", "江苏省苏州市姑苏区观前街", "江苏省", "苏州市", 31.3003, 120.6004));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAddress.class)
				.putExtra("returnActName", MainActivity.class.getName());
		activity = Robolectric.buildActivity(SelectAddress.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void search(String keyword) {
		((EditText) activity.findViewById(R.id.search)).setText(keyword);
		activity.findViewById(R.id.search_btn).performClick();
		// Idling after the click lets the posted search results, either markers or a toast, be in
		// place before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchPickAndConfirmReturnsPlace() {
		search("观前街");
		// the user taps the first marker of the results
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		List<Overlay> overlays = ReflectionHelpers.getField(map, "mOverlays");
		// Calling the registered listener with the first overlay acts as a tap on the first result
		// marker.
		BaiduMap.OnMarkerClickListener tap = ReflectionHelpers.getField(map, "mMarkerClickListener");
		tap.onMarkerClick((Marker) overlays.get(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("观前街", result.getStringExtra("map_name"));
		assertEquals("江苏省苏州市姑苏区观前街", result.getStringExtra("map_address"));
		assertEquals(31.3003, result.getDoubleExtra("map_lat", 0), 1e-9);
		assertEquals(120.6004, result.getDoubleExtra("map_lng", 0), 1e-9);
	}

	@Test
	public void searchWithNoPlaceSaysNotFound() {
		search("拙政园");
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
	}

	// a touch dx pixels right of the map's centre
	private static void touch(View view, int action, int dx) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2 + dx, view.getHeight() / 2, 0));
	}

	@Test
	public void holdOnMapPicksThatPlace() throws Exception {
		View map = activity.findViewById(R.id.bmapView);
		// Down and one move at the centre show no dialog. After a 3.1 s hold, a move 200 px right
		// still shows none. Two more moves back at the centre, followed by an idle, show exactly
		// one dialog, holding the fix's geocoded address.
		touch(map, MotionEvent.ACTION_DOWN, 0);
		touch(map, MotionEvent.ACTION_MOVE, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Thread.sleep(3100); // the finger stays down
		touch(map, MotionEvent.ACTION_MOVE, 200);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		touch(map, MotionEvent.ACTION_MOVE, 0);
		touch(map, MotionEvent.ACTION_MOVE, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("江苏省苏州市姑苏区观前街", ((TextView) dialog.findViewById(R.id.showtext)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = shadowOf(activity).getResultIntent();
		// Unlike the search pick, the long-press returns the address as map_name together with the
		// fix's own coordinates.
		assertEquals("江苏省苏州市姑苏区观前街", result.getStringExtra("map_name"));
		assertEquals(31.3, result.getDoubleExtra("map_lat", 0), 1e-9);
		assertEquals(120.6, result.getDoubleExtra("map_lng", 0), 1e-9);
	}

	@Test
	public void topBarBackWithoutReturnClassCloses() {
		// Started without the returnActName extra: no toast is expected, and the back button
		// finishes the activity.
		SelectAddress plain = Robolectric.buildActivity(SelectAddress.class).setup().get();
		assertNull(ShadowToast.getLatestToast());
		plain.findViewById(R.id.topbar_button1).performClick();
		assertTrue(plain.isFinishing());
	}
}
