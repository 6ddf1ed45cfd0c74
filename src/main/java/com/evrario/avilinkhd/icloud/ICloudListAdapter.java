/*
 * Adapts a list of maps into settings-style rows, each showing a label, an icon and a selected
 * background. SimpleAdapter receives null from and to arrays, so its automatic binding is bypassed
 * and getView binds every row itself from the item stored under "mycloud_item".
 */
package com.evrario.avilinkhd.icloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.mode.SettingsListItemInfo;

import java.util.HashMap;
import java.util.List;

public class ICloudListAdapter extends SimpleAdapter{

    private LayoutInflater               mLayoutInflater;
    /**
     * Same list passed to the superclass, so SimpleAdapter's row count and the rows bound here
     * come from one source.
     */
    private List<HashMap<String, SettingsListItemInfo>>  mData;
    private Context                      mContext;
    private int                          mLayoutResource;

    public  ICloudListAdapter (Context context, 
                               List<HashMap<String, SettingsListItemInfo>> data) {
        super(context, data, R.layout.settings_list_item, null, null);
        mContext = context;
        mData = data;
        mLayoutResource = R.layout.settings_list_item;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        
        if (convertView == null) {
            view = mLayoutInflater.inflate(mLayoutResource, parent, false);
        } else {
            view = convertView;
        }

        // Each map must hold an entry under "mycloud_item", or bindView fails on null.
        SettingsListItemInfo info = mData.get(position).get("mycloud_item");
        bindView(view, info);

        return view;
    }

    private void bindView(View view, SettingsListItemInfo info) {
        TextView text = (TextView)view.findViewById(R.id.id_item_text);
        text.setText(mContext.getResources().getString(info.getItemTextId()));
        ImageView image = (ImageView)view.findViewById(R.id.id_item_image);
        image.setBackgroundResource(info.getImageResource());
        // Both branches set a background, because a recycled row can still carry the selected
        // drawable from an earlier position.
        if (info.isSelected()) 
            view.setBackgroundResource(R.drawable.list_btn_sel);
        else
            view.setBackgroundResource(R.drawable.transparent);
        view.invalidate();
    }
}
