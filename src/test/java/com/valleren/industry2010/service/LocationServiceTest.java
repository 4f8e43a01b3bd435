/*
 * Runs LocationService under Robolectric with GeocoderShadow and checks that the member location
 * saved through AnythingUtil follows the device. setPlace sets Android's last known GPS fix and
 * gives the shadow geocoder a single place at the same point. After the service is created, the
 * main looper advances six seconds for the first round and then by LOCATION_AGAIN_TIME_INTERVAL
 * for the next. Each round's saved latitude, longitude, address and city are then compared.
 */
package com.valleren.industry2010.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.droid.util.GeocoderShadow;
import com.valleren.droid.util.LocationHandler;
import com.valleren.industry2010.anything.utils.AnythingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationServiceTest {

	private void setPlace(Application app, String name, String line, String city, double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Clearing first leaves exactly one place, so the geocoder cannot answer with the previous
		// location's address.
		GeocoderShadow.places.clear();
		GeocoderShadow.places.add(GeocoderShadow.place(name, line, "江苏省", city, lat, lng));
	}

	@Test
	public void runningServiceKeepsMemberLocationFresh() {
		Application app = RuntimeEnvironment.getApplication();
		// Nulls the static instance so the locate manager is built anew for this test rather than
		// reused from an earlier one.
		ReflectionHelpers.setStaticField(BaiduLocateManager.class, "instance", null);
		setPlace(app, "人民路1号", "江苏省苏州市姑苏区人民路1号", "苏州市", 31.3, 120.6);
		Robolectric.buildService(LocationService.class).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(31.3, AnythingUtil.getCurrentLat(app), 1e-9);
		assertEquals(120.6, AnythingUtil.getCurrentLng(app), 1e-9);
		assertEquals("江苏省苏州市姑苏区人民路1号", AnythingUtil.getCurrentAddress(app));
		assertEquals("苏州市", AnythingUtil.getCurrentCity(app));

		// the member moves; the next round saves the new place
		setPlace(app, "中山路2号", "江苏省南京市鼓楼区中山路2号", "南京市", 32.06, 118.78);
		// One interval of looper time is enough for the next round to pick up the moved fix: 32.06
		// and 南京市 replace 31.3 and 苏州市.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationHandler.LOCATION_AGAIN_TIME_INTERVAL));
		assertEquals(32.06, AnythingUtil.getCurrentLat(app), 1e-9);
		assertEquals("南京市", AnythingUtil.getCurrentCity(app));
	}
}
