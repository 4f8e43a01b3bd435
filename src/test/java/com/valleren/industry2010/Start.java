/*
 * Runs the app's launcher activity against the local ShopServer and leaves two outputs for a
 * person to inspect: a picture of the screen and a printed list of the bottom bar's tab labels.
 * The launcher class is looked up from the package manager, so the test follows whatever the
 * manifest names. The main looper is idled for a fixed 3 s so the first responses can update the
 * screen. Then the decor view is drawn into a bitmap and saved, and the tab labels are read. There
 * are no assertions.
 */
package com.valleren.industry2010;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the server replacement, then the launcher activity brought to resumed and visible.
 * Writes target/start.png and prints the bottom bar's tabs. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The server must be started first because start() sets http.proxyHost and http.proxyPort,
		// and the activity's first requests go out during setup() below.
		TestServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// This returns null if the manifest declares no launcher activity, and the next line would
		// then throw NullPointerException.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();
		// let the first requests come back
		long end = System.currentTimeMillis() + 3000;
		// Unlike TestServer.await there is no condition here, so the loop always runs the full 3
		// s, idling about every 50 ms.
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		// The size comes from the decor view's layout after visible(); Bitmap.createBitmap throws
		// IllegalArgumentException if either side is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path is resolved against the working directory, so the target directory
		// must already exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Each tab indicator must contain a TextView with id tab_indicator_label; otherwise
			// findViewById returns null and this throws NullPointerException.
			labels.append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_indicator_label)).getText()).append(' ');
		}
		System.out.println(main.getSimpleName() + " started; tabs: " + labels + "; picture: target/start.png");
	}
}
