/*
 * A SurfaceView that registers itself as its holder's callback in every constructor. The playing
 * code sets the port and the playing flag. While both show an active player, the Player's video
 * window for that port is set to the new holder when the surface is created and cleared when it is
 * destroyed.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.MediaPlayer.PlayM4.Player;

/**
 * 播放窗口的SurfaceView
 * Remembers the player port drawing into it, so a surface that is destroyed and created again
 * (window hidden and shown) is handed back to that player.
 */
public class CustomSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * -1 means no port has been assigned, and the surface callbacks then leave the Player alone.
	 */
	private int mPort = -1;
	private boolean mIsPlaying = false;

	public CustomSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	public void setPort(int port) {
		mPort = port;
	}

	public void setIsPlaying(boolean isPlaying) {
		mIsPlaying = isPlaying;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mIsPlaying && mPort != -1) {
			Player.getInstance().setVideoWindow(mPort, 0, holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mIsPlaying && mPort != -1) {
			// Cleared here, so the player gets a surface again only when surfaceCreated runs.
			Player.getInstance().setVideoWindow(mPort, 0, null);
		}
	}
}
