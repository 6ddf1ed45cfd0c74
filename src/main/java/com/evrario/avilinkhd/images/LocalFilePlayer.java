/*
 * Plays one local media file onto a SurfaceHolder through the Player singleton's port-based API.
 * startPlay gets a port, registers callbacks, opens the file and starts playback. If any step
 * fails, it releases what it took in reverse order and resets the port to -1. Most other
 * operations check that a port is held and return false or 0 otherwise. As the holder's callback,
 * this object re-attaches and detaches the video window when the surface is created and destroyed.
 * End of file is passed on to an optional OnPlayEndListener.
 */
package com.evrario.avilinkhd.images;

import android.view.SurfaceHolder;

import com.evrario.avilinkhd.util.CaptureUtil;
import com.evrario.avilinkhd.util.CustomLog;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class LocalFilePlayer implements SurfaceHolder.Callback, PlayerCallBack.PlayerFileRefCB {

	private static final String TAG = "LocalFilePlayer";

	// 播放状态
	public static final int STAT_STOP = 0;
	public static final int STAT_PLAYING = 1;
	public static final int STAT_PAUSE = 2;

	/**
	 * -1 means no port is held; startPlay sets it, and stop or a failed start resets it.
	 */
	private int mPlayPort = -1;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Changed only by startPlay, stop, pause and resume; reaching the end of the file does not
	 * change it.
	 */
	private int mPlayStat = STAT_STOP;
	private OnPlayEndListener mOnPlayEndListener = null;

	private PlayerCallBack.PlayerPlayEndCB mPlayerPlayEndCB = null;
	private PlayerCallBack.PlayerFileRefCB mPlayerFileRefCB = null;

	public LocalFilePlayer() {
		// The listener is read when the callback fires, so it can be set before or after playback
		// starts.
		mPlayerPlayEndCB = new PlayerCallBack.PlayerPlayEndCB() {
			@Override
			public void onPlayEnd(int nPort) {
				if (null != mOnPlayEndListener) {
					mOnPlayEndListener.onPlayEnd();
				}
			}
		};
		// The file-ref callback registered in startPlay is this empty anonymous object, not this
		// instance's onFileRefDone.
		mPlayerFileRefCB = new PlayerCallBack.PlayerFileRefCB() {
			@Override
			public void onFileRefDone(int nPort) {
			}
		};
	}

	/**
	 * 获取播放状态
	 * @return 播放状态，{@link #STAT_STOP}, {@link #STAT_PLAYING}, {@link #STAT_PAUSE}
	 */
	public int getPlayStatus() {
		return mPlayStat;
	}

	/**
	 * 开始播放
	 * 
	 * @param path
	 *            文件路径
	 * @param holder
	 *            SurfaceHolder用于播放显示
	 */
	public boolean startPlay(final String path, SurfaceHolder holder) {
		if (holder == null) {
			return false;
		}
		mSurfaceHolder = holder;
		// Registering here lets surfaceCreated and surfaceDestroyed move the video window between
		// surfaces while playing.
		mSurfaceHolder.addCallback(this);
		mPlayPort = Player.getInstance().getPort();
		if (-1 == mPlayPort) {
			CustomLog.printLogI(TAG, "getPort failed");
			return false;
		}
		
		CustomLog.printLogI(TAG, "mPlayPort: " + mPlayPort);
		Player.getInstance().setFileRefCB(mPlayPort, mPlayerFileRefCB);

		// Release order mirrors setup: a failed open only frees the port, while a failed play
		// closes the file first and then frees the port.
		if (!Player.getInstance().openFile(mPlayPort, path)) {
			CustomLog.printLogI(TAG, "openFile failed, error: "
					+ Player.getInstance().getLastError(mPlayPort));
			Player.getInstance().freePort(mPlayPort);
			mPlayPort = -1;
			return false;
		}

		if (!Player.getInstance().play(mPlayPort, holder)) {
			CustomLog.printLogI(TAG, "play failed, error: "
					+ Player.getInstance().getLastError(mPlayPort));
			Player.getInstance().closeFile(mPlayPort);
			Player.getInstance().freePort(mPlayPort);
			mPlayPort = -1;
			return false;
		}
		mPlayStat = STAT_PLAYING;

		// The end-of-file callback is registered only once playback has started.
		Player.getInstance().setFileEndCB(mPlayPort, mPlayerPlayEndCB);		// 文件结束回调
		return true;
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		// A second call finds the port at -1 and only sets STAT_STOP.
		if (mPlayPort >= 0) {
			Player.getInstance().stop(mPlayPort);
			Player.getInstance().closeFile(mPlayPort);
			Player.getInstance().freePort(mPlayPort);
			mPlayPort = -1;
			mSurfaceHolder.removeCallback(this);
		}
		mPlayStat = STAT_STOP;
	}

	/**
	 * 暂停播放
	 */
	public boolean pause() {
		// pause passes 1 to Player.pause and resume passes 0. The status changes only when the
		// Player reports success.
		if (-1 != mPlayPort && Player.getInstance().pause(mPlayPort, 1)) {
			mPlayStat = STAT_PAUSE;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 恢复播放
	 */
	public boolean resume() {
		if (-1 != mPlayPort && Player.getInstance().pause(mPlayPort, 0)) {
			mPlayStat = STAT_PLAYING;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 打开声音
	 */
	public boolean openSound() {
		if (-1 != mPlayPort) {
			return Player.getInstance().playSound(mPlayPort);
		} else {
			return false;
		}
	}

	/**
	 * 关闭声音
	 */
	public boolean closeSound() {
		// Unlike the other calls, this does not check for a port; stopSound takes no port
		// argument.
		return Player.getInstance().stopSound();
	}

	/**
	 * 获取文件时长
	 * 
	 * @return 时长
	 */
	public long getFileTime() {
		if (-1 != mPlayPort) {
			return Player.getInstance().getFileTime(mPlayPort);
		} else {
			return 0;
		}
	}
	
	/**
	 * 获取文件总帧数
	 * 
	 * @return 总帧数
	 */
	private int getTotalFrames() {
		if (-1 != mPlayPort) {
			return Player.getInstance().getFileTotalFrames(mPlayPort);
		} else {
			return 0;
		}
	}

	/**
	 * 获取播放位置
	 * 
	 * @return 播放位置
	 */
	public float getPlayPos() {
		if (-1 != mPlayPort) {
			return Player.getInstance().getPlayPos(mPlayPort);
		} else {
			return 0;
		}
	}

	/**
	 * 设置播放位置
	 * 
	 * @param percent
	 *            百分比（0.0 - 1.0）
	 */
	public boolean setPlayPos(double percent) {
		// The file time is only used as a guard. The frame is the total frame count times percent,
		// truncated: 1000 frames at 0.5 gives frame 500.
		if (getFileTime() <= 0) {
			return false;
		} else {
			int totalFrames = getTotalFrames();
			int frameNum = (int) (totalFrames * percent);
			return Player.getInstance().setCurrentFrameNum(mPlayPort, frameNum);
		}
	}

	/**
	 * 获取文件播放的时间
	 * 
	 * @return 时间
	 */
	public int getPlayedTime() {
		if (-1 != mPlayPort) {
			return Player.getInstance().getPlayedTime(mPlayPort);
		} else {
			return 0;
		}
	}

	/**
	 * 抓图
	 * 
	 * @param path
	 *            抓图的路径
	 */
	public boolean capturePicture(String path, String thumbnailsPath) {
		if (-1 != mPlayPort) {
			return CaptureUtil.capturePictureAndThumbnails(mPlayPort, path, thumbnailsPath);
		}
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Binds the new surface only while a port is held, re-attaching video after the surface is
		// recreated.
		if (-1 != mPlayPort && holder.getSurface().isValid()) {
			if (!Player.getInstance().setVideoWindow(mPlayPort, 0, holder)) {
				CustomLog.printLogI(TAG, "Player setVideoWindow failed!");
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (-1 != mPlayPort && holder.getSurface().isValid()) {
			// Detaches the video window by passing null before the surface goes away.
			if (!Player.getInstance().setVideoWindow(mPlayPort, 0, null)) {
				CustomLog.printLogI(TAG, "Player releaseVideoWindow failed!");
			}
		}
	}

	@Override
	public void onFileRefDone(int arg0) {
	}

	public interface OnPlayEndListener {
		public void onPlayEnd();
	}

	public void setOnPlayEndListener(OnPlayEndListener onPlayEndListener) {
		mOnPlayEndListener = onPlayEndListener;
	}

}
