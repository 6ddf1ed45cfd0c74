/*
 * Holds one selectable option of a quality group: the group type it belongs to, its index and
 * display name, and a selected flag that starts false. All fields are plain mutable state with no
 * checks on the values stored.
 */
package com.evrario.avilinkhd.quality;

public class QualityChildInfo {
    private boolean mIsSelected = false;
    private int mValueIndex = -1;
    private String mValueName;
    private QualityGroupInfo.QualityGroupTypeEnum mGroupType;

    public QualityChildInfo(QualityGroupInfo.QualityGroupTypeEnum groupType,int valueIndex,String valueName) {
        mGroupType = groupType;
        mValueIndex = valueIndex;
        mValueName = valueName;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }
    
    public void setValueIndex(int valueIndex) {
    	mValueIndex = valueIndex;
    }
    
    public int getValueIndex() {
    	return mValueIndex;
    }

    public void setValueName(String valueName) {
        mValueName = valueName;
    }

    public String getValueName() {
        return mValueName;
    }
}
