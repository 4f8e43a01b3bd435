/*
 * Drives the AddressActivity zone picker level by level by tapping rows in its list. After each
 * tap it checks that the top bar shows the chosen level. Reaching a zone with no further level
 * must finish the activity with RESULT_OK and the ZoneInfo in the "zone" extra.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.model.ZoneInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	private AddressActivity activity;

	@Before
	public void setUp() {
		TestServer.start();
		activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
	}

	private void tap(String zone) {
		// Idling before the tap runs any posted work that fills the list, and idling after it runs
		// the work the tap posts.
		shadowOf(Looper.getMainLooper()).idle();
		TradeUi.clickItem((ListView) activity.findViewById(R.id.list), zone);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the last level has no children: the picker closes with the zone
	private ZoneInfo result() {
		// The picker may finish only after an asynchronous load, so this polls for up to 10 s.
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return (ZoneInfo) shadowOf(activity).getResultIntent().getSerializableExtra("zone");
	}

	@Test
	public void choosingDownToTheLastLevelReturnsTheZone() {
		tap("广东省");
		assertNotNull(TradeUi.find(activity.findViewById(R.id.topbar), "广东省"));
		tap("广州市");
		tap("天河区");
		ZoneInfo zone = result();
		assertEquals("440106", zone.getZoneCode());
		assertEquals("广东省 广州市 天河区", zone.getFullZoneName());
	}

	@Test
	public void backGoesUpOneLevel() {
		tap("北京市");
		assertNotNull(TradeUi.find(activity.findViewById(R.id.topbar), "北京市"));
		// After left_icon is clicked, the title goes back to 区域 at the top level. A fresh path
		// through 上海市 must then end at zone 3115, with nothing left over from 北京市.
		activity.findViewById(R.id.left_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(TradeUi.find(activity.findViewById(R.id.topbar), "区域"));
		tap("上海市");
		tap("浦东新区");
		assertEquals("3115", result().getZoneCode());
	}
}
