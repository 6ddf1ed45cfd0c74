/*
 * Backs a two-level list of bookmarks, favorites and devices with their channels, reading
 * GroupItemInfo groups and their ChildItemInfo children from the list passed in. Each row's look
 * depends on the group type: bookmark rows show a name only, favorite rows show device and channel
 * names, and device rows show channel names with online, playing and selected states. Every row
 * view is tagged with its model object under channel_type_key, and group rows also carry their
 * expanded state. Newly inflated views are also recorded in lists held by AppManager.
 */
package com.evrario.avilinkhd.mode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.device.BaseChannelInfo;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.favorite.BookMarkInfo;
import com.evrario.avilinkhd.favorite.MyFavoriteInfo;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.util.FinalInfo.GROUPTYPE;

import java.util.ArrayList;
import java.util.List;

public class ChannelExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private List<GroupItemInfo> mGroupList = null;

	/**
	 * Devices with this many channels or fewer show no children and behave as a single row.
	 */
	private static final int ONE_CHANNEL = 1;

	public ChannelExpandableListAdapter(Context context,
			List<GroupItemInfo> groupListData) {
		mContext = context;
		mGroupList = groupListData;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public ChildItemInfo getChild(int groupPosition, int childPosition) {
		return mGroupList.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false, so they change when the
		// data reorders.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only freshly inflated views are recorded; recycled ones were recorded when this
			// adapter first inflated them.
			convertView = mLayoutInflater.inflate(R.layout.channel_item, null);
			addItemView(convertView);
		}

		ImageView imageDir = (ImageView) convertView
				.findViewById(R.id.id_fold_unfold_imageview);

		ImageView imageDevice = (ImageView) convertView
				.findViewById(R.id.id_device_channel_imageview);

		TextView mainTextView = (TextView) convertView
				.findViewById(R.id.id_device_channel_text_large);

		TextView minorTextView = (TextView) convertView
				.findViewById(R.id.id_device_channel_text);

		ImageView markImageView = (ImageView) convertView
				.findViewById(R.id.id_mark_imageview);

		// Defaults are reset on every call because a recycled view may still carry another row's
		// visibility or colours.
		imageDir.setVisibility(View.INVISIBLE);
		imageDevice.setBackgroundResource(R.drawable.list_channel);
		mainTextView.setVisibility(View.VISIBLE);
		mainTextView.setTextColor(Color.BLACK);
		minorTextView.setTextColor(Color.BLACK);

		GroupItemInfo itemGroupInfo = getGroup(groupPosition);
		ChildItemInfo childItemInfo = getChild(groupPosition, childPosition);
		Object object = childItemInfo.getRealData();

		// Stores the BookMarkInfo or BaseChannelInfo behind the row, matching the casts below, so
		// it can be read back from the view.
		convertView.setTag(R.id.channel_type_key, object);

		if (itemGroupInfo.getGroupType() == GROUPTYPE.MY_VIEW) {
			minorTextView.setVisibility(View.GONE);
			BookMarkInfo bookMarkInfo = (BookMarkInfo) object;
			// Hands this row view to the bookmark object.
			bookMarkInfo.setFavoriteView(convertView);
			mainTextView.setText(childItemInfo.getName());
			markImageView.setVisibility(View.INVISIBLE);
		} else if (itemGroupInfo.getGroupType() == GROUPTYPE.MY_CAMEAR) {

			minorTextView.setVisibility(View.VISIBLE);
			BaseChannelInfo channelInfo = (BaseChannelInfo) object;
			// Passes this row view to the favorite channel.
			channelInfo.setFavoriteBindItemView(convertView);

			BaseDeviceInfo deviceInfo = channelInfo.getDevice();
			// The large text shows the owning device's name and the small text the channel's name.
			mainTextView.setText(deviceInfo.getName());
			minorTextView.setText(childItemInfo.getName());

			if (channelInfo.isSelected()) {

				mainTextView
						.setTextColor(CustomApplication.CHANNEL_SELECTED_TEXTCOLOR);
				minorTextView
						.setTextColor(CustomApplication.CHANNEL_SELECTED_TEXTCOLOR);
			} else {
				mainTextView.setTextColor(Color.BLACK);
				minorTextView.setTextColor(Color.BLACK);
			}

			// The mark icon flags a playing channel; requestLayout follows since its visibility
			// may have changed.
			if (channelInfo.isChannelPlaying()) {
				markImageView.setVisibility(View.VISIBLE);
			} else {
				markImageView.setVisibility(View.INVISIBLE);
			}
			markImageView.requestLayout();

			// Only the channel icon reflects the owning device's online state.
			if (channelInfo.getDevice().isOnLine()) {
				imageDevice.setBackgroundResource(R.drawable.list_channel);
			} else {
				imageDevice
						.setBackgroundResource(R.drawable.list_channel_offline);
			}

		} else if (itemGroupInfo.getGroupType() == GROUPTYPE.DEVICE
				|| itemGroupInfo.getGroupType() == GROUPTYPE.DEVICE_SP7) {

			// Child rows under a device show only the channel name, in the large text.
			minorTextView.setVisibility(View.GONE);
			BaseChannelInfo channelInfo = (BaseChannelInfo) object;
			mainTextView.setText(childItemInfo.getName());

			if (channelInfo.isSelected()) {

				mainTextView
						.setTextColor(CustomApplication.CHANNEL_SELECTED_TEXTCOLOR);
			} else {
				mainTextView.setTextColor(Color.BLACK);
			}

			if (channelInfo.isChannelPlaying()) {
				markImageView.setVisibility(View.VISIBLE);
			} else {
				markImageView.setVisibility(View.INVISIBLE);
			}
			markImageView.requestLayout();
			if (channelInfo.getDevice().isOnLine()) {
				imageDevice.setBackgroundResource(R.drawable.list_channel);
			} else {
				imageDevice
						.setBackgroundResource(R.drawable.list_channel_offline);
			}
		}
		convertView.requestLayout();
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Device groups with zero or one child report no children, e.g. a device group holding one
		// child returns 0 while one holding four returns 4; other group types report their child
		// count as is.
		GroupItemInfo itemInfo = getGroup(groupPosition);
		if (itemInfo.getGroupType() == GROUPTYPE.DEVICE
				|| itemInfo.getGroupType() == GROUPTYPE.DEVICE_SP7) {
			if (itemInfo.getChildSize() <= ONE_CHANNEL) {
				return 0;
			}
			return itemInfo.getChildSize();
		}
		return itemInfo.getChildSize();

	}

	@Override
	public GroupItemInfo getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.device_item, null);
			addGroupView(convertView);
		}

		// Records whether this group is expanded as a Boolean tag, readable from the view alone.
		convertView.setTag(R.id.is_channel_expanded_key,
				Boolean.valueOf(isExpanded));

		ImageView fold = (ImageView) convertView
				.findViewById(R.id.id_fold_unfold_imageview);

		ImageView imageDevice = (ImageView) convertView
				.findViewById(R.id.id_device_channel_imageview);
		TextView textDevice = (TextView) convertView
				.findViewById(R.id.id_device_channel_text);

		ImageView markImageView = (ImageView) convertView
				.findViewById(R.id.id_mark_imageview);

		GroupItemInfo itemInfo = getGroup(groupPosition);
		// Tags the group view with its model: MyFavoriteInfo for favorites and BaseDeviceInfo for
		// device groups, as the casts below assume.
		convertView.setTag(R.id.channel_type_key, itemInfo.getRealData());

		if (itemInfo.getGroupType() == GROUPTYPE.MY_VIEW) {

			imageDevice.setBackgroundResource(R.drawable.list_bookmark_folder);
			textDevice.setText(mContext.getResources()
					.getString(R.string.kMyBookmark));

			textDevice.setTextColor(Color.BLACK);
			markImageView.setVisibility(View.INVISIBLE);
			fold.setVisibility(View.VISIBLE);
		} else if (itemInfo.getGroupType() == GROUPTYPE.MY_CAMEAR) {

			imageDevice.setBackgroundResource(R.drawable.list_favorite);
			textDevice.setText(mContext.getResources().getString(
					R.string.kMyFavorite));

			MyFavoriteInfo myFavoriteInfo = (MyFavoriteInfo) itemInfo
					.getRealData();

			// The favorite header is highlighted only while collapsed and holding a selected
			// channel; when expanded, the child rows show the selection instead.
			if (ChannelIndexControl.isMyFavoriteHaveSelectedChannel(myFavoriteInfo)
					&& !isExpanded) {
				textDevice
						.setTextColor(CustomApplication.CHANNEL_SELECTED_TEXTCOLOR);
			} else {
				textDevice.setTextColor(Color.BLACK);
			}

			if (ChannelIndexControl.isFavoriteHaveChannelPlay(myFavoriteInfo) && !isExpanded) {
				markImageView.setVisibility(View.VISIBLE);
			} else {
				markImageView.setVisibility(View.INVISIBLE);
			}
			fold.setVisibility(View.VISIBLE);

		} else if (itemInfo.getGroupType() == GROUPTYPE.DEVICE
				|| itemInfo.getGroupType() == GROUPTYPE.DEVICE_SP7) {
			imageDevice.setBackgroundResource(R.drawable.list_device);

			BaseDeviceInfo deviceInfo = (BaseDeviceInfo) itemInfo
					.getRealData();

			textDevice.setText(itemInfo.getName());

			// only 1 channel or not 1 channel
			if ((ChannelIndexControl.isGroupHaveSelectedChannel(deviceInfo) && !isExpanded)
					|| (ChannelIndexControl.isGroupHaveSelectedChannel(deviceInfo) && deviceInfo
							.getChannelVectorSize() <= ONE_CHANNEL)) {

				// Reached when the device has a selected channel and either the group is collapsed
				// or the device has at most one channel, which getChildrenCount turns into a
				// childless row; e.g. one selected channel with isExpanded true still highlights
				// the header.
				textDevice
						.setTextColor(CustomApplication.CHANNEL_SELECTED_TEXTCOLOR);
			} else {
				textDevice.setTextColor(Color.BLACK);
			}

			// DEVICE and DEVICE_SP7 each have a single-channel icon, used when the device has
			// exactly one channel, and a multi-channel icon otherwise, each with online and
			// offline variants.
			if (itemInfo.getGroupType() == GROUPTYPE.DEVICE) {
				if (deviceInfo.getChannelVectorSize() == ONE_CHANNEL) {
					if (deviceInfo.isOnLine()) {
						imageDevice
								.setBackgroundResource(R.drawable.list_single_channel_device);
					} else {
						imageDevice
								.setBackgroundResource(R.drawable.list_single_channel_device_offline);
					}

				} else {
					if (deviceInfo.isOnLine()) {
						imageDevice.setBackgroundResource(R.drawable.list_device);
					} else {
						imageDevice
								.setBackgroundResource(R.drawable.list_device_offline);
					}

				}
			} else if (itemInfo.getGroupType() == GROUPTYPE.DEVICE_SP7) {
				if (deviceInfo.getChannelVectorSize() == ONE_CHANNEL) {
					if (deviceInfo.isOnLine()) {
						imageDevice
								.setBackgroundResource(R.drawable.list_network_equipment_channel);
					} else {
						imageDevice
								.setBackgroundResource(R.drawable.list_network_equipment_channel_dis);
					}

				} else {
					if (deviceInfo.isOnLine()) {
						imageDevice
								.setBackgroundResource(R.drawable.list_network_equipment);
					} else {
						imageDevice
								.setBackgroundResource(R.drawable.list_network_equipment_dis);
					}

				}
			}

			// The expander arrow is hidden only for exactly one channel, since such a device shows
			// no children.
			if (deviceInfo.getChannelVectorSize() == ONE_CHANNEL) {
				fold.setVisibility(View.INVISIBLE);
			} else {
				fold.setVisibility(View.VISIBLE);
			}

			// only 1 channel or not 1 channel
			if (ChannelIndexControl.isDeviceHaveChannelPlay(deviceInfo)
					&& (!isExpanded || deviceInfo.getChannelVectorSize() <= ONE_CHANNEL)) {
				// Like the highlight, the playing mark appears on the header when some channel
				// plays and the child rows are hidden, either by collapse or because the device
				// has at most one channel.
				markImageView.setVisibility(View.VISIBLE);
			} else {
				markImageView.setVisibility(View.INVISIBLE);
			}

		}

		// The arrow points down while expanded and right while collapsed, for every group type.
		if (isExpanded) {
			fold.setBackgroundResource(R.drawable.list_expander_down);
		} else {
			fold.setBackgroundResource(R.drawable.list_expander_right);
		}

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
	 * Appends each newly inflated group view to the list held by AppManager, with no size limit.
	 */
	private void addGroupView(View view) {
		ArrayList<View> viewList = AppManager.getInstance()
				.getGroupViewArrayList();
		viewList.add(view);
	}

	/**
	 * Records a newly inflated child view in the list held by AppManager, trimming the earliest
	 * entries first so the list stays bounded.
	 */
	private void addItemView(View view) {
		// keep at most 1600 cached item views, dropping the oldest first
		while (AppManager.getInstance().getItemViewArrayList().size() > 1600) {
			AppManager.getInstance().getItemViewArrayList().remove(0);
		}

		ArrayList<View> viewList = AppManager.getInstance()
				.getItemViewArrayList();
		viewList.add(view);

	}

}
