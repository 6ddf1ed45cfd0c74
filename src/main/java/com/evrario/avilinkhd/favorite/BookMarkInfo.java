/*
 * A named bookmark holding an ID, a set of bookmark items and an attached view. Items are kept
 * unique by window serial, and every change of the bookmark ID is pushed down to the items already
 * held.
 */
package com.evrario.avilinkhd.favorite;

import android.view.View;

import java.util.Iterator;
import java.util.Vector;

/**
 * 
 *类描述：收藏夹信息
 */
public class BookMarkInfo
{
    /**
     * Stays -1 until setID or the two-argument constructor supplies one.
     */
    private long mID = -1;
    private String mBookMarkName = null;
    private Vector<BookMarkItemInfo> mBookMarkItemVector = new Vector<BookMarkItemInfo>();
    private View mFavoriteView;

    public BookMarkInfo()
    {
    }

    public BookMarkInfo(long id, String bookmarkItemName)
    {
        mID = id;
        mBookMarkName = bookmarkItemName;
    }

    /**
     * Also rewrites the bookmark ID of every item already added; items added afterwards keep
     * whatever bookmark ID they carry.
     */
    public void setID(long id)
    {
        mID = id;
        for (BookMarkItemInfo info : mBookMarkItemVector)
        {
            info.setBookMarkID(mID);
        }
    }

    public long getID()
    {
        return mID;
    }

    public void setName(String name)
    {
        mBookMarkName = name;
    }

    public String getName()
    {
        return mBookMarkName;
    }

    /**
     * Returns false for null or when an item with the same window serial is already held, so two
     * items for window 3 cannot coexist even if their devices or channels differ.
     */
    public boolean addBookMarkItem(BookMarkItemInfo bookMarkItem)
    {
        if (bookMarkItem == null)
        {
            return false;
        }

        Iterator<BookMarkItemInfo> iter = mBookMarkItemVector.iterator();
        while (iter.hasNext())
        {
            BookMarkItemInfo itemTmp = iter.next();
            if (bookMarkItem.isExist(itemTmp))
            {
                return false;
            }
        }

        mBookMarkItemVector.add(bookMarkItem);
        return true;
    }

    /**
     * Matches are collected first and removed in one call, because removing inside the for-each
     * would throw ConcurrentModificationException; when no item has device ID deleteid, nothing
     * changes.
     */
    public void deleteBookMarkItemCache(long deleteid)
    {
        Vector<BookMarkItemInfo> removeBookMarkVector = new Vector<BookMarkItemInfo>();
        for (BookMarkItemInfo info : mBookMarkItemVector)
        {
            if (info.getDeviceID() == deleteid)
            {
                removeBookMarkVector.add(info);
            }
        }
        mBookMarkItemVector.removeAll(removeBookMarkVector);
    }

    public Vector<BookMarkItemInfo> getBookMarkItemVector()
    {
        return mBookMarkItemVector;
    }

    public int getBookMarkItemVectorSize()
    {
        return mBookMarkItemVector.size();
    }

    public void setFavoriteView(View view)
    {
        mFavoriteView = view;
    }

    public View getFavoriteView()
    {
        return mFavoriteView;
    }
}
