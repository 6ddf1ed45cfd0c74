/*
 * Draws settings menu rows from maps holding a SettingsListItemInfo under the key "item", reusing
 * recycled views and setting each row's icon, its title from a string resource, and a selected or
 * transparent background.
 */
package com.evrario.avilinkhd.mode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrario.avilinkhd.R;

import java.util.HashMap;
import java.util.List;

public class SettingsListAdapter extends SimpleAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int mLayoutResource;
	private List<HashMap<String, SettingsListItemInfo>> mData;

	public SettingsListAdapter(Context context,
			List<HashMap<String, SettingsListItemInfo>> data) {
		// Null from/to arrays bypass SimpleAdapter's built-in binding; getView overrides it
		// entirely.
		super(context, data, R.layout.settings_list_item, null, null);
		this.mContext = context;
		this.mData = data;
		this.mLayoutResource = R.layout.settings_list_item;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		if (convertView == null) {
			view = mLayoutInflater
					.inflate(mLayoutResource, parent, false);
		} else {
			view = convertView;
		}

		HashMap<String, SettingsListItemInfo> dataSet = mData.get(position);

		// A map lacking this key gives null, and bindView then fails on it.
		SettingsListItemInfo itemInfo = dataSet.get("item");

		bindView(view, itemInfo);
		return view;
	}

	private void bindView(View view, SettingsListItemInfo data) {
		TextView textView = (TextView) view.findViewById(R.id.id_item_text);

		// getItemTextId must be a valid string resource id or getString throws.
		String title = mContext.getResources().getString(data.getItemTextId());

		ImageView imageView = (ImageView) view.findViewById(R.id.id_item_image);
		imageView.setBackgroundResource(data.getImageResource());
		// Both branches set a background because a reused row would otherwise keep the previous
		// row's highlight.
		if (data.isSelected()) {
			view.setBackgroundResource(R.drawable.list_btn_sel);
		} else {
			view.setBackgroundResource(R.drawable.transparent);
		}
		view.invalidate();

		textView.setText(title);

	}

}
