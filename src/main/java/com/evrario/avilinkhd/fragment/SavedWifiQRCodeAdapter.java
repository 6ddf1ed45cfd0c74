/*
 * Backs a list view with WiFiInfo entries, one row per entry, showing the network name and a type
 * label. The label is looked up in the static SettingsWifiConfigFragment.mTypes by each entry's
 * integer type, so mTypes must have a value for every type used in the data.
 */
package com.evrario.avilinkhd.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrario.avilinkhd.R;

import java.util.List;

public class SavedWifiQRCodeAdapter extends BaseAdapter {
    private Context mContext;
    private List<WiFiInfo> wifiConfigList;

    /**
     * The list is stored by reference, so later changes to it show up only after the adapter is
     * notified.
     */
    public SavedWifiQRCodeAdapter(Context context, List<WiFiInfo> data) {
        mContext = context;
        wifiConfigList = data;
    }

    @Override
    public int getCount() {
        return wifiConfigList.size();
    }

    @Override
    public WiFiInfo getItem(int position) {
        return wifiConfigList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the entry, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view offers no recycled one; recycled rows are
        // fully rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.saved_wifi_config_item, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.wifi_item_network_name);
        TextView tvType = (TextView) convertView.findViewById(R.id.wifi_item_network_type);
        tvName.setText(wifiConfigList.get(position).getName());
        int typeNum = wifiConfigList.get(position).getType();
        tvType.setText(SettingsWifiConfigFragment.mTypes.get(typeNum));
        return convertView;
    }
}
