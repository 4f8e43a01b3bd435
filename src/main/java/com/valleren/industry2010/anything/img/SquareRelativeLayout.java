/*
 * A RelativeLayout whose height is its width times a ratio read from the square_ratio attribute,
 * which is 1 by default, so the layout is square unless a ratio is set.
 */
package com.valleren.industry2010.anything.img;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valleren.industry2010.R;

public class SquareRelativeLayout extends RelativeLayout{
	/**
	 * Stays 1 when the view is built from code, because init reads attributes only when attrs is
	 * given.
	 */
	private float ratio = 1.0f;

    public SquareRelativeLayout(Context context) {
        super(context);
        init(context,null, 0);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs, 0);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs, defStyle);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyle) {
       if( attrs != null) {
    	   TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareRelativeLayoutRatio);
       
    	  // 1 is used when square_ratio is unset.
    	  ratio = a.getFloat(R.styleable.SquareRelativeLayoutRatio_square_ratio, 1f);
    	  a.recycle();
       }
    }
    
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width comes from the parent's spec, falling back to 0 when the spec is UNSPECIFIED; the
		// height measured here is replaced below.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSize = getMeasuredWidth();
		// 高度按宽度乘以比例计算
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		
		// For example, a width of 300 px with ratio 1.5 gives a height of 450; the float product
		// is truncated toward zero.
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * ratio), MeasureSpec.EXACTLY);

		// Both specs are EXACTLY, so RelativeLayout measures its children and takes these values
		// as its own size.
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
	
	
}
