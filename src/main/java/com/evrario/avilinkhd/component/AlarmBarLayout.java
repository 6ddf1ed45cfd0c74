/*
 * Builds a horizontal bar of alarm buttons from a list of alarm item data, sizes it from dimension
 * resources and a window background's padding, and turns taps on the bar into listener calls for
 * the button under the finger. Callers must run initAlarmBar before setAlarmDataList, because the
 * former creates the inner content layout and reads the item sizes the latter uses.
 * setAlarmDataList copies the input, rebuilds one item view per entry, records which ones count as
 * visible and recomputes the bar width. onTouchEvent hit-tests only against that visible list,
 * because the buttons themselves are not clickable.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.mode.WindowStruct;

import java.util.ArrayList;

public class AlarmBarLayout extends LinearLayout {
	/**
	 * Private copies of the entries passed to setAlarmDataList; cleared and refilled on every
	 * call, so callers can change their own list afterwards without affecting the bar.
	 */
	private ArrayList<AlarmItemData> mAlarmDataList = new ArrayList<AlarmBarLayout.AlarmItemData>();
	/**
	 * Item views whose data has an alarm index of zero or more; these are the only items
	 * onTouchEvent tests against.
	 */
	private ArrayList<AlarmItemLayout> mVisibleAlarmList = new ArrayList<AlarmBarLayout.AlarmItemLayout>();
	/**
	 * Computed in setAlarmDataList from the content width, margins and drawable padding; stays
	 * zero until that method has run.
	 */
	private int mAlarmBarWidth;
	private int mAlarmBarHeight;
	private int mAlarmItemWidth;
	private int mAlarmItemHeight;
	private LinearLayout mContentLayout;
	private OnAlarmItemClickListener mItemClickListener;

	public AlarmBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlarmBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlarmBarLayout(Context context) {
		super(context);
	}

	public void setOnAlarmItemClickListener(OnAlarmItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Screen x of the last ACTION_DOWN, kept so ACTION_UP can test the position where the touch
	 * started.
	 */
	private float mRawX;

	/**
	 * Matches the down x, not the up x, against each visible item's horizontal extent in the
	 * window, with both ends inclusive; y is ignored. Returning true for every action keeps this
	 * view receiving the ACTION_UP that follows its ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mRawX = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < mVisibleAlarmList.size(); i++) {
				AlarmItemLayout v = mVisibleAlarmList.get(i);
				int[] localtion = new int[2];
				v.getLocationInWindow(localtion);

				if (localtion[0] <= mRawX
						&& mRawX <= localtion[0] + v.getWidth()) {
					// A button is enabled only when its data was enabled (see setItemData), so
					// disabled alarms never reach the listener.
					if (mItemClickListener != null && v.getActionImageButton().isEnabled()) {
						mItemClickListener.onAlarmItemClick(v
								.getActionImageButton());
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * 报警栏的宽度
	 */
	public int getAlarmBarWidth() {
		return mAlarmBarWidth;
	}

	/**
	 * 报警栏的高度
	 */
	public int getAlarmBarHeight() {
		return mAlarmBarHeight;
	}

	/**
	 * 获取可视报警按钮的列表
	 */
	public ArrayList<AlarmItemLayout> getVisibleAlarmList() {
		return mVisibleAlarmList;
	}

	/**
	 * 初始化报警栏
	 */
	public void initAlarmBar() {
		// Must precede setAlarmDataList, which dereferences mContentLayout; calling this again
		// adds a second content layout.
		mContentLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(mContentLayout, params);
		// Sizes come from the application's resources rather than from this view's context.
		Resources r = CustomApplication.getInstance().getResources();
		mAlarmItemWidth = (int) r.getDimension(R.dimen.alarm_bar_button_width);
		mAlarmItemHeight = (int) r.getDimension(R.dimen.alarm_bar_button_height);
		mAlarmBarHeight = (int) r.getDimension(R.dimen.alarm_bar_height);
	}

	/**
	 * 设置报警按钮数据列表
	 */
	public void setAlarmDataList(WindowStruct window,
			ArrayList<AlarmItemData> list, boolean isFullScreen) {
		// Each entry is copied, and the copy takes the window argument rather than the source
		// entry's window, since cloneData copies the id, index, open and enable flags but not the
		// window.
		mAlarmDataList.clear();
		for (AlarmItemData d : list) {
			// 拷贝一份
			AlarmItemData data = new AlarmItemData(window,d.getDeviceUserID(),d.getAlarmIndex(),d.isAlarmOpen(),d.isAlarmEnable());
			d.cloneData(data);
			mAlarmDataList.add(data);
		}

		// The visible list is rebuilt together with the item views.
		mVisibleAlarmList.clear();
		// Old item views are dropped together with the visible list, so hit-testing never sees
		// stale items.
		mContentLayout.removeAllViews();
		for (int i = 0; i < mAlarmDataList.size(); i++) {
			AlarmItemData data = mAlarmDataList.get(i);
			AlarmItemLayout layout = new AlarmItemLayout(this.getContext());
			layout.initContent(data);
			// Only the container is disabled; the button's own enabled state comes from its data
			// in setItemData.
			layout.setEnabled(false);
			LayoutParams p = new LayoutParams(mAlarmItemWidth, mAlarmItemHeight);
			mContentLayout.addView(layout, p);
			// Entries with a negative index still take a slot (their button is made invisible), so
			// later items keep their position, but they are left out of hit-testing.
			if (data.getAlarmIndex() >= 0) {
				mVisibleAlarmList.add(layout);
			}
		}
		
		LayoutParams p = (LayoutParams) mContentLayout.getLayoutParams();
		// Example: 4 entries of item width 60 give a content width of 240; with both margins of 5
		// and drawable padding of 10 per side, mAlarmBarWidth becomes 240 + 5 + 5 + 10 + 10 = 270.
		p.width = mAlarmItemWidth * mAlarmDataList.size();
		p.leftMargin = 5;
		p.rightMargin = 5;
		mContentLayout.setLayoutParams(p);
		Rect padding = new Rect();
		// The padding added to the width depends on which window background the bar sits on: the
		// full-screen one or the normal one.
		if (isFullScreen) {
			CustomApplication.getInstance().getResources().getDrawable(R.drawable.window_open_fullscreen_bg).getPadding(padding);
		} else {
			CustomApplication.getInstance().getResources().getDrawable(R.drawable.window_open_bg).getPadding(padding);
		}

		mAlarmBarWidth = p.width + p.leftMargin + p.rightMargin + padding.left
				+ padding.right;
	}

	/**
	 * 报警项布局内部类
	 * 
	 */
	private class AlarmItemLayout extends LinearLayout {
		private AlarmImageButton button;

		public AlarmItemLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			initLayout();
		}

		public AlarmItemLayout(Context context) {
			super(context);
			initLayout();
		}

		private void initLayout() {
			super.setGravity(Gravity.CENTER_HORIZONTAL);
			super.setPadding(0, 0, 0, 0);
			super.setOrientation(VERTICAL);
		}

		public void initContent(AlarmItemData itemData) {
			button = new AlarmImageButton(this.getContext());
			button.setItemData(itemData);
			// The button is not clickable, so taps fall through to AlarmBarLayout.onTouchEvent,
			// which does the dispatch.
			button.setClickable(false);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			super.addView(button, params);
		}

		/**
		 * 获取报警方块的按钮
		 */
		public AlarmImageButton getActionImageButton() {

			return button;
		}

	}

	/**
	 * 报警按钮内部类
	 * 
	 */
	public static class AlarmImageButton extends ImageButton {
		private AlarmItemData mItemData;

		public AlarmImageButton(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		public AlarmImageButton(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public AlarmImageButton(Context context) {
			super(context);
		}

		public void setItemData(AlarmItemData itemData) {
			// Enabled mirrors the data's enable flag, selected mirrors the open flag, and a
			// negative index makes the button INVISIBLE, which keeps its layout space; nothing
			// here sets it back to visible, and setAlarmDataList creates fresh buttons on each
			// call.
			setBackgroundResource(R.drawable.alarm_item_selector);
			setEnabled(itemData.isAlarmEnable());

			if (itemData.isAlarmOpen()) {
				setSelected(true);
			} else {
				setSelected(false);
			}
			
			if (itemData.getAlarmIndex() < 0) {
				setVisibility(View.INVISIBLE);
			}

			mItemData = itemData;
		}

		public AlarmItemData getItemData() {
			return mItemData;
		}

	}

	/**
	 * 报警面板Item数据
	 * 
	 */
	public static class AlarmItemData {

		/** 设备ID */
		private long mDeviceUserID = -1;
		/** 报警索引 */
		private int mAlarmIndex = -1;
		/** 报警是否打开 */
		private boolean mIsAlarmOpen = false;
		/** 是否可用 */
		private boolean mIsEnable = false;
		/**
		 * Window this alarm belongs to; cloneData does not copy it, so it must be passed to the
		 * constructor or set with setWindowStruct.
		 */
		private WindowStruct mWindow;

		public AlarmItemData(WindowStruct window, long deviceUserID,
				int alarmIndex, boolean isAlarmOpen, boolean isEnable) {
			this.mDeviceUserID = deviceUserID;
			this.mAlarmIndex = alarmIndex;
			this.mIsAlarmOpen = isAlarmOpen;
			this.mWindow = window;
			this.mIsEnable = isEnable;
		}

		public void setDeviceUserID(long id) {
			mDeviceUserID = id;
		}

		public long getDeviceUserID() {
			return mDeviceUserID;
		}

		public void setAlarmIndex(int index) {
			mAlarmIndex = index;
		}

		public int getAlarmIndex() {
			return mAlarmIndex;
		}

		public void setIsAlarmOpen(boolean is) {
			mIsAlarmOpen = is;
		}

		public boolean isAlarmOpen() {
			return mIsAlarmOpen;
		}

		public void setIsEnable(boolean is) {
			mIsEnable = is;
		}

		public boolean isAlarmEnable() {
			return mIsEnable;
		}

		/**
		 * Copies from this object into the argument, covering device id, alarm index, open flag
		 * and enable flag only.
		 */
		public void cloneData(AlarmItemData data) {
			data.setDeviceUserID(getDeviceUserID());
			data.setAlarmIndex(getAlarmIndex());
			data.setIsAlarmOpen(isAlarmOpen());
			data.setIsEnable(isAlarmEnable());
		}

		public void setWindowStruct(WindowStruct window) {
			mWindow = window;
		}

		public WindowStruct getWindowStruct() {
			return mWindow;
		}

	}

	/**
	 * Receives the tapped button; the alarm it stands for is available through getItemData.
	 */
	public interface OnAlarmItemClickListener {
		void onAlarmItemClick(AlarmImageButton itemButton);
	}

}
