/*
 * Ordered list of up to 64 channel references; each is a GroupItem compared by device ID and
 * channel number, and add rejects duplicates.
 */
package com.evrario.avilinkhd.favorite;

import com.evrario.avilinkhd.util.CustomLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 *类描述：通道分组类
 */
public class ChannelGroup
{
    
    private static final String TAG = "ChannelGroup";
    
    private static final int MAX_GROUPITEM_NUM = 64;
    
    private LinkedList<GroupItem> mGroupItemList = new LinkedList<GroupItem>();
    
    public boolean addGroupItem(GroupItem item)
    {
        if (null == item)
        {
            return false;
        }
        
        // Rejects the 65th item; the cap is checked before the duplicate check.
        if (mGroupItemList.size() >= MAX_GROUPITEM_NUM)
        {
            return false;
        }
        
        //添加的项已经存在
        if (groupItemExist(item))
        {
            CustomLog.printLogI(TAG, "Group item already exist");
            return false;
        }

        mGroupItemList.add(item);
        
        return true;
    }
    
    /**
     * The existence check scans the list once and the removal scans it again, stopping at the
     * first equal item, which is the only one because add rejects duplicates.
     */
    public void removeGroupItem(GroupItem item)
    {
        //要移除的项不存在
        if (!groupItemExist(item))
        {
            return;
        }
        
        Iterator<GroupItem> iter = mGroupItemList.iterator();
        while (iter.hasNext())
        {
            GroupItem itemTmp = iter.next();
            if (itemTmp.equals(item))
            {
                iter.remove();
                break;
            }
        }
    }
    
    /**
     * Returns the live list, so items added through it skip both the 64-item cap and the duplicate
     * check.
     */
    public List<GroupItem> getGroupItemList()
    {
        return mGroupItemList;
    }
    
    private boolean groupItemExist(GroupItem item)
    {
        Iterator<GroupItem> iter = mGroupItemList.iterator();
        
        while (iter.hasNext())
        {
            GroupItem itemTmp = iter.next();
            if (itemTmp.equals(item))
            {
                return true;
            }
        }
        
        return false;
    }

}
