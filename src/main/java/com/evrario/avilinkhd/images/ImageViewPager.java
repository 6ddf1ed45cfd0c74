/*
 * A plain ViewPager subclass that adds no behaviour. It only gives the layout its own class, with
 * the constructors that code and XML inflation use.
 */
package com.evrario.avilinkhd.images;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of ImagesViewActivity; the activity feeds it the touches a picture does not use.
 */
public class ImageViewPager extends ViewPager {

	public ImageViewPager(Context context) {
		super(context);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
