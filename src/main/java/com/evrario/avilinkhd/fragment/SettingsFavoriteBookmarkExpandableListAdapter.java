/*
 * Feeds an ExpandableListView in which each group is a saved bookmark and each child is one
 * bookmarked channel window. Child rows find their device and channel either through AppManager or
 * by scanning SP7Manager's device list, depending on the stored device type, then show the window
 * position and the names. Each group row has a delete icon that records its group in
 * mDeleteBookmark and shows a confirmation dialog, which is built once in the constructor.
 * Confirming removes the bookmark through BookmarkManager, rebuilds the channel index and asks the
 * fragment to refill the group list, which is the same list object this adapter reads.
 */
package com.evrario.avilinkhd.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.sp7.ChannelInfoSP7;
import com.evrario.avilinkhd.device.sp7.DeviceInfoSP7;
import com.evrario.avilinkhd.favorite.BookmarkManager;
import com.evrario.avilinkhd.fragment.SettingsFavoriteFragment.BookMarkChildItem;
import com.evrario.avilinkhd.fragment.SettingsFavoriteFragment.BookMarkGroupItem;
import com.evrario.avilinkhd.icloud.SP7Manager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.util.Utility;

import java.util.ArrayList;
import java.util.Vector;

/**
 * ExpandableListAdapter for BookMarkGroup
 */
public class SettingsFavoriteBookmarkExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * This is the fragment's own list, not a copy; the fragment clears and refills it in place, so
     * notifyDataSetChanged is enough to show new contents.
     */
    private ArrayList<BookMarkGroupItem> mBookmarkArrayList = null;
    private MainActivity mMainActivity = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * One dialog serves every group; its confirm handler acts on whatever mDeleteBookmark holds
     * when the button is pressed.
     */
    private AlertDialog mAlertDialog = null;
    private BookMarkGroupItem mDeleteBookmark = null;
    private SettingsFavoriteFragment mSettingsFavoriteFragment = null;
    private BookmarkManager mBookmarkManager = null;

    public SettingsFavoriteBookmarkExpandableListAdapter(MainActivity mainActivity, SettingsFavoriteFragment fragment, ArrayList<BookMarkGroupItem> bookmarkArrayList) {
        this.mBookmarkArrayList = bookmarkArrayList;
        this.mMainActivity = mainActivity;
        this.mBookmarkManager = mainActivity.getBookmarkManager();
        this.mSettingsFavoriteFragment = fragment;
        this.mLayoutInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs after mMainActivity is assigned, because the dialog builder needs the activity as
        // its context.
        createDeleteBookmarkDialog();
    }

    @Override
    public SettingsFavoriteFragment.BookMarkChildItem getChild(int groupPosition, int childPosition) {
        return mBookmarkArrayList.get(groupPosition).getBookMarkChild().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, so they change when items move; hasStableIds reports false to
        // match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.favorite_channel_item, null);
        }

        // Children reuse the channel row layout but cannot expand, so its fold arrow and divider
        // line are hidden.
        ImageView foldImage = (ImageView) convertView.findViewById(R.id.id_fold_unfold_imageview);
        foldImage.setVisibility(View.INVISIBLE);
        ImageView lineView = (ImageView) convertView.findViewById(R.id.id_listview_line);
        lineView.setVisibility(View.INVISIBLE);

        BaseDeviceInfo deviceInfo = null;
        BaseChannelInfo channelInfo = null;
        BookMarkChildItem childInfo = getChild(groupPosition, childPosition);
        long id = childInfo.getDeviceID();

        // device type 0: 4xxx device, 1: SP7 device
        if (childInfo.getDeviceType() == BaseDeviceInfo.DEVICE_TYPE_4500) {
            // For 4xxx devices the device comes from AppManager by id, and the channel is matched
            // by both channel number and channel type.
            deviceInfo = AppManager.getInstance().getDeviceInfoById(id);
            channelInfo = ((DeviceInfo4500) deviceInfo).getChannelByChannelNo(childInfo.getChannelNo(), childInfo.getChannelType());
        } else if (childInfo.getDeviceType() == BaseDeviceInfo.DEVICE_TYPE_SHIPIN7) {
            // SP7 devices are found by a linear scan on id and channels by number alone; if
            // several channels share a number, the last one wins.
            ArrayList<DeviceInfoSP7> list = SP7Manager.getInstance().getDeviceListSP7();
            for (DeviceInfoSP7 di : list) {
                if (di.getID() == childInfo.getDeviceID()) {
                    deviceInfo = di;
                    Vector<ChannelInfoSP7> channelList = (Vector<ChannelInfoSP7>) (Vector) deviceInfo.getChannelVector();
                    for (ChannelInfoSP7 c : channelList) {
                        if (c.getChannelNo() == childInfo.getChannelNo()) {
                            channelInfo = c;
                        }
                    }
                }
            }
        }

        // Window serial is zero-based, so it is shown one-based: serial 0 is passed to pad as 1.
        String str = Utility.pad(childInfo.getWindowSerial() + 1);
        // When the device or channel is not found, no text is set, and a reused row keeps the text
        // it already had.
        if (deviceInfo != null && channelInfo != null) {
            String s = deviceInfo.getName();
            s += "  ";
            s += channelInfo.getName();
            TextView textView = (TextView) convertView.findViewById(R.id.id_device_channel_text);
            // The label reads: padded position, "  --  ", device name, two spaces, channel name.
            textView.setText(str + "  --  " + s);
            // The dimension resource is already in pixels, so it is applied with COMPLEX_UNIT_PX
            // to avoid scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMainActivity.getResources().getDimension(R.dimen.common_textsize_small));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mBookmarkArrayList.get(groupPosition).getBookMarkChild().size();
    }

    @Override
    public SettingsFavoriteFragment.BookMarkGroupItem getGroup(int groupPosition) {
        return mBookmarkArrayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mBookmarkArrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.settings_favorite_bookmark_group_item, null);
        }

        TextView bookmarkNameTextView = (TextView) convertView.findViewById(R.id.favorite_bookmark_name_textview);
        bookmarkNameTextView.setText(getGroup(groupPosition).getName());

        final ImageView foldImage = (ImageView) convertView.findViewById(R.id.id_fold_unfold_imageview);
        // Arrow points down while expanded and right while collapsed.
        if (isExpanded) {
            foldImage.setBackgroundResource(R.drawable.list_expander_down);
        } else {
            foldImage.setBackgroundResource(R.drawable.list_expander_right);
        }

        ImageView deleteImageView = (ImageView) convertView.findViewById(R.id.favorite_bookmark_listitem_delete_imageview);
        // A new listener is attached on every bind, so a recycled row's delete icon always refers
        // to the group it currently shows.
        deleteImageView.setOnClickListener(new ItemOnClickListener(getGroup(groupPosition)) {

            @Override
            public void onClick(View v) {
                // Stored in a field because the shared dialog's confirm handler cannot receive the
                // group any other way.
                mDeleteBookmark = getBookmark();
                if (mDeleteBookmark != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(AppManager.getInstance().getAppContext().getString(R.string.kConformDelete));
                    sb.append("?");
                    // The message is rebuilt on each tap from the localized confirm-delete string
                    // followed by "?".
                    mAlertDialog.setMessage(sb.toString());
                    mAlertDialog.show();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds the delete confirmation once; show() is called later from each group row's delete
     * icon.
     */
    private void createDeleteBookmarkDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(mMainActivity);
        b.setTitle(R.string.kPrompt);
        b.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Order matters: the bookmark is removed first, then the channel index is rebuilt
                // and refreshed, and last the fragment re-reads the groups from AppManager and
                // notifies this adapter.
                mBookmarkManager.removeBookmark(mDeleteBookmark.getBookmarkId());
                ChannelIndexControl.createChannelIndexData();
                AppManager.getInstance().getMainActivity().getChannelIndexControl().notifyDataSetChanged();
                mSettingsFavoriteFragment.notifyBookmarkAdatperDataChanged();
            }
        });
        // Cancel does nothing beyond the dialog's own dismissal, and mDeleteBookmark stays set
        // until the next tap.
        b.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mAlertDialog = b.create();
    }

    /**
     * Lets the anonymous click handler reach the group it was created for through getBookmark().
     */
    private abstract class ItemOnClickListener implements View.OnClickListener {

        private BookMarkGroupItem mBookmark = null;

        public ItemOnClickListener(BookMarkGroupItem bookmark) {
            mBookmark = bookmark;
        }

        public BookMarkGroupItem getBookmark() {
            return mBookmark;
        }

    }

}
