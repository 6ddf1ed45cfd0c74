/*
 * Wraps one child row of the channel list: a display name fixed at construction, the model object
 * the adapter casts by group type, and a selection flag settable afterwards.
 */
package com.evrario.avilinkhd.mode;

public class ChildItemInfo {
	private String mChildName; // channel number or channel name
	private boolean mIsSelected = false;
	private boolean mIsPlaying;
	private Object mRealData; // BookMarkInfo or BaseChannelInfo

	public ChildItemInfo(Object object, String Name) {
		mRealData = object;
		mChildName = Name;
	}

	public String getName() {
		return mChildName;
	}

	public void setItemSelected(boolean is) {
		mIsSelected = is;
	}

	public boolean isItemSelected() {
		return mIsSelected;
	}

	public Object getRealData() {
		return mRealData;
	}
}
