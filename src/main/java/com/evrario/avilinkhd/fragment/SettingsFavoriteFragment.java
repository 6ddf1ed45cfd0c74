/*
 * Shows a two-row menu (bookmarks, favorite channels). Picking a row hides the menu and shows
 * either the bookmark frame or the channel frame, each with a back button that returns to the
 * menu. onCreateView runs initData to fill the device and bookmark lists, findView to build
 * adapters over those same lists, createListData to fill the menu, and setListener. createListData
 * must run after findView because it notifies mListAdapter. The refresh methods clear and refill
 * the shared lists in place and then notify the adapters. Favorite toggles are written to the
 * database, and leaving the channel frame rebuilds the channel index.
 */
package com.evrario.avilinkhd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.BookMarkItemInfo;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for showing favorite channel list and bookmark list
 */
public class SettingsFavoriteFragment extends BaseFragment {

    private static String TAG = "SettingsFavoriteFragment";

    private Button mChannelFarmeBackButton = null;
    private Button mBookmarkFrameBackButton = null;
    private ListView mFavoriteListView = null;
    private ExpandableListView mChannelFrameExpandableListView = null;
    private ExpandableListView mBookmarkListView = null;
    private LinearLayout mChannelFrame = null;
    private LinearLayout mBookmarkFrame = null;
    private LinearLayout mChannelBackLayout = null;
    private LinearLayout mBookmarkBackLayout = null;
    private TextView mFavoriteTitleTextView = null;

    private SettingsFavoriteListAdapter mListAdapter = null;
    private SettingsFavoriteChannelExpandableListAdapter mChannelFrameExpandableListViewAdapter = null;
    private SettingsFavoriteBookmarkExpandableListAdapter mBookmarkExpandableListAdapter = null;

    // Setting Favorite ListView 的資料
    private int[][] mItemResource = new int[][] {
            { R.drawable.list_bookmark_folder, R.string.kMyBookmark },
            { R.drawable.set_channel, R.string.kMyFavorite }
    };

    /**
     * Each menu row is a single-entry map under the key "favorite_item", which
     * SettingsFavoriteListAdapter reads back by the same key.
     */
    private List<HashMap<String, SettingsFavoriteListItemInfo>> mListData = new ArrayList<HashMap<String, SettingsFavoriteListItemInfo>>();

    /**
     * Holds only devices that have channels: 4xxx devices first, then SP7 devices. The channel
     * adapter and the child-click handler both index into it by group position.
     */
    private ArrayList<BaseDeviceInfo> mBaseDeviceList = new ArrayList<BaseDeviceInfo>();

    /**
     * Passed by reference to the bookmark adapter, so it must be refilled in place and never
     * replaced.
     */
    private ArrayList<BookMarkGroupItem> mBookMarkGroupItemList = new ArrayList<BookMarkGroupItem>();

    public static SettingsFavoriteFragment newInstance() {
        SettingsFavoriteFragment fragment = new SettingsFavoriteFragment();
        return fragment;
    }

    public SettingsFavoriteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.settings_favorite_fragment, container, false);

        initData();
        findView(view);
        createListData();
        setListener();

        return view;
    }

    /**
     * Both lists are filled before findView creates the adapters that wrap them.
     */
    private void initData() {
        refreshChannelData();
        refreshBookMarkData();
    }

    /**
     * Devices without channels are skipped so no empty groups appear. Example: 4xxx devices [A
     * with 4 channels, B with 0] and SP7 [C with 2] give [A, C].
     */
    private void refreshChannelData() {
        mBaseDeviceList.clear();

        ArrayList<DeviceInfo4500> list = AppManager.getInstance().getDeviceList();
        for (DeviceInfo4500 di : list) {
            if (di.getChannelVectorSize() > 0) {
                mBaseDeviceList.add(di);
            }
        }

        ArrayList<DeviceInfoSP7> sp7ListList = SP7Manager.getInstance().getDeviceListSP7();
        for (DeviceInfoSP7 di : sp7ListList) {
            if (di.getChannelVectorSize() > 0) {
                mBaseDeviceList.add(di);
            }
        }
    }

    /**
     * Flattens bookmarks into groups and children. Each BookMarkInfo becomes a group, and each of
     * its items becomes a child unless it is an SP7 item while SP7 is logged out. A bookmark
     * holding only two SP7 items while logged out is left out entirely.
     */
    private void refreshBookMarkData() {
        mBookMarkGroupItemList.clear();
        // 第一層: BookMarkGroup,因為目前只有一個記錄用 BookMarkGroup , 所以直接指定
        for (BookMarkInfo bookMarkInfo : AppManager.getInstance().getBookMarkGroup().get(0).getBookMarkVector()) {
            ArrayList<BookMarkChildItem> bookMarkChildItemList = new ArrayList<BookMarkChildItem>();
            // 第二層: BookMarkInfo
            for (BookMarkItemInfo bookMarkItemInfo : bookMarkInfo.getBookMarkItemVector()) {

                // 雲端未載入時,不顯示雲類型 (SP7) 的 Bookmark
                if (SP7Manager.getInstance().getLoadSP7State() == SP7Manager.SHIPIN7_LOGOUT
                        && bookMarkItemInfo.getDeviceType() == BaseDeviceInfo.DEVICE_TYPE_SHIPIN7) {
                    continue;
                }

                // 第三層: 實際 Bookmark 的內容
                BookMarkChildItem bookMarkChildItem = new BookMarkChildItem(bookMarkItemInfo.getDeviceID(), bookMarkItemInfo.getChannelNo(), bookMarkItemInfo.getWindowSerial(),
                        bookMarkItemInfo.getDeviceType(), bookMarkItemInfo.getChannelType());
                bookMarkChildItemList.add(bookMarkChildItem);
            }

            // Bookmark Group 裡至少要有一個 Child Item
            if (bookMarkChildItemList.size() > 0) {
                // The bookmark ID is kept on the group so the adapter's delete dialog can remove
                // it through BookmarkManager.
                BookMarkGroupItem bookMarkGroupItem = new BookMarkGroupItem(bookMarkInfo.getName(), bookMarkInfo.getID(), bookMarkChildItemList);
                mBookMarkGroupItemList.add(bookMarkGroupItem);
            }
        }
    }

    /**
     * Appends one row per mItemResource entry, giving the drawable id and the resolved label, then
     * notifies the adapter created in findView.
     */
    private void createListData() {
        SettingsFavoriteListItemInfo lii;

        for (int i = 0; i < mItemResource.length; i++) {
            lii = new SettingsFavoriteListItemInfo(mItemResource[i][0], getMainActivity().getResources().getString(mItemResource[i][1]));
            HashMap<String, SettingsFavoriteListItemInfo> map = new HashMap<String, SettingsFavoriteListItemInfo>();
            map.put("favorite_item", lii);
            mListData.add(map);
        }
        mListAdapter.notifyDataSetChanged();
    }

    private void findView(View view) {
        mFavoriteTitleTextView = (TextView) view.findViewById(R.id.settings_favorite_title_textview);

        // The adapter wraps mListData itself, so the rows added later in createListData appear
        // after the notify call.
        mListAdapter = new SettingsFavoriteListAdapter(getMainActivity(), this, mListData);
        mFavoriteListView = (ListView) view.findViewById(R.id.setting_favorite_listview);
        mFavoriteListView.setAdapter(mListAdapter);

        mChannelFrame = (LinearLayout) view.findViewById(R.id.settings_favorite_channel_frame);
        mChannelBackLayout = (LinearLayout) view.findViewById(R.id.channel_back_button_layout);
        mChannelFarmeBackButton = (Button) view.findViewById(R.id.back_button);
        mChannelFarmeBackButton.setPadding(16, 0, 10, 0);
        mChannelFrameExpandableListView = (ExpandableListView) view.findViewById(R.id.settings_favorite_channel_expandablelistview);
        // Wraps mBaseDeviceList, so notifyChannelAdapterDataChanged can refill it and notify.
        mChannelFrameExpandableListViewAdapter = new SettingsFavoriteChannelExpandableListAdapter(getMainActivity(), mBaseDeviceList);
        mChannelFrameExpandableListView.setAdapter(mChannelFrameExpandableListViewAdapter);

        mBookmarkFrame = (LinearLayout) view.findViewById(R.id.settings_favorite_bookmark_frame);
        mBookmarkBackLayout = (LinearLayout) view.findViewById(R.id.bookmark_back_button_layout);
        mBookmarkFrameBackButton = (Button) view.findViewById(R.id.bookmark_back_button);
        mBookmarkFrameBackButton.setPadding(16, 0, 10, 0);
        mBookmarkListView = (ExpandableListView) view.findViewById(R.id.bookmark_listview);
        // Passes this so the adapter can call notifyBookmarkAdatperDataChanged after a deletion.
        mBookmarkExpandableListAdapter = new SettingsFavoriteBookmarkExpandableListAdapter(getMainActivity(), this, mBookMarkGroupItemList);
        mBookmarkListView.setAdapter(mBookmarkExpandableListAdapter);

    }

    private void setListener() {

        // Position 0 opens bookmarks and 1 opens favorites, matching the order in mItemResource;
        // any other position is ignored.
        mFavoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long ID) {
                if (0 == position) {
                    mChannelFrame.setVisibility(View.GONE);
                    mFavoriteTitleTextView.setText(R.string.kMyBookmark);
                    mBookmarkBackLayout.setVisibility(View.VISIBLE);
                    mBookmarkFrame.setVisibility(View.VISIBLE);
                    mFavoriteListView.setVisibility(View.GONE);
                } else if (1 == position) {
                    mChannelFrame.setVisibility(View.VISIBLE);
                    mChannelBackLayout.setVisibility(View.VISIBLE);
                    mFavoriteTitleTextView.setText(R.string.kMyFavorite);
                    mBookmarkFrame.setVisibility(View.GONE);
                    mFavoriteListView.setVisibility(View.GONE);
                }
            }

        });

        mChannelFarmeBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long startTime = System.currentTimeMillis();
                CustomLog.printLogI(TAG, "DB TIME : " + (System.currentTimeMillis() - startTime));
                // Resets the timer so the "DB TIME 2" log covers the index rebuild and the view
                // changes below.
                startTime = System.currentTimeMillis();
                // The channel index is rebuilt here, once when leaving the frame, rather than in
                // the child-click handler on each toggle.
                ChannelIndexControl.createChannelIndexData();
                AppManager.getInstance().getMainActivity().getChannelIndexControl().notifyDataSetChanged();
                mChannelFrame.setVisibility(View.GONE);
                mBookmarkFrame.setVisibility(View.GONE);
                mFavoriteTitleTextView.setText(R.string.kMyCollection);
                mFavoriteListView.setVisibility(View.VISIBLE);
                mChannelBackLayout.setVisibility(View.GONE);
                CustomLog.printLogI(TAG, "DB TIME 2: " + (System.currentTimeMillis() - startTime));
            }
        });

        // Flips the channel's favorite flag, syncs the checkbox and persists the change through
        // the database engine. It returns false, so the click is not consumed.
        mChannelFrameExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.settings_favorite_channel_checkbox);
                // groupPosition indexes mBaseDeviceList directly, which works because the channel
                // adapter displays this same list.
                BaseChannelInfo bci = (BaseChannelInfo) mBaseDeviceList.get(groupPosition).getChannelVector().get(childPosition);
                bci.setIsFavorite(!bci.isFavorite());
                checkBox.setChecked(bci.isFavorite());
                AppManager.getInstance().getDbEngine().updateChannel(bci);
                return false;
            }
        });

        // Unlike the channel back button, this one does not rebuild the channel index; bookmark
        // deletions already rebuild it in the adapter.
        mBookmarkFrameBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChannelFrame.setVisibility(View.GONE);
                mBookmarkFrame.setVisibility(View.GONE);
                mFavoriteTitleTextView.setText(R.string.kMyCollection);
                mFavoriteListView.setVisibility(View.VISIBLE);
                mBookmarkBackLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Adapters are null until onCreateView has run, so before then the call does nothing and the
     * list is not refreshed.
     */
    public void notifyChannelAdapterDataChanged() {
        if (mChannelFrameExpandableListViewAdapter != null) {
            refreshChannelData();
            mChannelFrameExpandableListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the bookmark adapter after a deletion, to re-read the groups from AppManager.
     */
    public void notifyBookmarkAdatperDataChanged() {
        if (mBookmarkExpandableListAdapter != null) {
            refreshBookMarkData();
            mBookmarkExpandableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other two methods, this refreshes both lists even when the adapters are still
     * null, and only the notify calls are guarded.
     */
    public void notifyBookmarkAndChannelAdatperDataChanged() {
        initData();
        if (mBookmarkExpandableListAdapter != null) {
            mBookmarkExpandableListAdapter.notifyDataSetChanged();
        }
        if (mChannelFrameExpandableListViewAdapter != null) {
            mChannelFrameExpandableListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One displayed bookmark: its name, the ID used to delete it, and the child items that
     * survived filtering in refreshBookMarkData.
     */
    static class BookMarkGroupItem {
        String bookMarkGroupName = null;
        long bookmarkId = -1;
        ArrayList<BookMarkChildItem> bookMarkChildItemList = new ArrayList<BookMarkChildItem>();

        public BookMarkGroupItem(String bookMarkGroupName, long bookmarkId, ArrayList<BookMarkChildItem> bookMarkChild) {
            this.bookMarkGroupName = bookMarkGroupName;
            this.bookmarkId = bookmarkId;
            this.bookMarkChildItemList = bookMarkChild;
        }

        public long getBookmarkId() {
            return bookmarkId;
        }

        public String getName() {
            return bookMarkGroupName;
        }

        public ArrayList<BookMarkChildItem> getBookMarkChild() {
            return bookMarkChildItemList;
        }
    }

    /**
     * One bookmarked window; the -1 defaults are always overwritten by the only constructor.
     */
    static class BookMarkChildItem {
        int windowSerial = -1;
        int channalNo = -1;
        int deviceType = -1;
        int channelType = -1;
        long deviceId = -1;

        /**
         * Takes device ID first, then channel number, window serial, device type and channel type;
         * refreshBookMarkData passes them in this order.
         */
        public BookMarkChildItem(long DeviceID, int ChannalNo, int WindowSerial, int DeviceType, int ChannelType) {
            this.deviceId = DeviceID;
            this.channalNo = ChannalNo;
            this.windowSerial = WindowSerial;
            this.deviceType = DeviceType;
            this.channelType = ChannelType;
        }

		/* 取得 WindowSerial (第幾個子窗格) */
        public int getWindowSerial() {
            return windowSerial;
        }

		/* 取得 ChannelNo (頻道號碼) */
        public int getChannelNo() {
            return channalNo;
        }

		/* 取得 Channel Type (頻道型態) */
        public int getChannelType() {
            return channelType;
        }

		/* 取得  Device Type (裝置型態) 0: 一般 4xxx  1: SP7 */
        public int getDeviceType() {
            return deviceType;
        }

		/* 取得 DeviceID (裝置ID) */
        public long getDeviceID() {
            return deviceId;
        }
    }

}
