package com.evrario.avilinkhd.mode;

import com.evrario.avilinkhd.util.FinalInfo.GROUPTYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * A group row. Per the adapter's casts, its real data is a MyFavoriteInfo for MY_CAMEAR and a
 * BaseDeviceInfo for DEVICE and DEVICE_SP7.
 */
public class GroupItemInfo {
	private String mGroupItemName;
	private Object mRealData;
	private ArrayList<ChildItemInfo> mChildArrayList = null;
	/**
	 * The constructor always overwrites this default.
	 */
	private GROUPTYPE mGroupType = GROUPTYPE.DEVICE; // default type
	/**
	 * The adapter reads the device's own isOnLine, not this flag.
	 */
	private boolean mIsOnLine = true; // default on line
	private int mZeroChannelNum;

	public GroupItemInfo(Object object, String groupName,
			ArrayList<ChildItemInfo> childArrayList, GROUPTYPE type) {
		mRealData = object;
		mGroupItemName = groupName;
		mChildArrayList = childArrayList;
		mGroupType = type;
	}

	public void setZeroChannelNum(int num) {
		mZeroChannelNum = num;
	}

	public int getZeroChannelNum() {
		return mZeroChannelNum;
	}

	public String getName() {
		return mGroupItemName;
	}

	public int getChildSize() {
		// A null child list counts as zero children. getChild still returns null, so callers must
		// check it.
		return mChildArrayList == null ? 0 : mChildArrayList.size();
	}

	public List<ChildItemInfo> getChild() {
		return this.mChildArrayList;
	}

	/**
	 * set current device type
	 */
	public void setGroupType(GROUPTYPE type) {
		this.mGroupType = type;
	}

	/**
	 * get current device type
	 */
	public GROUPTYPE getGroupType() {
		return mGroupType;
	}

	/**
	 * set current device is on line or not
	 */
	public void setOnLine(boolean isOnLine) {
		this.mIsOnLine = isOnLine;
	}

	/**
	 * return the current device is on line or not
	 */
	public boolean isOnLine() {
		return mIsOnLine;
	}

	public Object getRealData() {
		return mRealData;
	}
}
