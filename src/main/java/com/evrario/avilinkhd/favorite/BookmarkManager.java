/*
 * Adds, removes and looks up bookmarks, keeping the database and the in-memory list in step. Every
 * method works on group 0 of AppManager's group list, so that group must exist before any call.
 * deleteBookMarkItem also drops bookmarks left with no items and clears the saved live-play layout
 * when it used the deleted device.
 */
package com.evrario.avilinkhd.favorite;

import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.WindowControl;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 *类描述：书签管理类
 */
public class BookmarkManager
{

    private static final String TAG = "BookmarkManager";
    
    private static final int MAX_BOOKMARK_NUM = 32;

    public boolean addBookmark(BookMarkInfo bookmark)
    {
        //书签为空
        if (null == bookmark)
        {
            return false;
        }
        
        //达到最大书签数
        if (AppManager.getInstance().getBookMarkGroup().size() >= MAX_BOOKMARK_NUM)
        {
            return false;
        }
        
        //已经存在同名的书签
        if (bookmarkExist(bookmark.getName()))
        {
            CustomLog.printLogI(TAG, "Bookmark already exist");
            return false;
        }
        
        //把书签添加到数据库
        long bookId = AppManager.getInstance().getDbEngine().addBookmark(bookmark);
        if (-1 == bookId)
        {
            return false;
        }
        
        //更新内存中的bookmarkList
        AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector().add(0, bookmark);
  
        return true;
    }

    /**
     * Deletes from the database without checking the result, then removes only the first in-memory
     * bookmark that has this ID.
     */
    public void removeBookmark(long bookmarkID)
    {
        //从数据库删除书签
        AppManager.getInstance().getDbEngine().removeBookmark(bookmarkID);
        
        //从内存移除书签
        Iterator<BookMarkInfo> iter = AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector().iterator();
        
        while (iter.hasNext())
        {
            BookMarkInfo bookmark = iter.next();
            if (bookmark.getID() == bookmarkID)
            {
                iter.remove();
                break;
            }
        }
    }

    public boolean bookmarkExist(String bookmarkName)
    {
        Iterator<BookMarkInfo> iter = AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector().iterator();
        
        while (iter.hasNext())
        {
            BookMarkInfo bookmark = iter.next(); 
            
            // Exact, case-sensitive name comparison.
            if (bookmark.getName().equals(bookmarkName))
            {
                return true;
            }
            
        }
      
        return false;
    }

    /**
     * Removes every item for device deleteid from all bookmarks, then drops bookmarks left empty.
     * With isDeleteDb the same removals go to the database; otherwise only memory changes. Empty
     * bookmarks are found only after the items are removed, so the order matters. For example,
     * with A{dev 7} and B{dev 7, dev 8}, deleteid 7 empties and removes A and leaves B with one
     * item.
     */
    public static void deleteBookMarkItem(long deleteid, boolean isDeleteDb)
    {
        for (BookMarkInfo bookmark : AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector())
        {
            bookmark.deleteBookMarkItemCache(deleteid);
        }

        if (isDeleteDb)
        {
            AppManager.getInstance().getDbEngine().removeBookmarkItemsByDeviceID(deleteid);
        }

        ArrayList<BookMarkInfo> removeBookMarkArray = new ArrayList<BookMarkInfo>();
        for (BookMarkInfo bookmark : AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector())
        {
            if (bookmark.getBookMarkItemVectorSize() <= 0)
            {
                removeBookMarkArray.add(bookmark);
            }
        }

        if (removeBookMarkArray.size() > 0)
        {
            AppManager.getInstance().getBookMarkGroup().get(0).removeAll(removeBookMarkArray);
            if (isDeleteDb)
            {
                for (BookMarkInfo bookmark : removeBookMarkArray)
                {
                    AppManager.getInstance().getDbEngine().removeBookmark(bookmark.getID());
                }
            }
        }

        // If the saved live layout used the deleted device, all of its items are cleared, not just
        // that device's, and the layout is saved again; break ends the loop right after the clear,
        // before the iterator steps over the changed vector.
        for (BookMarkItemInfo info : WindowControl.getSaveLiveInfo().getBookMarkItemVector())
        {
            if (info.getDeviceID() == deleteid)
            {
                WindowControl.getSaveLiveInfo().getBookMarkItemVector().clear();
                AppManager.getInstance().getMainActivity().getSaveLivePlayManager().saveLivePlayInfo(WindowControl.getSaveLiveInfo());
                break;
            }
        }
    }
}
