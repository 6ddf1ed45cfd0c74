/*
 * Replaces the shadowed SurfaceView's holder with one whose getSurface returns a real Surface over
 * a SurfaceTexture, made on first request and reused after that, so code asking the holder for its
 * surface never gets null. One holder serves both getHolder and getFakeSurfaceHolder, so callbacks
 * and size changes given through the fake holder reach the same object the app holds.
 */
package com.evrario.avilinkhd;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the display behind a SurfaceView: Robolectric's holder has no Surface, while a
 * device's holder gives a valid one that the player draws on. Named in robolectric.properties.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView
{
	private final DisplayHolder mHolder = new DisplayHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder()
	{
		return mHolder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder()
	{
		return mHolder;
	}

	static class DisplayHolder extends FakeSurfaceHolder
	{
		private Surface mSurface;

		@Override
		public synchronized Surface getSurface()
		{
			if (mSurface == null)
			{
				mSurface = new Surface(new SurfaceTexture(0));
			}
			return mSurface;
		}
	}
}
