/*
 * Builds the settings menu list from a fixed table of title and icon resources and reports the
 * chosen entry to the host activity by its position. Selection state lives in each item object. A
 * click marks only the tapped row as selected, redraws the list, tells the listener, then hides
 * the soft keyboard through the main activity. The host activity must implement
 * OnSelectedIndexListener, and it receives index 0 as soon as the fragment attaches, which matches
 * the first row being preselected.
 */
package com.evrario.avilinkhd.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.mode.SettingsListAdapter;
import com.evrario.avilinkhd.mode.SettingsListItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsIndexFragment extends Fragment {
	private List<HashMap<String, SettingsListItemInfo>> mListData;
	private ListView mListView;
	private SettingsListAdapter mAdapter;
	private OnSelectedIndexListener mSelectedListener;
	/**
	 * Each row is {title string, icon drawable}. Row order is the position index sent to the
	 * listener, so inserting a row shifts every later index; for example, Help is 4 and About is
	 * 5.
	 */
	private int[][] mItemResource = {{R.string.kDeviceManage,R.drawable.set_equipment}, 
				{R.string.kMyCollection,R.drawable.set_my_collection},
					{R.string.kLocalConfig,R.drawable.set_local},
					{R.string.kWiFiConfigTool,R.drawable.config_code},
						{R.string.kHelp,R.drawable.set_help},
							{R.string.kAbout,R.drawable.config_about}};
	
	public interface OnSelectedIndexListener {
		public void onSelected(int index);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_index_fragment, container, false);
		findView(view);
		return view;
	}

	private void findView(View parent) {
		SettingsListItemInfo itemInfo = null;
		mListData = new ArrayList<HashMap<String,SettingsListItemInfo>>();
		for (int i = 0; i < mItemResource.length; i++) {
			// The item constructor takes the drawable first and the title second, the reverse of
			// the table's column order.
			itemInfo = new SettingsListItemInfo(mItemResource[i][1], mItemResource[i][0]);
			if (i == 0) {// 第一个
				itemInfo.setSelected(true);
			}
			
			// Every row is wrapped in a one-entry map under the key "item", the same key the click
			// handler reads back.
			HashMap<String, SettingsListItemInfo> map = new HashMap<String, SettingsListItemInfo>();
			map.put("item", itemInfo);
			mListData.add(map);
		}
		
		mAdapter = new SettingsListAdapter(getActivity(), mListData);
		mListView = (ListView)parent.findViewById(R.id.id_settings_listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears every other row and sets the tapped one, so exactly one item stays
				// selected; tapping position 2 leaves only the local config row marked.
				for (int i = 0; i < mListData.size(); i++) {
					HashMap<String, SettingsListItemInfo> map = mListData.get(i);
					SettingsListItemInfo itemInfo = map.get("item");
					if (i != position) {
						itemInfo.setSelected(false);
					} else {
						itemInfo.setSelected(true);
					}
				}
				mAdapter.notifyDataSetChanged();
				
				// The listener is assigned in onAttach, which runs before onCreateView, so it is
				// already set when a click arrives.
				mSelectedListener.onSelected(position);

				AppManager.getInstance().getMainActivity().hideSoftInputWindow();
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// OnSelectedIndexListener.
		mSelectedListener = (OnSelectedIndexListener)activity;
		mSelectedListener.onSelected(0);
	}
}
