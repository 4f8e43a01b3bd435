/*
 * Checks the one-step zone picker: tapping 上海市 must finish the activity with a ZoneInfo whose code
 * is "31".
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.ZoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateAddressActivityTest {

	@Test
	public void tappedZoneIsReturned() {
		TestServer.start();
		CreateAddressActivity activity = Robolectric.buildActivity(CreateAddressActivity.class).setup().get();
		TradeUi.clickItem((ListView) activity.findViewById(R.id.list), "上海市");
		// There is no looper idling or await here, so the result is expected to be set
		// synchronously by the tap.
		assertTrue(activity.isFinishing());
		assertEquals("31", ((ZoneInfo) shadowOf(activity).getResultIntent().getSerializableExtra("zone")).getZoneCode());
	}
}
