package com.valleren.industry2010.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Request;
import stubserver.ShopServer;

/** Finds what the user sees on the trade screens and clicks it. */
final class TradeUi {

	/**
	 * Holds only static helpers; it is never instantiated.
	 */
	private TradeUi() {
	}

	/** The first TextView (or subclass) under root with this text, or null. */
	static TextView find(View root, String text) {
		// The match is on the whole text, exactly. The search is depth-first, so the first match
		// in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view showing text, or its nearest clickable parent. */
	static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull("no view shows " + text, view);
		// Climbs until it reaches a clickable view or a parent that is not a View. At the top it
		// clicks whatever it reached, clickable or not.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The row of an AdapterView that shows text, or -1. */
	static int row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row each time. The index is an adapter position,
			// so it counts any header rows.
			if (find(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the row that shows text (loaded from the server), then taps it. */
	static void clickItem(final AdapterView<?> list, final String text) {
		// Rows arrive from the server asynchronously, so the row is looked up again once it
		// exists.
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return row(list, text) >= 0;
			}
		});
		int i = row(list, text);
		list.performItemClick(null, i, list.getAdapter().getItemId(i));
	}

	/** Adds a picture to a sell form's grid the way a user does: album, then crop; returns the cropped file. */
	static String addPicture(Activity activity) throws Exception {
		final GridView grid = (GridView) activity.findViewById(R.id.images);
		final int count = grid.getAdapter().getCount();
		// The last cell of the grid is the add cell.
		grid.performItemClick(null, count - 1, 0);
		// The first item of the chooser dialog is the album.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity shadow = Shadows.shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop result carries no data. The page reads the picture from the EXTRA_OUTPUT file,
		// so a real 60×40 PNG must be there before the result is delivered.
		FileOutputStream file = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
		// Adding the picture finishes asynchronously, and the grid grows by exactly one cell.
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return grid.getAdapter().getCount() == count + 1;
			}
		});
		return out.getPath();
	}

	/** The category list fails to load, then comes without its list: each time the user is told. */
	static void categoriesFail(View industry) {
		TestServer.refuse("goods/goodsCataList.jsp");
		industry.performClick();
		awaitFailure("网络故障，请稍后再试");
		// Restarts the server with the endpoint answering an empty object, so the second failure
		// is a missing list rather than a refused request.
		TestServer.start().on("goods/goodsCataList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) {
				return new JSONObject(); // no list
			}
		});
		industry.performClick();
		awaitFailure("网络故障，请稍后再试");
	}

	/** Waits for the toast that tells the user of a failure; the progress dialog has closed by then. */
	static void awaitFailure(final String text) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// This assumes a dialog was shown at some point. getLatestDialog() is null otherwise.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Clears the toast so a later wait for the same text cannot pass on this one.
		ShadowToast.reset();
	}
}
