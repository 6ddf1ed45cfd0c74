/*
 * Pairs an image resource id and a string resource id, both fixed at construction (image first),
 * with a selection flag the settings and alarm adapters read when binding rows.
 */
package com.evrario.avilinkhd.mode;

public class SettingsListItemInfo {

	private int mImageResource = 0;
	private int mTextResource = 0;

	private boolean mIsSelected = false;

	public SettingsListItemInfo(int imageResource, int textId) {
		mTextResource = textId;
		mImageResource = imageResource;
	}

	public int getImageResource() {
		return mImageResource;
	}

	public int getItemTextId() {
		return mTextResource;
	}

	public void setSelected(boolean is) {
		mIsSelected = is;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

}
