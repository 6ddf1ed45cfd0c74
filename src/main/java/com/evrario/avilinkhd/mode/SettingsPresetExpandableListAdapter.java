/*
 * Shows groups of presets in an expandable list: each group row shows a fixed label and the
 * group's name, with its icons and text colour switched by expansion state, and each child row
 * carries three image buttons. getChildView gives all three buttons one shared listener. On click,
 * the listener asks the hosting MainActivity for the selected window. Only if that window's live
 * play is running does it turn the clicked view's id into an action number and pass it, with the
 * child's preset number, to the child info.
 */
package com.evrario.avilinkhd.mode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.manager.PTZNotFullControl;

import java.util.List;

public class SettingsPresetExpandableListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Must be the hosting MainActivity, because the click handler casts it to reach the window
	 * control.
	 */
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<PTZNotFullControl.ShowGroupInfo> mGroupList;
	private int mPresetNo;
	
	public SettingsPresetExpandableListAdapter(Context context,final List<PTZNotFullControl.ShowGroupInfo> groupList)
	{
		mContext = context;
		mGroupList = groupList;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		return mGroupList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		// Ids are plain positions, unique only inside one group, which is why hasStableIds returns
		// false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
	{
		// A recycled row keeps its old content, so the data and listeners below are rebound on
		// every call.
		if (convertView == null) 
        {
            convertView = mLayoutInflater.inflate(R.layout.ptz_preset_child_item, null);
       
        }
		
		final PTZNotFullControl.ShowChildInfo info = mGroupList.get(groupPosition).getChildList().get(childPosition);
		mPresetNo = info.getPresetNo();

		final ImageView btnGoTo = (ImageView)convertView.findViewById(R.id.preset_goto_imageview);
		final ImageView btnRevise = (ImageView)convertView.findViewById(R.id.preset_revise_imageview);
		final ImageView btnClean = (ImageView)convertView.findViewById(R.id.preset_clean_imageview);
		
		// A new listener per bind captures this row's info, so a recycled row acts on the preset
		// it now shows rather than an earlier one; the clicked view's id tells the three buttons
		// apart.
		View.OnClickListener clickListener = new  View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				WindowStruct windowStruct = ((MainActivity)mContext).getWindowControl().getSelectedWindow();
				
				// Clicks do nothing unless a window is selected and its live play is running.
				if(null != windowStruct && windowStruct.getRealPlay().isPlaying())
				{	
					BaseDeviceInfo deviceInfo = windowStruct.getDeviceInfo();
					// The device type decides which id-to-action mapping getActionIDByViewID
					// applies to the clicked view.
					boolean IsSp7 = deviceInfo.getDeviceType() == BaseDeviceInfo.DEVICE_TYPE_SHIPIN7 ? true:false;
					
					int presetActionNo = PTZNotFullControl.getActionIDByViewID(v.getId(), IsSp7);
					info.setOnPTZPresetActionListener(IsSp7, presetActionNo,info.getPresetNo());
				}
			}
		};
		btnGoTo.setOnClickListener(clickListener);
		btnRevise.setOnClickListener(clickListener);
		btnClean.setOnClickListener(clickListener);
		
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		return mGroupList.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return mGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		return mGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpand, View convertView,ViewGroup parent) 
	{
		
		if(convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.ptz_preset_group_item, null);
		}
		
		ImageView imageView = (ImageView)convertView.findViewById(R.id.preset_flag_imageview);
		// Icons and colours are set in both branches because a recycled view may come from a group
		// in the other state.
		if(isExpand)
		{
			imageView.setBackgroundResource(R.drawable.ptz_preset_stay);
		}
		else
		{
			imageView.setBackgroundResource(R.drawable.ptz_preset);
		}
		
		TextView nameTextView = (TextView)convertView.findViewById(R.id.preset_name_textview);
		// The label is a fixed string; only the second text view shows the group's own name.
		nameTextView.setText(R.string.kPresetPosition);		
		
		TextView noTextView = (TextView)convertView.findViewById(R.id.preset_no_textview);
		noTextView.setText(mGroupList.get(groupPosition).getName());
		
		if(isExpand)
		{
			nameTextView.setTextColor(mContext.getResources().getColor(R.color.preset_color));
			noTextView.setTextColor(mContext.getResources().getColor(R.color.preset_color));
		}
		else
		{
			nameTextView.setTextColor(mContext.getResources().getColor(R.color.text_enable));
			noTextView.setTextColor(mContext.getResources().getColor(R.color.text_enable));
		}
		
		ImageView foldAndUnfoldImageView = (ImageView)convertView.findViewById(R.id.preset_fold_unfold_imageview);		
		if(isExpand)
		{
			foldAndUnfoldImageView.setBackgroundResource(R.drawable.ptz_put_on);
		}
		else
		{
			foldAndUnfoldImageView.setBackgroundResource(R.drawable.ptz_put_away);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
}
