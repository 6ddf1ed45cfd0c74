/*
 * A FrameLayout subclass that adds no behaviour of its own; its three constructors pass straight
 * to the matching FrameLayout constructors, so it can be created from code or inflated from layout
 * XML.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProgressContainerFrameLayout extends FrameLayout{

	public ProgressContainerFrameLayout(Context context) {
		super(context);
	}

	public ProgressContainerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressContainerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
