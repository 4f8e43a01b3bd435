/*
 * Shows the image whose address is in the "thumbnails" extra, full screen on black, loaded through
 * the ImageLoader singleton. Every touch on the image goes to a pinch detector and a tap detector.
 * Both detectors change the shared scale through zoom, which clamps it to 1–4 and applies it as
 * the view's scaleX and scaleY. A double tap toggles between 1x and 2x, and a confirmed single tap
 * closes the screen.
 */
package com.valleren.framework.widget.zoomImageView.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图: 显示"thumbnails"的图片, 双指缩放(1~4倍), 双击放大/还原, 单击关闭
 */
public class ZoomImagesActivity extends Activity {

	private static final float MAX_SCALE = 4f;

	private ImageView image;
	/**
	 * The current zoom factor shared by the pinch and double-tap handlers. It stays between 1 and
	 * MAX_SCALE because every change goes through zoom.
	 */
	private float scale = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(image);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("thumbnails"), image);

		final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// getScaleFactor is the change since the last event, so it multiplies the
						// stored scale. For example, at 2.0 with a factor of 1.1 the result is
						// 2.2.
						zoom(scale * detector.getScaleFactor());
						return true;
					}
				});
		final GestureDetector tapDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Any zoom above 1 resets to 1; at 1 it jumps to 2.
						zoom(scale > 1f ? 1f : 2f);
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Confirmed only after the double-tap window passes, so the first tap of a
						// double tap does not close the screen.
						finish();
						return true;
					}
				});
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				tapDetector.onTouchEvent(event);
				// Consuming every event keeps the MOVE and multi-finger events coming that both
				// detectors need.
				return true;
			}
		});
	}

	private void zoom(float s) {
		// Clamps before applying, so 4.5 becomes 4 and 0.8 becomes 1. Scaling acts on the view
		// around its pivot, so the image is never panned.
		scale = Math.max(1f, Math.min(MAX_SCALE, s));
		image.setScaleX(scale);
		image.setScaleY(scale);
	}
}
