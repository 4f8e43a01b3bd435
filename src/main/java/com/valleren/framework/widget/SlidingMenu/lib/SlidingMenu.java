package com.valleren.framework.widget.SlidingMenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：底下是菜单(behind)，上面是内容(above)，内容右移露出菜单
 */
public class SlidingMenu extends ViewGroup {

	/** 在内容的任意位置都可以滑动 */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** 快速滑动的最小速度(dp/s) */
	private static final int MIN_FLING_VELOCITY = 400;
	/** 非全屏模式下，可以开始拖动的左边缘宽度(dp) */
	private static final int EDGE_WIDTH = 20;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;

	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree;
	private final Paint mFadePaint = new Paint();
	private int mTouchModeAbove;
	private boolean mSlidingEnabled = true;
	private boolean mMenuShowing;

	private final int mTouchSlop;
	private final float mMinFlingVelocity;
	private final float mEdgeWidth;
	private float mDownX;
	private float mDownY;
	private float mDownOffset;
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		mBehind.setVisibility(View.INVISIBLE);
		mFadePaint.setColor(Color.BLACK);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMinFlingVelocity = MIN_FLING_VELOCITY * density;
		mEdgeWidth = EDGE_WIDTH * density;
		setWillNotDraw(false);
	}

	/**
	 * 内容视图
	 */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 菜单视图
	 */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * 菜单打开后内容露出的宽度
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * 菜单在关闭过程中变暗的程度，0到1
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		setAboveOffset(getMenuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		setAboveOffset(0);
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void setAboveOffset(float offset) {
		mAbove.setTranslationX(offset);
		mBehind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY),
				heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), mBehind.getMeasuredHeight());
		mAbove.layout(0, 0, mAbove.getMeasuredWidth(), mAbove.getMeasuredHeight());
		// 尺寸变化后保持菜单的开关状态
		setAboveOffset(mMenuShowing ? getMenuWidth() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) mAbove.getTranslationX();
		if (left <= 0) {
			return;
		}
		// 菜单渐暗
		if (mFadeDegree > 0) {
			float open = getMenuWidth() > 0 ? (float) left / getMenuWidth() : 1;
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - Math.min(open, 1))));
			canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
		}
		// 内容左边的阴影
		if (mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mAbove.getTranslationX();
			mDragging = false;
			// 菜单打开时，点到内容上就拦截，用来关闭菜单
			return mMenuShowing && mDownX >= mDownOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				boolean canOpen = !mMenuShowing && dx > 0
						&& (mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX <= mEdgeWidth);
				boolean canClose = mMenuShowing && dx < 0;
				if (canOpen || canClose) {
					mDragging = true;
					mDownX = ev.getX();
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子视图没有处理的按下，或菜单打开时按在内容上
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mAbove.getTranslationX();
			mDragging = false;
			if (mMenuShowing) {
				return mDownX >= mDownOffset;
			}
			return mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX <= mEdgeWidth;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				mDownX = ev.getX();
				dx = 0;
			}
			if (mDragging) {
				float offset = Math.max(0, Math.min(getMenuWidth(), mDownOffset + dx));
				setAboveOffset(offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				if (velocity > mMinFlingVelocity) {
					showMenu();
				} else if (velocity < -mMinFlingVelocity) {
					showContent();
				} else if (mAbove.getTranslationX() > getMenuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else {
				// 菜单打开时点内容，关闭菜单
				showContent();
			}
			endDrag();
			return true;
		case MotionEvent.ACTION_CANCEL:
			setAboveOffset(mMenuShowing ? getMenuWidth() : 0);
			endDrag();
			return true;
		}
		return true;
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
