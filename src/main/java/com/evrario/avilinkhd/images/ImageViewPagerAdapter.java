/*
 * Supplies the pages of a swipeable viewer, one page per entry of the image list it is given. Each
 * page is built on demand in instantiateItem: a picture has its full image loaded through the
 * shared loader into a zoomable view, while any other type shows a play button that opens
 * LocalPlayActivity and closes the current activity. The zoomable view of each live page is kept
 * in a position-keyed map, filled on creation and cleared in destroyItem, so getImageView reaches
 * only pages the pager currently holds.
 */
package com.evrario.avilinkhd.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "ImageViewPagerAdapter";
    private Activity mActivity = null;
    private List<Image> mImageList = null;
    /**
     * Contains only instantiated pages; get returns null for positions that were destroyed or
     * never built.
     */
    private SparseArray<ImageViewTouch> mImageViewMap = new SparseArray<ImageViewTouch>();

    public ImageViewPagerAdapter(Activity context, List<Image> imageList) {
        mActivity = context;
        // The list reference is stored as given, so getCount and the play button's total follow
        // later changes the caller makes to it.
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout itself as the page key, so an identity check
        // is enough.
        return view == ((View) object);

    }

    @Override
    public int getItemPosition(Object object) {
        CustomLog.printLogI(TAG, "getItemPosition");
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all live
        // pages rather than keep stale ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        RelativeLayout imageViewLayout = (RelativeLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.images_view_item_layout, null);
        final Image image = mImageList.get(position);

        ImageViewTouch imgView = (ImageViewTouch) imageViewLayout.findViewById(R.id.images_view_imageview);
        Button button = (Button) imageViewLayout.findViewById(R.id.images_view_play_btn);
        if (Image.ImageType.PICTURE == image.getType()) {
            button.setVisibility(View.GONE);

            ImageLoader.getInstance().loadImages(image.getImagePath(), imgView, false, new ImageLoader.ImgCallback() {

                @Override
                public void refresh(Bitmap bitmap, ImageView imageView) {
                    if (imageView != null) {
                        // The cast holds because this callback is only registered with an
                        // ImageViewTouch as the target.
                        ImageViewTouch imgView = (ImageViewTouch) imageView;
                        imgView.setImageBitmapResetBase(bitmap, true);
                    }
                }
            });

        } else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("file_path", image.getImagePath());
                    // The player gets a 1-based index: page position 0 is sent as 1, next to the
                    // list size as the total.
                    bundle.putInt("current_index", position + 1);
                    bundle.putInt("all_count", mImageList.size());

                    Intent intent = new Intent(mActivity, LocalPlayActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);

                    // Finishing after the launch means backing out of the player does not return
                    // to this viewer.
                    mActivity.finish();
                }
            });
        }

        container.addView(imageViewLayout);
        // Replaces any earlier entry for the same position.
        mImageViewMap.put(position, imgView);

        return imageViewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        CustomLog.printLogI(TAG, "destroyItem, position: " + position);
        container.removeView((View) view);
        mImageViewMap.remove(position);
    }

    public ImageViewTouch getImageView(int position) {
        return mImageViewMap.get(position);
    }
}
