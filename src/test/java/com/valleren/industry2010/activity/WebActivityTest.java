/*
 * Starts WebActivity with a link and a module name as extras, as a banner tap would, and checks
 * that its WebView loaded exactly that link.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void showsBannerLinkInWebView() {
		Intent intent = new Intent(IndustryApplication.getInstance(), WebActivity.class)
				.putExtra("linkUrl", "http://shop.example/ad/1.html").putExtra("modularName", "五金展会");
		// setup() runs create, start and resume, so any URL loaded in those callbacks is already
		// recorded by the WebView shadow when the assertion reads it.
		WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("http://shop.example/ad/1.html",
				shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
