/*
 * Pans an enlarged video surface inside a window. setZoom sets the flag that gates all touch input
 * and, when zooming in, doubles the surface's layout size. measureChildWithMargins lets that child
 * be as large as it asks to be, and onTouchEvent turns drags into scrollBy on both axes. All touch
 * is intercepted, so the surface itself never receives a touch.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evrario.avilinkhd.R;

/**
 * 窗口的电子放大
 * Out of zoom it takes no touch, so the window's own gestures work. In zoom the surface inside
 * (id_surfaceview) is twice the window's size and a drag moves it both ways. Leaving zoom only
 * scrolls back; the window layout then sets the surface size again.
 */
public class CustomScrollView extends ScrollView {
	private static final int ZOOM_SCALE = 2;
	private boolean mIsZoom = false;
	private float mLastX;
	private float mLastY;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isZoom() {
		return mIsZoom;
	}

	public void setZoom(boolean zoom) {
		mIsZoom = zoom;
		View surface = findViewById(R.id.id_surfaceview);
		if (zoom && surface != null) {
			ViewGroup.LayoutParams lp = surface.getLayoutParams();
			// A fixed layout size is used when there is one, otherwise the measured size; e.g. a
			// 400 x 300 surface becomes 800 x 600.
			lp.width = (lp.width > 0 ? lp.width : surface.getWidth()) * ZOOM_SCALE;
			lp.height = (lp.height > 0 ? lp.height : surface.getHeight()) * ZOOM_SCALE;
			surface.setLayoutParams(lp);
			// Starts on the middle of the enlarged picture once it is laid out.
			final int x = lp.width / (ZOOM_SCALE * 2);
			final int y = lp.height / (ZOOM_SCALE * 2);
			post(new Runnable() {
				@Override
				public void run() {
					scrollTo(x, y);
				}
			});
		} else {
			scrollTo(0, 0);
		}
	}

	/** The content keeps its own width too, so it can be wider than the window. */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Outside zoom this returns false without dispatching, so the window beneath handles the
		// gesture.
		return mIsZoom && super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event reaches this view's onTouchEvent and never the child, in zoom as well.
		return true;
	}

	/** ScrollView.scrollTo keeps the position inside the content. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// A finger moving 10 px to the right gives scrollBy(-10, …), so the picture follows
			// the finger; mLastX and mLastY from ACTION_DOWN make the first move relative to where
			// the touch began.
			scrollBy((int) (mLastX - ev.getX()), (int) (mLastY - ev.getY()));
		}
		// Updated on every action, including DOWN and UP, so a new drag never jumps by the
		// distance of the last one.
		mLastX = ev.getX();
		mLastY = ev.getY();
		return true;
	}
}
