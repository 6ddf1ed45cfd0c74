/*
 * Builds the grouped rows of the channel list and keeps their row views in step with channel
 * state. createChannelIndexData rebuilds the shared group list from AppManager and SP7Manager
 * data, in this order: bookmark groups, favorite groups, recorder device groups, then cloud device
 * groups. The instance wires that list to an expandable list view, turns row clicks into
 * MainActivity.onChannel calls and long presses into drags, and rebuilds the list on the UI thread
 * when a device reports a channel name change. The static helpers rewrite selection flags on
 * channel objects, then recolor or re-mark the item and group views cached in AppManager, for the
 * selected window's channel, playing channels and device online state.
 */
package com.evrario.avilinkhd.manager;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomExpandableListview;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.favorite.BookMarkGroup;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.favorite.MyFavoriteInfo;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.mode.ChannelExpandableListAdapter;
import com.evrario.avilinkhd.mode.ChildItemInfo;
import com.evrario.avilinkhd.mode.GroupItemInfo;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.FinalInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class ChannelIndexControl {

    private static String TAG = "ChannelIndexControl";
    private MainActivity mMainActivity;

    private CustomExpandableListview mChannelListView;
    private ChannelExpandableListAdapter mChannelAdapter;

    /**
     * Clears the selected flag only on channels of the DeviceInfo4500 list; cloud channels and the
     * row views are left as they are, unlike clearChannelSelectedStatus, which resets both.
     */
    public void clearAllChannelSelectedStatus() {
        ArrayList<DeviceInfo4500> deviceList = AppManager.getInstance().getDeviceList();
        for (int i = 0; i < AppManager.getInstance().getDeviceList().size(); i++) {
            DeviceInfo4500 device = deviceList.get(i);
            Vector<ChannelInfo4500> channelVector = device.getChannelVector();
            for (int j = 0; j < channelVector.size(); j++) {
                channelVector.get(j).setSelected(false);
            }
        }
    }

    /**
     * Channel List
     */
    public ChannelIndexControl(MainActivity mainActivity) {
        // The call order matters: initData creates mListener and findViews creates
        // mChannelListView, and setListener uses both, so reordering would hand devices a null
        // listener or fail on a null list view.
        mMainActivity = mainActivity;
        initData();
        findViews();
        setListener();

    }

    /**
     * Clears and refills the list returned by getGroupItemList in place, and the adapter in
     * findViews is built from that getter's result, so callers follow this with
     * notifyDataSetChanged. Bookmark groups are left out entirely while the playback frame is
     * current.
     */
    public static void createChannelIndexData() {
        ArrayList<GroupItemInfo> groupList = AppManager.getInstance().getGroupItemList();
        groupList.clear();

        // Bookmark
        if (MainActivity.getCurrentFrame() != FinalInfo.FRAME_PLAYBACK) {
            ArrayList<BookMarkGroup> bookmarkGroupList = AppManager.getInstance().getBookMarkGroup();
            for (int i = 0; i < bookmarkGroupList.size(); i++) {
                BookMarkGroup bookmarkgroup = bookmarkGroupList.get(i);
                ArrayList<ChildItemInfo> childArrayList = new ArrayList<ChildItemInfo>();

                Iterator<BookMarkInfo> iterator = bookmarkgroup.getBookMarkVector().iterator();
                while (iterator.hasNext()) {
                    BookMarkInfo bookmark = iterator.next();
                    boolean isShow = true;
                    // Without loaded cloud devices, only show bookmarks that contain a non-cloud item
                    if (SP7Manager.getInstance().getLoadSP7State() == SP7Manager.SHIPIN7_LOGOUT) {
                        isShow = false;
                        Iterator<BookMarkItemInfo> iterator2 = bookmark.getBookMarkItemVector().iterator();
                        while (iterator2.hasNext()) {
                            BookMarkItemInfo bookMarkItemInfo = iterator2.next();
                            if (bookMarkItemInfo.getDeviceType() != BaseDeviceInfo.DEVICE_TYPE_SHIPIN7) {
                                isShow = true;
                                break;
                            }
                        }
                    }
                    if (isShow) {
                        ChildItemInfo child = new ChildItemInfo(bookmark, bookmark.getName());
                        childArrayList.add(child);
                    }
                }
                // A bookmark group whose bookmarks were all filtered out gets no row at all.
                if (childArrayList.size() > 0) {
                    GroupItemInfo groupItem = new GroupItemInfo(bookmarkgroup, bookmarkgroup.getName(),
                            childArrayList, FinalInfo.GROUPTYPE.MY_VIEW);
                    groupList.add(groupItem);
                }
            }
        }

        ArrayList<DeviceInfo4500> deviceList = AppManager.getInstance().getDeviceList();
        ArrayList<DeviceInfoSP7> deviceListSP7 = SP7Manager.getInstance().getDeviceListSP7();
        // My Favorite
        ArrayList<MyFavoriteInfo> myfavoriteList = AppManager.getInstance().getMyFavorite();
        // Each favorite's channel list is cleared and refilled with every channel flagged favorite
        // across all devices, recorder devices first and cloud devices after, in list order. Each
        // MyFavoriteInfo therefore ends up holding the same channels.
        for (int i = 0; i < myfavoriteList.size(); i++) {
            MyFavoriteInfo favorite = myfavoriteList.get(i);
            ArrayList<BaseChannelInfo> channelList = favorite.getChannelList();
            channelList.clear();
            Iterator<DeviceInfo4500> iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                DeviceInfo4500 deviceInfo = iterator.next();
                Vector<ChannelInfo4500> channelVector = deviceInfo.getChannelVector();
                for (ChannelInfo4500 channel : channelVector) {
                    if (channel.isFavorite()) {
                        favorite.getChannelList().add(channel);
                    }
                }
            }
            Iterator<DeviceInfoSP7> iterator2 = deviceListSP7.iterator();
            while (iterator2.hasNext()) {
                DeviceInfoSP7 deviceInfo = iterator2.next();
                Vector<ChannelInfoSP7> channelVector = deviceInfo.getChannelVector();
                for (ChannelInfoSP7 channel : channelVector) {
                    if (channel.isFavorite()) {
                        favorite.getChannelList().add(channel);
                    }
                }
            }
        }
        // Second pass turns the refreshed favorite channel lists into child rows; zero-type
        // channels are dropped only in the playback frame, and a favorite with no remaining rows
        // is not added.
        for (int i = 0; i < myfavoriteList.size(); i++) {
            MyFavoriteInfo favorite = myfavoriteList.get(i);
            ArrayList<ChildItemInfo> childArrayList = new ArrayList<ChildItemInfo>();
            for (BaseChannelInfo channel : favorite.getChannelList()) {
                if (FinalInfo.CHANNEL_TYPE_ZERO == channel.getChannelType()
                        && (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK)) {
                    continue;
                } else {
                    if (!channel.isFavorite())
                        continue;
                    ChildItemInfo child = new ChildItemInfo(channel, channel.getVisibleName());
                    childArrayList.add(child);
                }
            }
            GroupItemInfo groupItem = new GroupItemInfo(favorite, favorite.getName(),
                    childArrayList, FinalInfo.GROUPTYPE.MY_CAMEAR);
            if (childArrayList.size() > 0) {
                groupList.add(groupItem);
            }
        }

        // Channel
        for (int i = 0; i < deviceList.size(); i++) {
            // Every recorder device gets a group row, even one with no channels. zeroChannelNum
            // counts zero-type channels only outside playback, where they stay as rows. Example:
            // channels [normal, zero, normal] give 3 rows and a count of 1 in live view, and 2
            // rows and a count of 0 in playback.
            DeviceInfo4500 device = deviceList.get(i);
            ArrayList<ChildItemInfo> mChildArrayList = new ArrayList<ChildItemInfo>();
            int zeroChannelNum = 0;
            for (ChannelInfo4500 channel : device.getChannelVector()) {
                if (FinalInfo.CHANNEL_TYPE_ZERO == channel.getChannelType()) {
                    if (MainActivity.getCurrentFrame() == FinalInfo.FRAME_PLAYBACK) {
                        continue;
                    }
                    zeroChannelNum++;
                }

                ChildItemInfo childItem = new ChildItemInfo(channel, channel.getVisibleName());
                mChildArrayList.add(childItem);
            }

            GroupItemInfo groupItem = new GroupItemInfo(device, device.getName(), mChildArrayList,
                    FinalInfo.GROUPTYPE.DEVICE);
            groupItem.setZeroChannelNum(zeroChannelNum);
            groupList.add(groupItem);
        }
        for (DeviceInfoSP7 device : deviceListSP7) {
            // Cloud devices without channels are skipped, unlike recorder devices above, and their
            // zero-type channels are not filtered in playback.
            if (device.getChannelVectorSize() > 0) {
                ArrayList<ChildItemInfo> mChildArrayList = new ArrayList<ChildItemInfo>();
                for (ChannelInfoSP7 channel : device.getChannelVector()) {
                    ChildItemInfo childItem = new ChildItemInfo(channel, channel.getVisibleName());
                    mChildArrayList.add(childItem);
                }
                GroupItemInfo groupItem = new GroupItemInfo(device, device.getName(), mChildArrayList,
                        FinalInfo.GROUPTYPE.DEVICE_SP7);
                groupList.add(groupItem);
            }
        }
    }

    // Interface:Update Channel Name
    private DeviceInfo4500.OnUpdateChannelNameListener mListener;

    /**
     * The listener may be called off the UI thread, so it posts the rebuild and adapter refresh to
     * the main looper; the rebuild and the refresh run together in one runnable so the adapter
     * never sees the list half rebuilt.
     */
    private void initData() {
        mListener = new DeviceInfo4500.OnUpdateChannelNameListener() {
            @Override
            public void onUpdateChannelName() {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        createChannelIndexData();
                        notifyDataSetChanged();
                    }
                });

            }
        };
    }

    private void findViews() {
        // The cast expects R.id.id_channel_listview in the activity layout to be a
        // CustomExpandableListview; setDragView and setOnChannelDragListener are only available on
        // that type.
        mChannelAdapter = new ChannelExpandableListAdapter(mMainActivity, AppManager.getInstance()
                .getGroupItemList());
        mChannelListView = (CustomExpandableListview) mMainActivity
                .findViewById(R.id.id_channel_listview);
        mChannelListView.setAdapter(mChannelAdapter);
    }

    // Set Listener
    public void setListener() {
        // Long Click Item event
        mChannelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Bookmark groups and favorite group rows cannot be dragged. Every other row
                // becomes the drag view; it plays only in the window it is dropped on.
                if (!(arg1.getTag(R.id.channel_type_key) instanceof BookMarkGroup)
                        && !(arg1.getTag(R.id.channel_type_key) instanceof MyFavoriteInfo)) {
                    mChannelListView.setDragView((ViewGroup) arg1);
                }

                // Returning true consumes the long press for every row, including group rows that
                // were not made draggable.
                return true;
            }
        });
        mChannelListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Only rows tagged with a channel open it; returning false leaves the click marked
                // as unhandled.
                if (v.getTag(R.id.channel_type_key) instanceof BaseChannelInfo) {
                    mMainActivity.onChannel((BaseChannelInfo) v.getTag(R.id.channel_type_key));
                }
                return false;
            }
        });

        // Group click: open the channel of a device that lists one channel, whose group row stands for it
        mChannelListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                GroupItemInfo group = mChannelAdapter.getGroup(groupPosition);
                // A device group with exactly one child plays that child directly. Returning false
                // still lets the list expand or collapse the group as usual. Example: a device
                // with channel list [ch1] opens ch1; a device with two channels only expands.
                if (group.getRealData() instanceof BaseDeviceInfo && group.getChildSize() == 1) {
                    mMainActivity.onChannel((BaseChannelInfo) group.getChild().get(0).getRealData());
                }
                return false;
            }
        });


        // Only devices present at this moment get the listener; setUpdateChannelNameCallBack
        // registers the same listener on a device that is added later.
        ArrayList<DeviceInfo4500> deviceList = AppManager.getInstance().getDeviceList();
        for (DeviceInfo4500 d : deviceList) {
            d.setOnUpdateChannelNameListener(mListener);
        }
    }

    public void setUpdateChannelNameCallBack(DeviceInfo4500 d) {
        d.setOnUpdateChannelNameListener(mListener);
    }

    /**
     * A channel dropped from a dragged row is reported to this WindowControl, which chooses the
     * target window.
     */
    public void setChannelDragListener(WindowControl control) {
        mChannelListView.setOnChannelDragListener(control);
    }

    public void notifyDataSetChanged() {
        mChannelAdapter.notifyDataSetChanged();
    }

    public static boolean isHaveBookmark() {
        ArrayList<BookMarkGroup> bookmarkGroupList = AppManager.getInstance().getBookMarkGroup();
        // Only the first bookmark group is checked, and an empty group list makes get(0) throw
        // IndexOutOfBoundsException.
        return bookmarkGroupList.get(0).getBookMarkVector().size() > 0;

    }

    public static boolean isHaveChannelGroup() {
        ArrayList<MyFavoriteInfo> myfavoriteGroup = AppManager.getInstance().getMyFavorite();
        // Only the first favorite is checked, and an empty favorite list makes get(0) throw
        // IndexOutOfBoundsException. The result depends on createChannelIndexData having refilled
        // that channel list.
        return myfavoriteGroup.get(0).getChannelList().size() > 0;
    }

    public CustomExpandableListview getChannelExpandableListview() {
        return mChannelListView;
    }

    /*
     * Mark the channel of the selected window as selected in the list
     */
    public static void updateSelectedChannel() {
        // With no window control nothing changes, not even a reset of the selected state.
        if (AppManager.getInstance().getWindowControl() != null) {

            WindowStruct selectedWindow = AppManager.getInstance().getWindowControl()
                    .getSelectedWindow();
            // A selected window that has a channel highlights it; no selected window, or one
            // without a channel, falls through to clearChannelSelectedStatus.
            if (selectedWindow != null && selectedWindow.getCurrentChannelInfo() != null) {
                BaseChannelInfo currentChannelInfo = selectedWindow.getCurrentChannelInfo();

                // 1.Update Channel SELECTED status
                Iterator<DeviceInfo4500> iterator = AppManager.getInstance().getDeviceList()
                        .iterator();
                while (iterator.hasNext()) {
                    DeviceInfo4500 deviceInfo = iterator.next();
                    Vector<ChannelInfo4500> channelVector = deviceInfo.getChannelVector();
                    Iterator<ChannelInfo4500> iterator2 = channelVector.iterator();
                    while (iterator2.hasNext()) {
                        ChannelInfo4500 channel = iterator2.next();
                        // Matching uses object identity, and the channel must also be playing, so
                        // the window's channel is deselected once it stops. Every other channel is
                        // explicitly set unselected, so at most that one object stays selected.
                        if ((channel == currentChannelInfo) && channel.isChannelPlaying()) {
                            channel.setSelected(true);
                        } else {
                            channel.setSelected(false);
                        }
                    }
                }
                Iterator<DeviceInfoSP7> iterator3 = SP7Manager.getInstance().getDeviceListSP7().iterator();
                while (iterator3.hasNext()) {
                    DeviceInfoSP7 deviceInfo = iterator3.next();
                    Vector<ChannelInfoSP7> channelVector = deviceInfo.getChannelVector();
                    Iterator<ChannelInfoSP7> iterator4 = channelVector.iterator();
                    while (iterator4.hasNext()) {
                        ChannelInfoSP7 channel = iterator4.next();
                        if ((channel == currentChannelInfo) && channel.isChannelPlaying()) {
                            channel.setSelected(true);
                        } else {
                            channel.setSelected(false);
                        }
                    }
                }

                // 2.Update Channel View Status
                Iterator<View> iterator1 = AppManager.getInstance().getItemViewArrayList()
                        .iterator();
                while (iterator1.hasNext()) {
                    View view = iterator1.next();
                    // Views not tagged with a channel are skipped. Tagged views must contain both
                    // text views, or setTextColor fails on null. The same identity-and-playing
                    // test as the flag loops decides the color.
                    if (view.getTag(R.id.channel_type_key) instanceof BaseChannelInfo) {
                        BaseChannelInfo channel = (BaseChannelInfo) view
                                .getTag(R.id.channel_type_key);

                        TextView deviceText = (TextView) view
                                .findViewById(R.id.id_device_channel_text_large);
                        TextView channelText = (TextView) view
                                .findViewById(R.id.id_device_channel_text);
                        if ((channel == currentChannelInfo) && channel.isChannelPlaying()) {
                            deviceText.setTextColor(CustomApplication.CHANNEL_SELECTED_TEXTCOLOR);
                            channelText.setTextColor(CustomApplication.CHANNEL_SELECTED_TEXTCOLOR);
                        } else {
                            deviceText.setTextColor(Color.BLACK);
                            channelText.setTextColor(Color.BLACK);
                        }
                    }
                }

                // 3.Update Group View Status
                updateGroupSelectedStatus();
            } else {
                clearChannelSelectedStatus();
            }
        }
    }

    /*
     * Clear the SELECTED status of all channels and reset the list text colors
     */
    private static void clearChannelSelectedStatus() {
        // 1.Update Channel SELECTED status
        Iterator<DeviceInfo4500> iterator = AppManager.getInstance().getDeviceList().iterator();
        // Both device lists are walked so that no channel keeps a stale selected flag, which
        // isGroupHaveSelectedChannel and isMyFavoriteHaveSelectedChannel read.
        while (iterator.hasNext()) {
            DeviceInfo4500 deviceInfo = iterator.next();
            Vector<ChannelInfo4500> channelVector = deviceInfo.getChannelVector();
            Iterator<ChannelInfo4500> iterator2 = channelVector.iterator();
            while (iterator2.hasNext()) {
                ChannelInfo4500 channel = iterator2.next();
                channel.setSelected(false);
            }
        }
        Iterator<DeviceInfoSP7> iterator3 = SP7Manager.getInstance().getDeviceListSP7().iterator();
        while (iterator3.hasNext()) {
            DeviceInfoSP7 deviceInfo = iterator3.next();
            Vector<ChannelInfoSP7> channelVector = deviceInfo.getChannelVector();
            Iterator<ChannelInfoSP7> iterator4 = channelVector.iterator();
            while (iterator4.hasNext()) {
                ChannelInfoSP7 channel = iterator4.next();
                channel.setSelected(false);
            }
        }

        // 2.Update Channel View Status
        Iterator<View> iterator1 = AppManager.getInstance().getItemViewArrayList().iterator();
        // Unlike updateSelectedChannel, item views are recolored without a tag check, so every
        // cached item view must contain both text views.
        while (iterator1.hasNext()) {
            View view = iterator1.next();
            TextView deviceText = (TextView) view.findViewById(R.id.id_device_channel_text_large);
            deviceText.setTextColor(Color.BLACK);

            TextView channelText = (TextView) view.findViewById(R.id.id_device_channel_text);
            channelText.setTextColor(Color.BLACK);

        }

        // 3.Update Group View Status
        Iterator<View> iterator2 = AppManager.getInstance().getGroupViewArrayList().iterator();
        // Every cached group view, including bookmark groups, is reset to black.
        while (iterator2.hasNext()) {
            View view = iterator2.next();
            TextView deviceText = (TextView) view.findViewById(R.id.id_device_channel_text);
            deviceText.setTextColor(Color.BLACK);
        }
    }

    /*
     * Group Listview Status Change: change Channel's Text
     * Color(SELECTED)
     */
    private static void updateGroupSelectedStatus() {
        // The group text reflects flags already set on the channel objects, so this runs after the
        // flag and item view updates in updateSelectedChannel.
        Iterator<View> iterator = AppManager.getInstance().getGroupViewArrayList().iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view.getTag(R.id.channel_type_key) instanceof BaseDeviceInfo) {
                BaseDeviceInfo device = (BaseDeviceInfo) view.getTag(R.id.channel_type_key);
                TextView deviceText = (TextView) view.findViewById(R.id.id_device_channel_text);
                // The expanded tag must hold a Boolean; a missing tag unboxes null and throws
                // NullPointerException.
                boolean isExpanded = (Boolean) view.getTag(R.id.is_channel_expanded_key);
                if (isGroupHaveSelectedChannel(device)) {
                    // The group row is highlighted only when its selected child row is hidden or
                    // stands alone. Example: a 4-channel device with a selected channel is
                    // highlighted when collapsed and black when expanded, because the child row
                    // shows the highlight; a 1-channel device stays highlighted in both states.
                    if (!(isExpanded && device.getChannelVector().size() > 1)) {
                        deviceText.setTextColor(CustomApplication.CHANNEL_SELECTED_TEXTCOLOR);
                    } else {
                        deviceText.setTextColor(Color.BLACK);
                    }
                } else {
                    deviceText.setTextColor(Color.BLACK);
                }
            } else if (view.getTag(R.id.channel_type_key) instanceof MyFavoriteInfo) {
                MyFavoriteInfo channelFavorite = (MyFavoriteInfo) view
                        .getTag(R.id.channel_type_key);
                TextView groupText = (TextView) view.findViewById(R.id.id_device_channel_text);
                boolean isExpanded = (Boolean) view.getTag(R.id.is_channel_expanded_key);

                // Favorite groups have no channel count rule: highlighted only while collapsed.
                if (isMyFavoriteHaveSelectedChannel(channelFavorite)) {
                    if (isExpanded) {
                        groupText.setTextColor(Color.BLACK);
                    } else {
                        groupText.setTextColor(CustomApplication.CHANNEL_SELECTED_TEXTCOLOR);
                    }
                } else {
                    groupText.setTextColor(Color.BLACK);
                }
            }
        }
    }

    public static boolean isGroupHaveSelectedChannel(BaseDeviceInfo device) {
        boolean isHaveSelectedChannel = false;
        // Is Have Selected Channel
        Vector<BaseChannelInfo> channelVector = (Vector<BaseChannelInfo>) device.getChannelVector();
        for (BaseChannelInfo channel : channelVector) {
            if (channel.isSelected()) {
                isHaveSelectedChannel = true;
                break;
            }
        }
        return isHaveSelectedChannel;
    }

    public static boolean isMyFavoriteHaveSelectedChannel(MyFavoriteInfo favorite) {
        if (favorite == null) {
            return false;
        }

        boolean isHaveSelectedChannel = false;
        // Iterates a shallow copy, so a change to the favorite's list while this loop runs cannot
        // make this iterator throw ConcurrentModificationException; the channel objects themselves
        // are shared.
        ArrayList<BaseChannelInfo> tempChannelInfo = (ArrayList<BaseChannelInfo>) favorite
                .getChannelList().clone();
        Iterator<BaseChannelInfo> iterator = tempChannelInfo.iterator();
        while (iterator.hasNext()) {
            BaseChannelInfo channelInfo = iterator.next();
            if (channelInfo.isSelected()) {
                isHaveSelectedChannel = true;
                break;
            }
        }
        return isHaveSelectedChannel;
    }

    public static boolean isDeviceHaveChannelPlay(BaseDeviceInfo device) {
        boolean isHavePlayingChannel = false;
        // Only the two concrete device types are inspected; any other BaseDeviceInfo returns
        // false.
        if (device instanceof DeviceInfo4500) {
            Vector<ChannelInfo4500> tempChannelVector = ((DeviceInfo4500) device)
                    .getChannelVector();
            Iterator<ChannelInfo4500> iterator = tempChannelVector.iterator();
            while (iterator.hasNext()) {
                ChannelInfo4500 tempChannelInfo4500 = iterator.next();
                if (tempChannelInfo4500.isChannelPlaying()) {
                    isHavePlayingChannel = true;
                    break;
                }
            }
        } else if (device instanceof DeviceInfoSP7) {
            Vector<ChannelInfoSP7> tempChannelVector = ((DeviceInfoSP7) device)
                    .getChannelVector();
            Iterator<ChannelInfoSP7> iterator = tempChannelVector.iterator();
            while (iterator.hasNext()) {
                ChannelInfoSP7 tempChannelInfoSP7 = iterator.next();
                if (tempChannelInfoSP7.isChannelPlaying()) {
                    isHavePlayingChannel = true;
                    break;
                }
            }
        }
        return isHavePlayingChannel;
    }

    public static boolean isFavoriteHaveChannelPlay(MyFavoriteInfo favorite) {
        boolean isHavePlayingChannel = false;
        // There is no null guard here, unlike isMyFavoriteHaveSelectedChannel, so a null favorite
        // throws NullPointerException.
        ArrayList<BaseChannelInfo> tempChannelInfo = favorite.getChannelList();
        Iterator<BaseChannelInfo> iterator = tempChannelInfo.iterator();
        while (iterator.hasNext()) {
            BaseChannelInfo channelInfo = iterator.next();
            if (channelInfo.isChannelPlaying()) {
                isHavePlayingChannel = true;
                break;
            }
        }
        return isHavePlayingChannel;
    }

    /*
     * Channel Listview Status Change: show or hide the channel playing mark
     */
    public static void updateMarkImage(boolean isShow, BaseChannelInfo channelInfo) {
        // 1.Update Channel View Mark Status
        Iterator<View> iterator = AppManager.getInstance().getItemViewArrayList().iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view.getTag(R.id.channel_type_key) instanceof BaseChannelInfo) {
                BaseChannelInfo tempChannel = (BaseChannelInfo) view.getTag(R.id.channel_type_key);
                // Rows are matched by device ID and channel number rather than object identity, so
                // every row showing that channel (device, favorite or bookmark child) is updated.
                // Visibility follows each row's own playing state. INVISIBLE keeps the icon's
                // space, so row text does not shift.
                if (tempChannel.getDeviceID() == channelInfo.getDeviceID()
                        && tempChannel.getChannelNo() == channelInfo.getChannelNo()) {
                    ImageView markImage = (ImageView) view.findViewById(R.id.id_mark_imageview);
                    // Rows whose layout has no mark image are skipped.
                    if (markImage != null) {
                        if (tempChannel.isChannelPlaying()) {
                            markImage.setVisibility(View.VISIBLE);
                            markImage.requestLayout();
                        } else {
                            markImage.setVisibility(View.INVISIBLE);
                            markImage.requestLayout();
                        }
                    }
                }
            }
        }

        // 2.Update Group View Mark Status
        Iterator<View> iterator1 = AppManager.getInstance().getGroupViewArrayList().iterator();
        while (iterator1.hasNext()) {
            View view = iterator1.next();
            if (view.getTag(R.id.channel_type_key) instanceof BaseDeviceInfo) {
                BaseDeviceInfo device = (BaseDeviceInfo) view.getTag(R.id.channel_type_key);
                boolean isHavePlayingChannel = false;
                // Is Have Playing Channel
                Vector<BaseChannelInfo> channelVector = (Vector<BaseChannelInfo>) device.getChannelVector();
                for (BaseChannelInfo channel : channelVector) {
                    if (channel.isChannelPlaying()) {
                        isHavePlayingChannel = true;
                        break;
                    }
                }
                boolean isExpanded = (Boolean) view.getTag(R.id.is_channel_expanded_key);

                ImageView markImage = (ImageView) view.findViewById(R.id.id_mark_imageview);
                if (isHavePlayingChannel) {
                    // Same rule as the group text color: the mark shows unless the group is
                    // expanded with more than one child, where the child row carries the mark.
                    // Example: a 3-channel device with one playing channel shows the mark only
                    // when collapsed.
                    if (!(isExpanded && channelVector.size() > 1)) {
                        markImage.setVisibility(View.VISIBLE);
                    } else {
                        markImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    markImage.setVisibility(View.INVISIBLE);
                }
            } else if (view.getTag(R.id.channel_type_key) instanceof MyFavoriteInfo) {
                boolean isHavePlayingChannel = false;
                MyFavoriteInfo fovorite = (MyFavoriteInfo) view.getTag(R.id.channel_type_key);
                ArrayList<BaseChannelInfo> tempChannelInfo = fovorite.getChannelList();
                Iterator<BaseChannelInfo> TempChannelIterator = tempChannelInfo.iterator();
                while (TempChannelIterator.hasNext()) {
                    BaseChannelInfo favoriteChannel = TempChannelIterator.next();
                    if (favoriteChannel.isChannelPlaying()) {
                        isHavePlayingChannel = true;
                        break;
                    }
                }
                boolean isExpanded = (Boolean) view.getTag(R.id.is_channel_expanded_key);
                ImageView markImage = (ImageView) view.findViewById(R.id.id_mark_imageview);
                if (isHavePlayingChannel) {
                    // A favorite group shows the mark only while collapsed, whatever its channel
                    // count.
                    if (!isExpanded) {
                        markImage.setVisibility(View.VISIBLE);
                    } else {
                        markImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    markImage.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /*
     * Channel Listview Status Change: change On-line status
     */
    public static void updateOnLineDeviceMark() {
        // Only recorder device group rows get an online icon; cloud device and other group rows
        // are left untouched.
        Iterator<View> iterator = AppManager.getInstance().getGroupViewArrayList().iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view.getTag(R.id.channel_type_key) instanceof DeviceInfo4500) {
                DeviceInfo4500 device = (DeviceInfo4500) view.getTag(R.id.channel_type_key);
                ImageView deviceOrChannelImage = (ImageView) view
                        .findViewById(R.id.id_device_channel_imageview);

                // 1. Device Status
                if (device.getChannelVector().size() <= 1) {
                    if (device.isOnLine()) {
                        deviceOrChannelImage
                                .setBackgroundResource(R.drawable.list_single_channel_device);
                    } else {
                        deviceOrChannelImage
                                .setBackgroundResource(R.drawable.list_single_channel_device_offline);
                    }
                } else {
                    if (device.isOnLine()) {
                        deviceOrChannelImage.setBackgroundResource(R.drawable.list_device);
                    } else {
                        deviceOrChannelImage.setBackgroundResource(R.drawable.list_device_offline);
                    }
                }

            }
        }
    }
}
