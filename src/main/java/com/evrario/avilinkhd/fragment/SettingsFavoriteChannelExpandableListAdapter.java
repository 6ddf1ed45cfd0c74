/*
 * Backs a two-level list. Each device of the shared list is a group row with a type icon, its name
 * and an expander arrow. Each entry of that device's channel vector is a child row with the
 * channel name and a checkbox that mirrors isFavorite. The adapter keeps no copy: counts and rows
 * are read straight from mDeviceList and the channel vectors on every call, so whoever changes
 * them must call notifyDataSetChanged for the rows to follow. Ids are plain positions and are
 * declared unstable.
 */
package com.evrario.avilinkhd.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;

import java.util.ArrayList;

/**
 * ExpandableListAdapter for favorite channels: the devices are the groups, their channels the
 * children, each with a checkbox showing the channel's favorite flag.
 */
public class SettingsFavoriteChannelExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Shared with the fragment, which refills it in place.
     */
    private ArrayList<BaseDeviceInfo> mDeviceList = null;
    /**
     * Taken from the activity once. Rows are inflated with no parent, so the layout params on the
     * root of the item layouts are not applied.
     */
    private LayoutInflater mLayoutInflater = null;

    public SettingsFavoriteChannelExpandableListAdapter(MainActivity mainActivity, ArrayList<BaseDeviceInfo> deviceList) {
        this.mDeviceList = deviceList;
        this.mLayoutInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public BaseDeviceInfo getGroup(int groupPosition) {
        return mDeviceList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mDeviceList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position serves as the id; hasStableIds returns false, so the list does not expect
        // an id to stay with a device when the list is refilled.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous device's values, so every view below is set
        // again on each call.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.settings_favorite_channel_group_item, null);
        }
        ImageView foldImage = (ImageView) convertView.findViewById(R.id.id_fold_unfold_imageview);
        // The arrow follows the current state: down when the group is open, right when it is
        // closed.
        if (isExpanded) {
            foldImage.setBackgroundResource(R.drawable.list_expander_down);
        } else {
            foldImage.setBackgroundResource(R.drawable.list_expander_right);
        }
        BaseDeviceInfo deviceInfo = getGroup(groupPosition);
        ImageView deviceImage = (ImageView) convertView.findViewById(R.id.settings_favorite_channel_imageview);
        // device type 0: 4xxx device, 1: SP7 device
        deviceImage.setBackgroundResource(deviceInfo.getDeviceType() == BaseDeviceInfo.DEVICE_TYPE_SHIPIN7 ? R.drawable.list_network_equipment : R.drawable.list_device);
        TextView nameText = (TextView) convertView.findViewById(R.id.settings_favorite_channel_textview);
        nameText.setText(deviceInfo.getName());
        return convertView;
    }

    @Override
    public BaseChannelInfo getChild(int groupPosition, int childPosition) {
        // An element of the vector that is not a BaseChannelInfo throws ClassCastException here.
        return (BaseChannelInfo) mDeviceList.get(groupPosition).getChannelVector().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A device with an empty channel vector still shows as a group, but it expands to nothing.
        return mDeviceList.get(groupPosition).getChannelVector().size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.settings_favorite_channel_child_item, null);
        }
        BaseChannelInfo channelInfo = getChild(groupPosition, childPosition);
        ImageView channelImage = (ImageView) convertView.findViewById(R.id.settings_favorite_channel_imageview);
        channelImage.setBackgroundResource(R.drawable.list_channel);
        TextView nameText = (TextView) convertView.findViewById(R.id.settings_favorite_channel_textview);
        nameText.setText(channelInfo.getName());
        // The row takes the click (the fragment toggles the flag), so the checkbox only shows it.
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.settings_favorite_channel_checkbox);
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        // Set on every bind, because a recycled row may still show the previous channel's checked
        // state.
        checkBox.setChecked(channelInfo.isFavorite());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for a child click to reach the fragment that toggles the
        // flag.
        return true;
    }
}
