/*
 * Pairs a date label with the images listed under it, forming one group of the expandable image
 * list; getGroupSize gives that list's length, which is used to index images across groups.
 */
package com.evrario.avilinkhd.images;

import java.util.ArrayList;
import java.util.List;

public class ImagesGroup {
    private String mDateInfo;
    private List<Image> mThumbnailList;

    public ImagesGroup(String date, List<Image> list) {
        mDateInfo = date;
        mThumbnailList = list;
    }

    public String getDateInfo() {
        return mDateInfo;
    }

    public List<Image> getThumbnailList() {
        return mThumbnailList;
    }

    public List<Object> getChildList() {
        List<Object> childList = new ArrayList<Object>();
        childList.add(new Object());
        
        return childList;
    }
    
    public int getGroupSize(){
        return mThumbnailList.size();
    }
}
