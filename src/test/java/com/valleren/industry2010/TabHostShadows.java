package com.valleren.industry2010;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadows keep tab indicators off the TabWidget; these empty ones let the
 * real TabHost run (registered in robolectric.properties).
 */
public class TabHostShadows {

	/**
	 * No shadow methods are defined, so every TabHost call runs the real framework code.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * TabSpec is treated the same way, so its indicators reach the real TabWidget.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
