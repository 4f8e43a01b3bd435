/*
 * Checks that the plaza screen, started with the appID 10001 scene in a nested Bundle, shows the
 * scene's name and intro. It also checks that the invite row starts AnyShareActivity and the
 * member row starts AnyMemberActivity.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.anything.model.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlazaActivityTest {

	@Test
	public void showsTheSceneAndOpensInviteAndMembers() throws Exception {
		Scene scene = new Scene(TestServer.start().store().find("scenes", "appID", "10001"));
		// as UserFragment starts it
		Bundle b = new Bundle();
		b.putSerializable("scene", scene);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlazaActivity.class).putExtra("b", b);
		PlazaActivity activity = Robolectric.buildActivity(PlazaActivity.class, intent).setup().get();

		assertEquals("滴滴身边事", ((TextView) activity.findViewById(R.id.edit_custom_name)).getText().toString());
		assertEquals("看看身边的人在做什么", ((TextView) activity.findViewById(R.id.edit_custom_info)).getText().toString());
		// getNextStartedActivity removes the intent it returns, so the second check sees only what
		// the member row started.
		activity.findViewById(R.id.custom_invite_view1).performClick();
		assertEquals(AnyShareActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.custom_member_view).performClick();
		assertEquals(AnyMemberActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
