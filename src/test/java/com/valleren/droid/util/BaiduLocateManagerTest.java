/*
 * Robolectric tests that drive BaiduLocateManager end to end. A GPS fix is placed on the shadowed
 * LocationManager, GeocoderShadow supplies the addresses, and the main looper is run so the
 * callbacks arrive. setUp resets the static singleton and the shared places list, then registers a
 * listener that records what it hears in fields. The tests check both the listener and what
 * LocationHandler stored, for four cases: a fix, a municipality, no fix before the timeout, and a
 * failure after an earlier success.
 */
package com.valleren.droid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class BaiduLocateManagerTest {
	private Application app;
	private BaiduLocateManager manager;
	/**
	 * The listener fills these fields. They start empty in every test because JUnit makes a new
	 * instance for each test method.
	 */
	private BDLocation heardLocation;
	private String heardAddress;
	private boolean heardFailure;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the singleton outlives a test
		ReflectionHelpers.setStaticField(BaiduLocateManager.class, "instance", null);
		// places is static, so without clearing, a previous test's entries would answer this
		// test's geocoding.
		GeocoderShadow.places.clear();
		// as AnySquareFragment.locate() does
		manager = BaiduLocateManager.getInstance();
		if (!manager.isInit()) {
			manager.create(app);
		}
		manager.setListener(new BaiduLocateManager.MyLocateListener2() {
			@Override
			public void onGetWrapLocation(BDLocation location) {
				heardLocation = location;
			}

			// These tests do not check raw fixes.
			@Override
			public void onGetLocation(Location location) {
			}

			@Override
			public void onGetAddress(String address) {
				heardAddress = address;
			}

			@Override
			public void onLocateFail(Location location, String address) {
				heardFailure = true;
			}
		});
	}

	static void setFix(Context context, Location fix) {
		// Sets what LocationManager reports as the last known GPS location; passing null leaves no
		// GPS fix to report.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	static Location fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		return fix;
	}

	@Test
	public void fixReachesListenerAndLocationHandler() {
		// The fix is at the same point as the place added below, so the fix and the geocoder's
		// answer agree.
		setFix(app, fix(31.3, 120.6));
		GeocoderShadow.places.add(GeocoderShadow.place("人民路1号", "江苏省苏州市姑苏区人民路1号", "江苏省", "苏州市", 31.3, 120.6));
		manager.start();
		// idle runs the tasks already posted to the main looper, which delivers the callbacks
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		// The 1e-9 tolerance allows for double rounding in the coordinates passed along and
		// stored.
		assertEquals(31.3, heardLocation.getLatitude(), 1e-9);
		assertEquals(120.6, heardLocation.getLongitude(), 1e-9);
		assertEquals("江苏省", heardLocation.getProvince());
		assertEquals("苏州市", heardLocation.getCity());
		assertEquals("江苏省苏州市姑苏区人民路1号", heardAddress);
		assertEquals(31.3, LocationHandler.getLocationLAT(app), 1e-9);
		assertEquals(120.6, LocationHandler.getLocationLNG(app), 1e-9);
		assertEquals("江苏省苏州市姑苏区人民路1号", LocationHandler.getLocationAddress(app));
		assertEquals("江苏省", LocationHandler.getLocationProvince(app));
		assertEquals("苏州市", LocationHandler.getLocationCity(app));
		// The city is also written to main_shareconfig under main_map_city_name.
		assertEquals("苏州市", app.getSharedPreferences("main_shareconfig", 0).getString("main_map_city_name", null));
	}

	@Test
	public void municipalityIsShownWithoutProvince() {
		// Province and city are the same 上海市, and the combined text is expected to be just 上海.
		LocationHandler.saveLocationData(app, 31.235, 121.485, "上海市黄浦区南京东路100号", "上海市", "上海市", "黄浦区", "", "");
		assertEquals("上海", LocationHandler.getLocationProvinceAndCity(app));
	}

	@Test
	public void noFixReportsFailureAndClearsSavedLocation() {
		// A location is saved first, so the test can see it cleared.
		LocationHandler.saveLocationData(app, 31.3, 120.6, "旧地址", "江苏省", "苏州市", "", "", "");
		manager.start();
		// No fix is set, so moving the clock forward by TIME_OUT lets the timeout fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocateManager.TIME_OUT));

		assertTrue(heardFailure);
		assertNull(heardLocation);
		// After a failure, the saved coordinates read as zero and the address and city are empty
		// strings.
		assertTrue(LocationHandler.isLocationZero(app));
		assertEquals("", LocationHandler.getLocationAddress(app));
		assertEquals("", LocationHandler.getLocationCity(app));
	}

	@Test
	public void failureAfterEarlierSuccessIsStillReported() {
		setFix(app, fix(31.3, 120.6));
		GeocoderShadow.places.add(GeocoderShadow.place("人民路1号", "江苏省苏州市姑苏区人民路1号", "江苏省", "苏州市", 31.3, 120.6));
		manager.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(heardAddress);

		// The fix is removed before restart, so the second attempt has nothing to report and must
		// time out.
		setFix(app, null);
		manager.restart();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocateManager.TIME_OUT));
		// The failure must be reported even though this listener has already received an address
		// from the first run.
		assertTrue(heardFailure);
	}
}
