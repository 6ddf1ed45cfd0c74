/*
 * Named group holding a list of bookmarks; the list is handed out by reference, so callers change
 * the group's contents directly.
 */
package com.evrario.avilinkhd.favorite;

import java.util.ArrayList;

/**
 * 
 *类描述：收藏夹分组信息
 */
public class BookMarkGroup
{
    private ArrayList<BookMarkInfo> mBookMarkVector = new ArrayList<BookMarkInfo>();
    private String mBookMarkGroupName;

    public BookMarkGroup(String BookMarkGroupName)
    {
        mBookMarkGroupName = BookMarkGroupName;
    }

    public String getName()
    {
        return mBookMarkGroupName;
    }

    public ArrayList<BookMarkInfo> getBookMarkVector()
    {
        return mBookMarkVector;
    }

    /**
     * Swaps in the list object itself, so a list obtained earlier from getBookMarkVector no longer
     * reflects this group.
     */
    public void setBookMarkArrayList(ArrayList<BookMarkInfo> bookMarkArrayList)
    {
        mBookMarkVector = bookMarkArrayList;
    }

    public void removeAll(ArrayList<BookMarkInfo> removeBookMarkArray)
    {
        mBookMarkVector.removeAll(removeBookMarkArray);
    }
}
