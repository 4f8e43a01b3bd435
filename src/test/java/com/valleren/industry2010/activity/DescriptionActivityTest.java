/*
 * Checks that DescriptionActivity shows the "modularName" extra as its top bar title and the
 * "description" extra in its content view.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.valleren.industry2010.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DescriptionActivityTest {

	@Test
	public void descriptionIsShownUnderItsTitle() {
		Intent intent = new Intent().putExtra("description", "铜材，耐高压").putExtra("modularName", "产品详情");
		DescriptionActivity activity = Robolectric.buildActivity(DescriptionActivity.class, intent).setup().get();
		assertNotNull(TradeUi.find(activity.findViewById(R.id.topbar), "产品详情"));
		assertNotNull(TradeUi.find(activity.findViewById(R.id.content), "铜材，耐高压"));
	}
}
