/*
 * Lists images grouped by date in an expandable list, where each group header shows the group's
 * date and its single child is a grid of all the group's thumbnails. The inner grid adapter draws
 * each thumbnail with selection and video badges and handles taps in one of two ways, depending on
 * the owning fragment's edit state. In edit mode a tap toggles the image's selected flag and
 * updates a running selection count shared by all grids, which is then reported to the fragment.
 * Otherwise the tapped cell is turned into an index across all groups and ImagesViewActivity is
 * opened at it. Recycled child views keep their grid adapter and are rebound to the new group's
 * list.
 */
package com.evrario.avilinkhd.images;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;

import java.util.List;

class ImagesExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ImagesExpandableListAdapter";
    private List<ImagesGroup> mImagesGroupList;
    private ImagesManageFrament mImagesMmanageFrament;
    /**
     * Running total of images selected in edit mode across every group; it changes only through
     * grid taps and resetThumbnailSelectedCount and is never recomputed from the Image flags.
     */
    private int mThumbnailSelectedCount;

    ImagesExpandableListAdapter(ImagesManageFrament fragment, List<ImagesGroup> ImagesGroupList) {
        mImagesMmanageFrament = fragment;
        mImagesGroupList = ImagesGroupList;
    }

    void resetThumbnailSelectedCount() {
        mThumbnailSelectedCount = 0;
    }

    int getThumbnailSelectedCount() {
        return mThumbnailSelectedCount;
    }

    public void setImageGroupList(List<ImagesGroup> list){
        mImagesGroupList = list;
        // Notifying makes the list view request fresh group and child views, which rebinds each
        // grid adapter to the new list.
        notifyDataSetChanged();
    }
    
    @Override
    public String getGroup(int groupPosition) {
        return mImagesGroupList.get(groupPosition).getDateInfo();
    }

    @Override
    public int getGroupCount() {
        return mImagesGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(CustomApplication.getInstance()).inflate(
                    R.layout.images_listview_date_info_layout, null);
            holder = new GroupViewHolder();

            holder.dateInfo = (TextView) convertView.findViewById(R.id.images_date_textview);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        String date = getGroup(groupPosition);
        holder.dateInfo.setText(date);

        return convertView;
    }

    @Override
    public List<Image> getChild(int groupPosition, int childPosition) {
        // childPosition is ignored, because a group's only child is its whole thumbnail list.
        return mImagesGroupList.get(groupPosition).getThumbnailList();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // Each group holds a single child: a grid with all of its thumbnails
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(CustomApplication.getInstance()).inflate(
                    R.layout.images_listview_thumbnail_layout, null);
            ChildViewHolder holder = new ChildViewHolder();
            holder.gridView = (ImagesGridView) convertView.findViewById(R.id.images_listview_image_gridview);

            // One grid adapter is created per inflated child view and reached later through the
            // grid itself; it also serves as the grid's click listener.
            ImagesGridViewAdapter adapter = new ImagesGridViewAdapter(getChild(groupPosition, childPosition),
                    groupPosition);
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(adapter);

            convertView.setTag(holder);
        } else {
            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
            ImagesGridViewAdapter adapter = (ImagesGridViewAdapter) holder.gridView.getAdapter();
            // A recycled child may have shown another group, so the list and the group position
            // are both rebound; the group position feeds the global index computed on a tap.
            adapter.setmImageList(getChild(groupPosition, childPosition), groupPosition);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupViewHolder {
        TextView dateInfo;
    }

    private class ChildViewHolder {
        ImagesGridView gridView;
    }

    class ImagesGridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private static final String TAG = "ImagesGridViewAdapter";
        private List<Image> mImageList;
        /**
         * Group this grid currently shows; updated whenever the child view is rebound.
         */
        int groupPosition;

        ImagesGridViewAdapter(List<Image> list, int position) {
            mImageList = list;
            groupPosition = position;
        }

        public void setmImageList(List<Image> mImageList, int groupPosition) {
            this.mImageList = mImageList;
            this.groupPosition = groupPosition;

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Image getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(CustomApplication.getInstance()).inflate(
                        R.layout.images_listview_thumbnail_item_layout, null);
                holder = new ImageViewHolder();
                holder.imageThumbnail = (ImageView) convertView.findViewById(R.id.images_thumbnail);
                holder.imageSelectedTag = (ImageView) convertView.findViewById(R.id.selected_tag);
                holder.imageVideoTag = (ImageView) convertView.findViewById(R.id.video_tag);

                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            final Image image = getItem(position);
            // The same loader serves the full-size pager, which passes false where this passes
            // true.
            ImageLoader.getInstance().loadImages(image.getThumbnailsPath(), holder.imageThumbnail, true,
                    new ImageLoader.ImgCallback() {

                        @Override
                        public void refresh(Bitmap bitmap, ImageView imageView) {
                            if (imageView != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });

            // Both badges are set from the Image on every bind, so a recycled cell never keeps a
            // badge from the image it showed before.
            boolean selected = image.isSelected();
            if (selected) {
                holder.imageSelectedTag.setVisibility(View.VISIBLE);
            } else {
                holder.imageSelectedTag.setVisibility(View.GONE);
            }

            if (image.getType() == Image.ImageType.VIDEO) {
                holder.imageVideoTag.setVisibility(View.VISIBLE);
            } else {
                holder.imageVideoTag.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (mImagesMmanageFrament.isEditStatus()) {
                // The tapped cell's badge is toggled directly so the change shows without
                // redrawing the grid, while the Image flag keeps it through later rebinds.
                ImageView selectedBg = (ImageView) v.findViewById(R.id.selected_tag);
                Image item = getItem(position);
                if (!item.isSelected()) {
                    item.setSelected(true);
                    selectedBg.setVisibility(View.VISIBLE);
                    mThumbnailSelectedCount++;
                } else {
                    item.setSelected(false);
                    selectedBg.setVisibility(View.GONE);
                    mThumbnailSelectedCount--;
                }

                // The fragment receives the new total after every toggle, including when it drops
                // back to zero.
                mImagesMmanageFrament.setBtnStatusAndTitleText(true, mThumbnailSelectedCount);
            } else {
                // Index of the image across all groups
                int totalNum = 0;
                // Example: with groups of 3 and 5 images, a tap on position 2 of the third group
                // gives 3 + 5 + 2 = 10, a 0-based index over all images in group order.
                for (int i = 0; i < groupPosition; ++i) {
                    totalNum += mImagesGroupList.get(i).getGroupSize();
                }
                totalNum += position;

                Bundle bundle = new Bundle();
                bundle.putInt("current_image_index", totalNum);
                Intent intent = new Intent(CustomApplication.getInstance(), ImagesViewActivity.class);
                intent.putExtras(bundle);
                // The application context only names the target class in the intent; the launch
                // itself goes through the fragment's activity.
                mImagesMmanageFrament.getActivity().startActivity(intent);
            }
        }

        private class ImageViewHolder {
            ImageView imageThumbnail;
            ImageView imageSelectedTag;
            ImageView imageVideoTag;
        }
    }
}
