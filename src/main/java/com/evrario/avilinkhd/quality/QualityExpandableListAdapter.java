/*
 * Feeds a list of quality groups, each with its own values, to an ExpandableListView. Counts and
 * rows are read straight from the held list on every call, so after that list changes in place the
 * view needs only a data-set-changed notice to redraw. Group and child ids are plain positions and
 * hasStableIds is false, so the view does not match rows across changes by id. Rows are inflated
 * once and then reused through convertView, and each call resets every text and the radio image so
 * that a reused row keeps nothing from its former item.
 */
package com.evrario.avilinkhd.quality;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;

import java.util.List;

/**
 * The custom quality list: a group row shows the setting and its current value, a child row one
 * value with a radio image marking the selected one.
 */
public class QualityExpandableListAdapter extends BaseExpandableListAdapter {
	private Activity mActivity;
	/**
	 * Shared with QualityControl, which rebuilds it in place.
	 */
	private List<QualityGroupInfo> mListData;

	public QualityExpandableListAdapter(Activity activity, List<QualityGroupInfo> listData) {
		mActivity = activity;
		mListData = listData;
	}

	@Override
	public int getGroupCount() {
		return mListData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A position past the list throws IndexOutOfBoundsException, as do getGroup and getChild
		// below.
		return mListData.get(groupPosition).getChild().size();
	}

	@Override
	public QualityGroupInfo getGroup(int groupPosition) {
		return mListData.get(groupPosition);
	}

	@Override
	public QualityChildInfo getChild(int groupPosition, int childPosition) {
		return mListData.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within its group only, so children of different groups share ids;
		// with hasStableIds false the view does not rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent means the layout's root gets no layout params from a parent; a reused
			// view skips this and keeps its old texts until the lines below overwrite them.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.quality_list_groupitem_layout, null);
		}
		QualityGroupInfo group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.quality_custom_list_left_textview)).setText(group.getGroupName());
		((TextView) convertView.findViewById(R.id.quality_custom_list_right_textview)).setText(group.getValueName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.quality_list_childitem_layout, null);
		}
		// The image is set for the selected and the unselected case alike, because a reused row
		// would otherwise keep the mark of the value it showed before.
		QualityChildInfo child = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.quality_custom_list_left_textview)).setText(child.getValueName());
		((ImageView) convertView.findViewById(R.id.quality_custom_list_radio_imgaview)).setImageResource(
				child.isSelected() ? R.drawable.list_radiobox_full : R.drawable.list_radiobox_empty);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive clicks, which choosing a value needs.
		return true;
	}
}
