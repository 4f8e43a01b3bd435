/*
 * Draws a rounded image that can show a colored band with centered text along its bottom edge.
 * getDefaultRadius supplies the corner radius, which init and setGoodCircle copy into the
 * inherited cornerRadius field, and subclasses may override it. setCoverColorAndText turns the
 * band on and clearCover turns it off. When the band is on, onDraw lets the parent draw first,
 * then paints the band into an off-screen bitmap and copies that bitmap over the view.
 */
package com.valleren.industry2010.anything.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.valleren.industry2010.R;

public class CircularImage extends RoundedImageView {
    public static final int CIRCLE_RADIUS = 40;
    private Context context;

	public CircularImage(Context context) {
		super(context);
		init(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private boolean isGoodCircle = false;
	
	public void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularImage);
            isGoodCircle = typedArray.getBoolean(R.styleable.CircularImage_isGoodCircle, false);
            // cornerRadius is set here only when attributes are given, so the one-argument
            // constructor leaves it as the parent set it.
            cornerRadius = getDefaultRadius();
            typedArray.recycle();
        }
        paint = new Paint();
	}
	
    public void setGoodCircle(boolean isGoodCircle) {
        this.isGoodCircle = isGoodCircle;
        cornerRadius = getDefaultRadius();
    }
	
	@Override
	protected float getDefaultRadius() {
		return isGoodCircle ? 10000 : CIRCLE_RADIUS;
	}
	
	/**
	 * 局部展现遮面的高度比例
	 */
	private static final float COVER_BG_HEIGHT_PERCENT = 0.4F;
	
	private int coverColor;
	private int textColor;
	private int coverBgHeight = 0;
	private Paint paint;
	private float fontHeight = 0;
	private float textSizePx = 0;
	private String text = "";
	private boolean isShowCover = false;
	
	/**
	 * 遮面颜色
	 */
	public void setCoverColorAndText(int coverColor, String text, int textColor) {
		this.coverColor = coverColor;
		this.textColor = textColor;
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		this.text = text;
		isShowCover = true;
	}
	
	public void clearCover() {
		isShowCover = false;
		coverBgHeight = 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (isShowCover) {
			// The band height and text size are worked out once and kept until clearCover sets
			// coverBgHeight back to 0; for example, a 100 px tall view gets a 40 px band and 24 px
			// text.
			if (coverBgHeight == 0) {
				coverBgHeight = (int) (getHeight() * COVER_BG_HEIGHT_PERCENT);
				textSizePx = coverBgHeight * 0.6F;
				paint.setTextSize(textSizePx);
				paint.setTextAlign(Align.CENTER);
			}
			
			paint.setColor(coverColor);

			Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Config.ARGB_8888);
			Canvas canvas2 = new Canvas(output);
			
			paint.setStyle(Style.FILL);
			// The radii are the view size scaled by the default radius as a percentage: with
			// radius 40 and a 100 px square, rx = ry = 100 * 40 / 100 = 40 px.
			canvas2.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getWidth() * getDefaultRadius() / 100f, getHeight() * getDefaultRadius() / 100f, paint);
			// DST_OUT erases the filled shape wherever the next rectangle is drawn, so only the
			// bottom band of the shape keeps the cover color.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			canvas2.drawRect(new RectF(0, 0, getWidth(), getHeight() - coverBgHeight), paint);

			// The mode must be cleared here, or the text would erase pixels instead of painting
			// them.
			paint.setXfermode(null);
			paint.setColor(textColor);
			
	        int y = getHeight() - coverBgHeight;
	        int cHeight = getHeight();
	        FontMetrics fm = paint.getFontMetrics();
	        // Centers the text in the band: with the band from 60 to 100, fm.top -20 and fm.bottom
	        // 5, baseline = (100 - 60 - 5 - 20) / 2 + 60 + 20 = 87.5, so the glyphs span 67.5 to
	        // 92.5, centered on 80.
	        float baseline = (cHeight - y - fm.bottom + fm.top) / 2 + y - fm.top;
			
			canvas2.drawText(text, getWidth() / 2, baseline, paint);
			
			canvas2.drawBitmap(output, 0, 0, paint);
			
			canvas.drawBitmap(output, 0, 0, paint);
		}
	}
}
