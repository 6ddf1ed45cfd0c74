/*
 * ExpandableListView that records where a touch went down and, when a caller hands it a view,
 * floats a bitmap snapshot of that view in its own window that follows the finger while reporting
 * positions to an OnChannelDragListener. onInterceptTouchEvent stores the start point and offsets
 * on ACTION_DOWN; setDragView snapshots the view and calls startDragging, which adds the floating
 * ImageView to the WindowManager. onTouchEvent moves that window on ACTION_MOVE and ends the drag
 * on ACTION_UP or ACTION_CANCEL. myWindowParams and myDragView are non-null only while a drag is
 * active, and the move and stop steps check them.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.mode.OnChannelDragListener;

public class CustomExpandableListview extends ExpandableListView {
	
	String TAG = "CustomExpandableListview ";

	private WindowManager.LayoutParams myWindowParams;

	/**
	 * Finger offset from the grabbed item's left edge, so the floating image keeps the same grip
	 * point.
	 */
	private int myDragPointX; // at what offset inside the item did the user grab it
	/** 开始的x,y 坐标 */
	int mStartX=0,mStartY=0;
	private int myDragPointY; // at what offset inside the item did the user grab it
	/**
	 * Raw screen x minus view-local x; adding it converts list coordinates into the screen
	 * coordinates the floating window uses.
	 */
	private int myCoordOffsetX;
	private int myCoordOffsetY;
	/**
	 * Replaced by the drag_channel_bg colour resource each time a drag starts.
	 */
	private int mDragChannelBG = 0x668a3838;
	
	private ViewGroup mSrcView;
	private ImageView myDragView;
	private Bitmap myDragBitmap;
	private WindowManager myWindowManager;
	private OnChannelDragListener mListener;
	private Context mContext;
	
	public CustomExpandableListview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public CustomExpandableListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public CustomExpandableListview(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 设置图片拖拽监听
	 * */
	public void setOnChannelDragListener(OnChannelDragListener listener){
		mListener = listener;
	}
	/**
	 * 按下时记录起点以及手指在item内和屏幕上的偏移
	 * */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected, and false is always returned, so the list never steals
		// events from its children. If the touch misses every item, the offsets from the previous
		// touch are kept.
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mStartX = (int) ev.getX();
			mStartY = (int) ev.getY();
			int itemnum = pointToPosition(mStartX, mStartY);
			if (itemnum != AdapterView.INVALID_POSITION) {
				// getChildAt takes an index among the visible children, hence the subtraction of
				// the first visible position.
				ViewGroup item = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
				myDragPointY = mStartY - item.getTop();
				myDragPointX = mStartX - item.getLeft();
				// Example: local y 120, raw y 300 and item top 100 give an offset of 180 and a
				// grip of 20, so the window y becomes 120 - 20 + 180 = 280, the item's top on
				// screen.
				myCoordOffsetY = ((int) ev.getRawY()) - mStartY;
				myCoordOffsetX = ((int) ev.getRawX()) - mStartX;
			}

		}
		return false;
	}
	
    /**
     * 设置拖拽的参考view
     * */
	public void setDragView(ViewGroup view) {
		mSrcView = view;
		if (mSrcView != null) {
			// The snapshot starts at the position of the last ACTION_DOWN, so setDragView should
			// be called during the gesture that started there.
			mSrcView.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(mSrcView.getDrawingCache());
			startDragging(bitmap, mStartX, mStartY);
		}
	}
    /**
     * 移动拖拽图片跟随手指移动
     * */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int x =(int) ev.getX();
		final int y = (int) ev.getY();
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(mListener != null){
				mListener.onDownPosition();
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (myDragView != null) {
				stopDragging();
				}
			break;
		case MotionEvent.ACTION_MOVE:
			if (myDragView != null) {
				dragView(x, y);
			}
			// Runs on every move, but draging reports only while myWindowParams is set, that is,
			// during a drag.
			draging();

			break;
		}
		// Passing events to the superclass keeps normal scrolling and item clicks working
		// alongside the drag.
		return super.onTouchEvent(ev);
	}
    /**拖拽view,更新bitmap的位置*/
	private void dragView(int x, int y) {
		myWindowParams.x = x - myDragPointX + myCoordOffsetX;
		myWindowParams.y = y - myDragPointY + myCoordOffsetY;

		myWindowManager.updateViewLayout(myDragView, myWindowParams);
	}
    /**
     * 回调拖拽中的位置
     * */
	private void draging() {
		if(mListener != null && myWindowParams != null ){
			mListener.onMovePosition(myWindowParams.x, myWindowParams.y, myWindowParams.width, myWindowParams.height, mSrcView);
		}
	}
	/**
	 * 结束拖拽,释放bitmap 
	 * */
	private void stopDragging() {
		if(mListener != null && myWindowParams != null ){
			mListener.onUpPosition(myWindowParams.x, myWindowParams.y, myWindowParams.width, myWindowParams.height, mSrcView);
		}
		// The listener gets the final position before the parameters are cleared and the window is
		// removed.
		myWindowParams = null;
		if (myDragView != null) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			wm.removeViewImmediate(myDragView);
			myDragView.setImageDrawable(null);
			myDragView = null;
		}
		if (myDragBitmap != null) {
			// The bitmap is recycled only after the ImageView has released its drawable.
			myDragBitmap.recycle();
			myDragBitmap = null;
		}

	}
	/**
	 * 开始拖拽,初始化bitmap的参数信息,并准备一些监听
	 * */
	private void startDragging(Bitmap bm, int x, int y) {
		// Ends any drag still in progress first, which also fires onUpPosition for that earlier
		// drag.
		stopDragging();
		myWindowParams = new WindowManager.LayoutParams();
		myWindowParams.x = x - myDragPointX + myCoordOffsetX;
		myWindowParams.y = y - myDragPointY + myCoordOffsetY;
		myWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		myWindowParams.height = mSrcView.getHeight();
		myWindowParams.width = mSrcView.getWidth();

		// Not focusable and not touchable, so touches pass through to the list, which keeps
		// receiving the MOVE events; layout-in-screen makes x and y screen coordinates, matching
		// the raw offsets.
		myWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		myWindowParams.format = PixelFormat.TRANSLUCENT;
		myWindowParams.windowAnimations = 0;

		ImageView v = new ImageView(mContext);
		mDragChannelBG = getResources().getColor(R.color.drag_channel_bg);
		v.setBackgroundColor(mDragChannelBG);
		v.setImageBitmap(bm);
		myDragBitmap = bm;

		myWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		myWindowManager.addView(v, myWindowParams);
		myDragView = v;
	}
}
