/*
 * Common state for one camera channel: its device ID, channel number and type, name and favorite
 * flags, selection, requested stream type, last SDK callback time, and a count of live views that
 * drives the playing flag. Subclasses supply the typed device, the display name and the
 * zero-channel test.
 */
package com.evrario.avilinkhd.device;

import android.view.View;

import java.util.Calendar;

public abstract class BaseChannelInfo {

	/**
	 * -1 marks a channel not yet tied to a device or a number.
	 */
	protected long mDeviceID = -1;
	protected int mChannelNo = -1;
	protected String mName;
	protected boolean mIsFavorite;
	protected boolean mIsNameUpdated = false;
	/**
	 * Number of live views showing this channel; only setPlaying changes it, under the object
	 * lock.
	 */
	private int mLivePlayingCount = 0;
	protected boolean mIsPlaying = false;

	protected boolean mIsSelected = false;

	private Calendar mCallbackCalendar = Calendar.getInstance();

	// channel type
	protected int mChannelType = 0;

	// stream type
	protected int mStreamType = 1;

	protected BaseDeviceInfo mDevice;
	private View mFavoriteView;

	public void setDevice(BaseDeviceInfo device) {
		mDevice = device;
	}

	public abstract BaseDeviceInfo getDevice();

	public abstract String getVisibleName();

	public abstract boolean isZeroChannel();

	/**
	 * A true call adds a viewer and a false call removes one, clamped at zero. The channel counts
	 * as playing while any viewer remains: true, true, false leaves a count of 1 and still
	 * playing, and false at 0 stays at 0.
	 */
	public synchronized void setPlaying(boolean isPlayingLive) {
		if (isPlayingLive) {
			mLivePlayingCount++;

		} else {
			mLivePlayingCount--;

		}

		if (mLivePlayingCount < 0) {
			mLivePlayingCount = 0;
		}

		if (mLivePlayingCount > 0) {
			mIsPlaying = true;
		} else {
			mIsPlaying = false;
		}
	}

	public synchronized boolean isChannelPlaying() {
		return mIsPlaying;
	}

	public void setChannelNo(int channelNO) {
		mChannelNo = channelNO;
	}

	public int getChannelNo() {
		return mChannelNo;
	}

	/**
	 * Copies the instant into the channel's own Calendar, so later changes to the caller's object
	 * don't leak in. Null is ignored, and the value starts at construction time.
	 */
	public void setSDKCallBackTime(Calendar date) {
		if (date != null) {
			mCallbackCalendar.setTimeInMillis(date.getTimeInMillis());
		}
	}

	public long getSDKCallBackTime() {
		return mCallbackCalendar.getTimeInMillis();
	}

	public void setIsFavorite(boolean isFavorite) {
		this.mIsFavorite = isFavorite;
	}

	public boolean isFavorite() {
		return mIsFavorite;
	}

	public int getChannelType() {
		return mChannelType;
	}

	public void setChannelType(int channelType) {
		mChannelType = channelType;
	}

	public void setSteamType(int streamType) {
		mStreamType = streamType;
	}

	public int getStreamType() {
		return mStreamType;
	}

	public long getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(long deviceID) {
		mDeviceID = deviceID;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setSelected(boolean selected) {
		mIsSelected = selected;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setFavoriteBindItemView(View view) {
		this.mFavoriteView = view;
	}

	public View getFavoriteBindItemView() {
		return this.mFavoriteView;
	}
}
