/*
 * Tests the screen that adds a saved place: it locates on start, then a dialog takes an address,
 * which is geocoded and stored in the member's location cache file. GeocoderShadow replaces the
 * geocoder, its places list filled in setUp with two known places, and the location manager's last
 * GPS fix is set to the first of them, so start-up shows that place. The tests cover a found
 * address, an unknown one, and empty or repeated input.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.droid.util.GeocoderShadow;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.config.Constants;
import com.valleren.industry2010.util.FileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class AddLocActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		LocSetActivityTest.login(1);
		// BaiduLocateManager keeps a static instance; clearing it makes each test build a fresh
		// one against this test's location manager and shadows instead of reusing one from an
		// earlier test.
		ReflectionHelpers.setStaticField(BaiduLocateManager.class, "instance", null);
		GeocoderShadow.places.clear();
		GeocoderShadow.places.add(GeocoderShadow.place("文三路", "浙江省杭州市西湖区文三路", "浙江省", "杭州市", 30.27, 120.15));
		GeocoderShadow.places.add(GeocoderShadow.place("文一西路", "浙江省杭州市余杭区文一西路", "浙江省", "杭州市", 30.28, 120.01));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	// as LocSetActivity starts it: no extras; it locates at once
	private AddLocActivity start() {
		AddLocActivity activity = Robolectric.buildActivity(AddLocActivity.class,
				new Intent(app, AddLocActivity.class)).setup().get();
		// Locating finishes through work posted to the main looper, so idling it lets the located
		// address reach loc_text before the test reads it.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private void add(AddLocActivity activity, String address) {
		activity.findViewById(R.id.right_container).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.message_edit)).setText(address);
		dialog.findViewById(R.id.button1).performClick();
		// Idling after the dialog's confirm button lets the geocoding result, toast or saved file
		// settle before assertions.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void addsAnAddressFoundByName() throws Exception {
		AddLocActivity activity = start();
		assertEquals("浙江省杭州市西湖区文三路", ((TextView) activity.findViewById(R.id.loc_text)).getText().toString());

		add(activity, "杭州市文一西路");

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The list is read back from member 1's cache file; the new place is first, with the typed
		// text as address and the coordinates of the matching geocoder place, 30.28 and 120.01 for
		// 文一西路.
		JSONObject first = new JSONObject(FileUtil.readFileSdcardFile(Constants.CACHE_DIR + "LocSet_1.txt"))
				.getJSONArray("list").getJSONObject(0);
		assertEquals("杭州市文一西路", first.getString("address"));
		assertEquals(30.28, first.getDouble("lat"), 1e-9);
		assertEquals(120.01, first.getDouble("lng"), 1e-9);
	}

	@Test
	public void addressNotFoundIsReported() {
		AddLocActivity activity = start();
		add(activity, "火星基地");
		assertEquals("抱歉，未能找到对应地址的坐标位置", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyOrRepeatedAddressIsRefused() {
		AddLocActivity activity = start();
		add(activity, "");
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		// This address is expected to be among member 1's existing places and is not in
		// GeocoderShadow.places, so the repeat toast shows the refusal does not depend on
		// geocoding.
		add(activity, "杭州市拱墅区莫干山路");
		assertEquals("改地址已填写", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
