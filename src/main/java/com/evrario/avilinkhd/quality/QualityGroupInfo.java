/*
 * Describes one group of quality options of type STREAM, RESOLUTION, FRAMERATE or BITRATE, with
 * its display name, a current value name, the selected child index and the list of
 * QualityChildInfo options. The group keeps the caller's list object itself, so later changes to
 * that list show through getChild.
 */
package com.evrario.avilinkhd.quality;

import java.util.ArrayList;

public class QualityGroupInfo {

    public enum QualityGroupTypeEnum {
        STREAM, RESOLUTION, FRAMERATE, BITRATE
    };

    private QualityGroupTypeEnum mGroupType;
    private String mValueName = "";
    private String mName = "";
    /**
     * -1 means no option is selected; nothing here keeps it within the child list's range or in
     * step with the children's selected flags.
     */
    private int mSelectedIndex = -1;
    private ArrayList<QualityChildInfo> mChildList = new ArrayList<QualityChildInfo>();

    public QualityGroupInfo(String name,String valueName,QualityGroupTypeEnum gType,ArrayList<QualityChildInfo> childList) {
        mName = name;
        mGroupType = gType;
        mChildList = childList;
        mValueName = valueName;
    }
    
    public QualityGroupTypeEnum getGroupType() {
    	return mGroupType;
    }
    
    public void setGroupName(String groupName) {
        mName = groupName;
    }

    public String getGroupName() {
        return mName;
    }
    
    public void setValueName(String valueName) {
        mValueName = valueName;
    }
    
    public String getValueName() {
    	return mValueName;
    }
    
    public void setSelectedIndex(int selectedIndex) {
    	mSelectedIndex = selectedIndex;
    }
    
    public int getSelectedIndex() {
    	return mSelectedIndex;
    }

    public ArrayList<QualityChildInfo> getChild() {
        return mChildList;
    }
}
