/*
 * Shows one bitmap through an image matrix made of the base matrix followed by the supplementary
 * matrix. setBaseMatrix fits and centres the bitmap whenever the bitmap or the view size changes.
 * The zoom and pan calls change only mSuppMatrix. Every change rebuilds mDisplayMatrix and hands
 * it to setImageMatrix. center then shifts the picture so it is centred or fills the view to its
 * edges. The animated zoom only plays a view animation; the caller applies the real scale with
 * zoomToNoCenterValue.
 */
package com.evrario.avilinkhd.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Zoomable picture view. The base matrix fits the bitmap in the view (its scale is mBaseZoom);
 * the user's zoom and pan are kept in a second matrix whose scale getScale returns, 1 being the
 * fitted picture.
 */
public class ImageViewTouch extends ImageView {
	private static final int ANIMATION_DURATION = 300;

	public BitmapDrawable mBitmapDisplayed;
	public float mBaseZoom = 1f;
	public float mMinZoom = 1f;
	public float mMaxZoom = 4f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		// An empty drawable, so getBitmap returns null before the first bitmap instead of
		// mBitmapDisplayed being null.
		mBitmapDisplayed = new BitmapDrawable(getResources(), (Bitmap) null);
	}

	/**
	 * @param resetSupp true drops the user's zoom and pan
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmapDisplayed = new BitmapDrawable(getResources(), bitmap);
		setImageDrawable(bitmap == null ? null : mBitmapDisplayed);
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setBaseMatrix();
	}

	private void setBaseMatrix() {
		mBaseMatrix.reset();
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		// Before layout the view is 0 x 0. The base matrix then stays identity, and onLayout
		// computes it once the size is known.
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			// Fits the bitmap inside the view. A 2000 x 1000 bitmap in a 1000 x 800 view gives
			// min(0.5, 0.8) = 0.5; it is drawn 1000 x 500 and moved down 150 to centre it.
			mBaseZoom = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
			mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * mBaseZoom) / 2f,
					(getHeight() - bitmap.getHeight() * mBaseZoom) / 2f);
		}
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			setBaseMatrix();
		}
	}

	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// postConcat applies the user's zoom and pan after the fit, so they act in view
		// coordinates.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// mSuppMatrix is only ever reset, scaled and translated, never rotated or skewed, so
		// MSCALE_X is the whole zoom factor.
		return mValues[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale) {
		zoomToNoCenter(scale, getWidth() / 2f, getHeight() / 2f);
		center(true, true);
	}

	public void zoomToPoint(float scale, float x, float y) {
		zoomToNoCenter(scale, x, y);
		center(true, true);
	}

	/** Zooms to scale around (x, y), leaving the picture where that puts it. */
	public void zoomToNoCenter(float scale, float x, float y) {
		// The factor is relative to the current zoom. At 2, asking for 3 posts 1.5 around (x, y),
		// which keeps that point fixed on screen.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, x, y);
		setImageMatrix(getImageViewMatrix());
	}

	/** Sets the final scale behind an animation of zoomToNoCenterWithAni. */
	public void zoomToNoCenterValue(float scale, float x, float y) {
		zoomToNoCenter(scale, x, y);
	}

	/** Animates the view from the scale factor from to the factor to around (x, y). */
	public void zoomToNoCenterWithAni(float from, float to, float x, float y) {
		// Scales the view's drawing, not the matrix, and changes no state. The pivot x, y is in
		// pixels relative to the view.
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to, x, y);
		animation.setDuration(ANIMATION_DURATION);
		startAnimation(animation);
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * A picture smaller than the view is centred; a larger one is moved so no gap shows at an edge.
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		// The bitmap's rectangle mapped through the full matrix is where the picture sits on
		// screen now.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = horizontal ? getCenterDelta(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? getCenterDelta(rect.top, rect.bottom, getHeight()) : 0;
		panBy(dx, dy);
	}

	private static float getCenterDelta(float start, float end, int size) {
		if (end - start < size) {
			// Smaller than the view: the picture is shifted to the middle. A 600-wide picture at
			// left 100 in a 1000-wide view moves (1000 - 600) / 2 - 100 = 100.
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			// Larger than the view with a gap at the start: the start moves back to 0. A gap at
			// the far end instead lines the end up with the view's edge.
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
