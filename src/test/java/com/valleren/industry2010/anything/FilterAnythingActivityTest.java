/*
 * Drives the filter screen under Robolectric. Each test builds it from an intent with preset
 * choices and a scene record from the test server's store, clicks its views, and checks the result
 * code and extras it finishes with. The first test also routes the age pick through
 * AbsSelectActivity and feeds that result back with receiveResult, which is what updates the age
 * label.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.anything.model.Scene;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FilterAnythingActivityTest {

	// as AnySquareFragment starts it (for result 110): the current choices and the scene
	private FilterAnythingActivity start(JSONObject scene) throws Exception {
		// The scene goes inside a nested Bundle under "b". The extras give gender 1, type 0, group
		// 2 and an age range of 35 to 0, which the screen is expected to show as "35岁以上".
		Bundle b = new Bundle();
		b.putSerializable("scene", new Scene(scene));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterAnythingActivity.class)
				.putExtra("gender", 1).putExtra("type", 0).putExtra("group", 2)
				.putExtra("minAge", 35).putExtra("maxAge", 0).putExtra("b", b);
		// setup() runs create, start and resume, so the views exist before the test looks them up.
		return Robolectric.buildActivity(FilterAnythingActivity.class, intent).setup().get();
	}

	private JSONObject scene() {
		// Finds the scene whose appID is "10001" in the running server's store. That record is
		// shared, so sceneHidesAgeAndGender copies it before changing it.
		return TestServer.start().store().find("scenes", "appID", "10001");
	}

	@Test
	public void returnsTheChoices() throws Exception {
		FilterAnythingActivity activity = start(scene());
		TextView age = (TextView) activity.findViewById(R.id.age_area);
		assertEquals("35岁以上", age.getText().toString());

		activity.findViewById(R.id.filter_age_info_view).performClick();
		// Clicking the age row is expected to start a picker for result, passing the current label
		// as "age".
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("35岁以上", pick.intent.getStringExtra("age"));
		AbsSelectActivity select = Robolectric.buildActivity(AbsSelectActivity.class, pick.intent).setup().get();
		ListView ages = (ListView) select.findViewById(R.id.list);
		// Clicks list position 2, which the later checks tie to the "23~26岁" band and to minAge 23
		// and maxAge 26.
		ages.performItemClick(null, 2, 0);
		assertTrue(select.isFinishing());
		// Robolectric does not pass results between activities built separately, so the picker's
		// code and intent are handed back here. Without this the label would keep the old band.
		shadowOf(activity).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("23~26岁", age.getText().toString());

		// Each of these three buttons changes one choice. The result below expects gender 2, type
		// 1 and group 1 after them.
		activity.findViewById(R.id.girlBtn).performClick();
		activity.findViewById(R.id.company_btn).performClick();
		activity.findViewById(R.id.five_km_Btn).performClick();
		((EditText) activity.findViewById(R.id.search_key_edit)).setText("水电");
		// The right header button confirms and finishes with RESULT_OK, carrying all the choices
		// as extras.
		activity.findViewById(R.id.right_container).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(2, result.getIntExtra("gender", -1));
		assertEquals(1, result.getIntExtra("type", -1));
		assertEquals(1, result.getIntExtra("group", -1));
		assertEquals(23, result.getIntExtra("minAge", -1));
		assertEquals(26, result.getIntExtra("maxAge", -1));
		assertEquals("水电", result.getStringExtra("keywords"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sceneHidesAgeAndGender() throws Exception {
		// Copies the scene through its JSON text before setting isShowAge and isShowSex to 0, so
		// the store's own record stays unchanged.
		FilterAnythingActivity activity = start(new JSONObject(scene().toString()).put("isShowAge", 0).put("isShowSex", 0));
		assertEquals(View.GONE, activity.findViewById(R.id.filter_age_city_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.genderLyout).getVisibility());
	}

	@Test
	public void backReturnsNothing() throws Exception {
		FilterAnythingActivity activity = start(scene());
		// The left header icon leaves without a result, so the code stays RESULT_CANCELED.
		activity.findViewById(R.id.left_icon).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
