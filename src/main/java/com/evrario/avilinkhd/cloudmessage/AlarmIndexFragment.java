/*
 * Shows a two-row alarm menu, push settings and alarm information, and reports the chosen row to
 * the hosting activity. Each row is a SettingsListItemInfo wrapped in a map under the key
 * "alarm_item". updateUI keeps exactly one row marked as selected. The host must implement
 * OnSelectedIndexListener, because onAttach casts the activity to it.
 */
package com.evrario.avilinkhd.cloudmessage;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.mode.AlarmsListAdapter;
import com.evrario.avilinkhd.mode.SettingsListItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmIndexFragment extends Fragment {

	private ListView mListView;
	private AlarmsListAdapter mAdapter;
	private List<HashMap<String, SettingsListItemInfo>> mListData;
	/**
	 * Each pair is {string resource, drawable resource}; findView passes them to
	 * SettingsListItemInfo in reverse order.
	 */
	private int[][] mItemResource = { { R.string.kAlarmPush, R.drawable.alarm_push }, { R.string.kAlarmInformation, R.drawable.alarm_info } };
	private OnSelectedIndexListener mSelectedListener;

	public static interface OnSelectedIndexListener {
		void onSelectedItem(int index);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.alarm_index_fragment, container, false);
		findView(view);
		return view;
	}

	private void findView(View parent) {

		mListData = new ArrayList<HashMap<String, SettingsListItemInfo>>();
		for (int i = 0; i < mItemResource.length; i++) {
			SettingsListItemInfo itemInfo = new SettingsListItemInfo(mItemResource[i][1], mItemResource[i][0]);
			// Row 0 starts selected, matching the onSelectedItem(0) call that onAttach makes.
			if (i == 0) {
				itemInfo.setSelected(true);
			}
			HashMap<String, SettingsListItemInfo> mHashMap = new HashMap<String, SettingsListItemInfo>();
			mHashMap.put("alarm_item", itemInfo);
			mListData.add(mHashMap);
		}
		mAdapter = new AlarmsListAdapter(getActivity(), mListData);

		mListView = (ListView) parent.findViewById(R.id.id_alarms_listview);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				updateUI(arg2);
				// Highlights the row before notifying the host, then hides the soft keyboard
				// through the main activity.
				mSelectedListener.onSelectedItem(arg2);
				AppManager.getInstance().getMainActivity().hideSoftInputWindow();
			}
		});
	}
	
	public void updateUI(int selectIndex)
	{
		// Clears every other row and selects the one at selectIndex; an index outside the list
		// leaves no row selected.
		for (int j = 0; j < mListData.size(); j++)
		{
			SettingsListItemInfo item = mListData.get(j).get("alarm_item");
			if (j != selectIndex)
			{
				item.setSelected(false);
			}
			else
			{
				item.setSelected(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface throws ClassCastException here. The host is
		// told index 0 at once, before the view exists.
		mSelectedListener = (OnSelectedIndexListener) activity;
		mSelectedListener.onSelectedItem(0);
	}

	public TextView getAlarmNumView() {
		// mAdapter is created in onCreateView, so this must not be called before the view is
		// built.
		return mAdapter.getAlarmNumView();
	}
}
