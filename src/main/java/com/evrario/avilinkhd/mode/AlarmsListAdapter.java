/*
 * Draws alarm menu rows from maps holding a SettingsListItemInfo under the key "alarm_item",
 * inflating or reusing each row view and setting its icon, title and selected background. The row
 * whose title matches the alarm information string also has its unread-count view filled by
 * CloudUtil. That view is kept so getAlarmNumView can hand it to callers.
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
import com.evrario.avilinkhd.cloudmessage.CloudUtil;

import java.util.HashMap;
import java.util.List;

public class AlarmsListAdapter extends SimpleAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private int mLayoutResource;
	private List<HashMap<String, SettingsListItemInfo>> mData;
	private TextView mUnReadTextView = null;

	public AlarmsListAdapter(Context context,
			List<HashMap<String, SettingsListItemInfo>> data) {
		// Null from/to arrays leave SimpleAdapter's own binding unused; getView below does all the
		// binding.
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

		// Each map must hold this key; a missing one yields null, which bindView then
		// dereferences.
		SettingsListItemInfo itemInfo = dataSet.get("alarm_item");

		bindView(view, itemInfo);
		return view;
	}

	private void bindView(View view, SettingsListItemInfo data) {
		TextView textView = (TextView) view.findViewById(R.id.id_item_text);

		String title = mContext.getResources().getString(data.getItemTextId());

		ImageView imageView = (ImageView) view.findViewById(R.id.id_item_image);
		imageView.setBackgroundResource(data.getImageResource());
		if (data.isSelected()) {
			view.setBackgroundResource(R.drawable.list_btn_sel);
		} else {
			view.setBackgroundResource(R.drawable.transparent);
		}
		view.invalidate();

		textView.setText(title);
		if (title
				.equals(mContext.getResources().getString(
						R.string.kAlarmInformation))) {
			// Holds the last view bound for the alarm information row. It stays null until such a
			// row is drawn and, since rows are recycled, follows whichever view last showed that
			// row.
			mUnReadTextView = (TextView) view
					.findViewById(R.id.cloudmessage_num_textview);
			CloudUtil.updateNotReadMessageCount(mUnReadTextView);
		}
	}

	public TextView getAlarmNumView() {
		return mUnReadTextView;
	}
}
