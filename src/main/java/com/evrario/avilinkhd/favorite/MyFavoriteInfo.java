/*
 * Named favorites folder holding a list of channels; the name is fixed at construction and the
 * list is handed out by reference for callers to fill.
 */
package com.evrario.avilinkhd.favorite;

import com.evrario.avilinkhd.device.BaseChannelInfo;

import java.util.ArrayList;

/**
 * 
 *类描述：收藏夹信息
 */
public class MyFavoriteInfo
{
    private ArrayList<BaseChannelInfo> mChannelList = new ArrayList<BaseChannelInfo>();
    private String mMyFavoriteName;

    public MyFavoriteInfo(String MyFavoriteName)
    {
        mMyFavoriteName = MyFavoriteName;
    }

    public ArrayList<BaseChannelInfo> getChannelList()
    {
        return mChannelList;
    }

    public String getName()
    {
        return mMyFavoriteName;
    }
}
