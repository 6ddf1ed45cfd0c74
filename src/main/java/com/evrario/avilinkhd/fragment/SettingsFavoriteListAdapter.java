/*
 * Renders the fragment's menu rows. null from/to arrays are passed to SimpleAdapter, and getView
 * is overridden, so rows are bound here rather than by SimpleAdapter's mapping. Each row takes its
 * icon and label from the SettingsFavoriteListItemInfo stored under "favorite_item".
 */
package com.evrario.avilinkhd.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;

import java.util.HashMap;
import java.util.List;

public class SettingsFavoriteListAdapter extends SimpleAdapter {

    /**
     * The fragment's own list, so rows it appends are visible here after notifyDataSetChanged.
     */
    private List<HashMap<String, SettingsFavoriteListItemInfo>> mData = null;
    private SettingsFavoriteFragment mFragment = null;
    private int mLayoutResource;
    private MainActivity mMainActivity = null;
    private LayoutInflater mLayoutInflater = null;

    public SettingsFavoriteListAdapter(MainActivity mainActivity, SettingsFavoriteFragment fragment, List<HashMap<String, SettingsFavoriteListItemInfo>> data) {
        super(mainActivity, data, R.layout.settings_favorite_list_item, null, null);
        mMainActivity = mainActivity;
        mFragment = fragment;
        mData = data;
        mLayoutResource = R.layout.settings_favorite_list_item;
        mLayoutInflater = (LayoutInflater) mMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingsFavoriteListItemInfo lii;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mLayoutResource, parent, false);
        }
        // The key must match the one the fragment uses in createListData.
        lii = mData.get(position).get("favorite_item");
        bindView(convertView, lii);
        return convertView;
    }

    private void bindView(View parent, SettingsFavoriteListItemInfo lii) {
        TextView textView = (TextView) (parent.findViewById(R.id.favorite_item_text));
        String favoriteItem = lii.getItemName();
        ImageView imageView = (ImageView) (parent.findViewById(R.id.favorite_item_image));
        // The icon is applied as the view background, not as its image source.
        imageView.setBackgroundResource(lii.getImageResourceID());
        parent.invalidate();
        textView.setText(favoriteItem);
    }

}
