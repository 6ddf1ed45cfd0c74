/*
 * Pairs a row's drawable resource id with its label text, both fixed when the object is
 * constructed.
 */
package com.evrario.avilinkhd.fragment;

public class SettingsFavoriteListItemInfo {

    private int mImageResource = -1;
    private String mItemName = null;

    public SettingsFavoriteListItemInfo(int resourceID, String name) {
        mImageResource = resourceID;
        mItemName = name;
    }

    public int getImageResourceID() {
        return mImageResource;
    }

    public String getItemName() {
        return mItemName;
    }
}
