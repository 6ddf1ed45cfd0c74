/*
 * Shows a two-row menu in a ListView and keeps exactly one row marked as selected. Each row's
 * state lives in a SettingsListItemInfo stored under the key "mycloud_item". A tap updates the
 * marks, tells the host activity through OnSelectedIndexListener and hides the soft keyboard. The
 * host is told about index 0 at attach time, matching the first row that starts selected.
 */
package com.evrario.avilinkhd.icloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.fragment.BaseFragment;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.mode.SettingsListItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ICloudManagerIndexFragment extends BaseFragment {

	private OnSelectedIndexListener mSelectedListener;

	private ListView mListView;

	private ICloudListAdapter mAdapter;

	private List<HashMap<String, SettingsListItemInfo>> mListData;

	/**
	 * Each row is {title string, icon drawable}, and the row count is the array length.
	 * SettingsListItemInfo takes them in reverse order: icon first, then title.
	 */
	private int[][] mItemResource = {
			{ R.string.kDeviceManage, R.drawable.set_equipment },
			{ R.string.kAccountManage, R.drawable.config_user }, };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.icloud_index_fragment, container,
				false);
		findView(view);
		return view;
	}

	private void findView(View view) {
		mListData = new ArrayList<HashMap<String, SettingsListItemInfo>>();
		for (int i = 0; i < mItemResource.length; i++) {
			SettingsListItemInfo info = new SettingsListItemInfo(
					mItemResource[i][1], mItemResource[i][0]);
			// The first row starts selected, matching the onCloudSelected(0) sent from onAttach.
			if (i == 0) {
				info.setSelected(true);
			}
			HashMap<String, SettingsListItemInfo> map = new HashMap<String, SettingsListItemInfo>();
			map.put("mycloud_item", info);
			mListData.add(map);
		}
		mAdapter = new ICloudListAdapter(getActivity(), mListData);
		mListView = (ListView) view.findViewById(R.id.id_mycloud_listview);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				updateUI(arg2);
				mSelectedListener.onCloudSelected(arg2);
				AppManager.getInstance().getMainActivity().hideSoftInputWindow();
			}
		});
	}

	/**
	 * Marks only selectIndex as selected and clears every other row, then redraws. An index
	 * outside the list clears all rows.
	 */
	public void updateUI(int selectIndex) {
		for (int i = 0; i < mListData.size(); i++) {
			SettingsListItemInfo info1 = mListData.get(i).get("mycloud_item");
			if (i != selectIndex) {
				info1.setSelected(false);
			} else {
				info1.setSelected(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement OnSelectedIndexListener. Index 0 is reported immediately,
		// before this fragment's view exists.
		mSelectedListener = (OnSelectedIndexListener) activity;
		mSelectedListener.onCloudSelected(0);
	}

	public interface OnSelectedIndexListener {
		public void onCloudSelected(int index);
	}
}
