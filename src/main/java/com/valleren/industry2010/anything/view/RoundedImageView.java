package com.valleren.industry2010.anything.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片。cornerRadius 为宽高的百分比(40 即宽的40%),很大时成椭圆。
 */
public class RoundedImageView extends ImageView {

	protected float cornerRadius;
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
		cornerRadius = getDefaultRadius();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cornerRadius = getDefaultRadius();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cornerRadius = getDefaultRadius();
	}

	protected float getDefaultRadius() {
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 半径超过一半时按一半算,即椭圆
		rect.set(0, 0, getWidth(), getHeight());
		float rx = Math.min(getWidth() * cornerRadius / 100f, getWidth() / 2f);
		float ry = Math.min(getHeight() * cornerRadius / 100f, getHeight() / 2f);
		clip.reset();
		clip.addRoundRect(rect, rx, ry, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
