/*
 * Tests the share screen: typed text goes out through the system chooser with the app link
 * appended on a new line, and empty text is refused with a toast and no activity started. The
 * start helper fills the text and taps the share button, so each test only inspects the outcome.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valleren.industry2010.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnyShareActivityTest {

	// as PlazaActivity starts it: no extras
	private AnyShareActivity start(String text) {
		AnyShareActivity activity = Robolectric.buildActivity(AnyShareActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AnyShareActivity.class)).setup().get();
		((EditText) activity.findViewById(R.id.edit_things)).setText(text);
		activity.findViewById(R.id.btn).performClick();
		return activity;
	}

	@Test
	public void sharesTheTextWithTheAppLink() {
		AnyShareActivity activity = start("一起来滴滴身边事");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The send intent is the one wrapped in the chooser's EXTRA_INTENT; its text is the typed
		// text, a newline, then the link.
		assertEquals("一起来滴滴身边事\nhttp://www.portal.example/", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emptyTextIsRefused() {
		AnyShareActivity activity = start("");
		assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
