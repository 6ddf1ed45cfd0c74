/*
 * Shows every image and video known to ImagesManager, across all its dates, as one swipeable pager
 * that opens at the index passed in the launching intent, with a "position/count" title. Touches
 * on the pager are routed by the type of the current item. Video pages only toggle the bars on a
 * single tap. Picture pages get panning, double-tap zoom and pinch zoom, and swipes reach the
 * pager only when the image does not overflow both edges. The mOnScale and mOnPagerScroll flags
 * decide which gesture detectors see each event. While the activity is started, a 500 ms timer
 * hides the navigation bar and toolbar once 10 s pass with no touch, and each touch restarts that
 * countdown.
 */
package com.evrario.avilinkhd.images;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.util.CustomLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImagesViewActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ImagesViewActivity";
	
	/**
	 * Intent extra key read by initViews for the starting page; a missing key gives 0 and a
	 * negative value is raised to 0.
	 */
	public static final String CURRENT_IMG_INDEX_KEY = "current_image_index";
	
	/**
	 * Time with no touch before the bars hide. It is checked every 500 ms, so the bars disappear
	 * between 10.0 and 10.5 s after the last touch.
	 */
	private static final int HIDE_TIMEOUT_IN_MS = 10 * 1000;
	private static final int TASK_LOOP_INTERVAL = 500;
	
	/**
	 * Flat list built by getImageList in ImagesManager's date order. The adapter is given this
	 * same list, and onDeleteButtonClick removes entries from it before calling
	 * notifyDataSetChanged.
	 */
	private List<Image> mImageList = new ArrayList<Image>();
	/**
	 * Index of the page on screen, set by onPageSelected. The title, share, delete and touch
	 * routing all read it.
	 */
	private int mCurrentPosition = 0;
	private ImageViewPager mImageViewPager;	
	private ImageViewPagerAdapter mPagerAdapter;
	
	
	/**
	 * True from the start of a pinch until 300 ms after it ends; while set, pan, double tap and
	 * forwarding to the pager are blocked.
	 */
	private boolean mOnScale = false;
	/**
	 * True while the user drags or while onPageScrolled reports movement; a settling or idle state
	 * clears it. While true, the picture detectors receive no events.
	 */
	private boolean mOnPagerScroll = false;
	private boolean mIsViewsHidden = false;
	
	/**
	 * Time of the last touch, or of the last onStart; processTaskUpdate measures the hide timeout
	 * from this.
	 */
	private long mStartTimeInMillis;
	private TimerTask mTimerTask;
	private Timer mTimer = new Timer();
	private Handler mHandler = new Handler();
	
	private Button mBackButton;
	private Button mShareButton;
	private Button mDeleteButton;
	private TextView mTitleView;
	private AlertDialog mDeleteDialog;
	private RelativeLayout mNavigationBarLayout;
	private LinearLayout mToolbarLayout;
	
	private GestureDetector mPictureGestureDetector;
	private ScaleGestureDetector mPictureScaleGestureDetector;
	private GestureDetector mVideoGestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_view_activity);
		findViews();
		setListeners();
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		resetStartTime();
		// TimerTask runs on the Timer's background thread, so it posts to mHandler to change views
		// on the main thread, where the handler was created.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						processTaskUpdate();
					}
				});
			}
		};
		// The task first runs after 500 ms and then repeats every 500 ms.
		mTimer.schedule(mTimerTask, TASK_LOOP_INTERVAL, TASK_LOOP_INTERVAL);
	}
	
	@Override
	protected void onStop() {
		// Only the task is cancelled and the Timer is kept. A cancelled TimerTask cannot be
		// scheduled again, so the next onStart creates a new one.
		mTimerTask.cancel();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// After this the Timer can no longer schedule tasks, so it is cancelled only when the
		// activity ends.
		mTimer.cancel();
		mTimer = null;
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The full-screen flags are applied only here, on configuration changes, not when the
		// activity is created.
		setActivityFullScreen();
	}
	
	private void setActivityFullScreen() {
		/* 全屏显示 */
		if (CustomApplication.getInstance().isLandScape()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	
	private void findViews() {
		mImageViewPager = (ImageViewPager)findViewById(R.id.images_viewpager);
		mBackButton = (Button)findViewById(R.id.image_view_back_btn);
		mTitleView = (TextView)findViewById(R.id.image_view_title);
		mShareButton = (Button)findViewById(R.id.image_view_share_btn);
		mDeleteButton = (Button)findViewById(R.id.image_view_delete_btn);
		mNavigationBarLayout = (RelativeLayout)findViewById(R.id.image_navigationbar_layout);
		mToolbarLayout = (LinearLayout)findViewById(R.id.image_view_toolbar_layout);
	}
	
	private void setListeners() {
		mImageViewPager.setOnPageChangeListener(mPageChangeListener);
		mBackButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		
		mPictureGestureDetector = 
				new GestureDetector(this, new PictureGestureListener());
		mPictureScaleGestureDetector = 
				new ScaleGestureDetector(this, new PictureScaleGestureListener());
		mVideoGestureDetector = 
				new GestureDetector(this, new VideoGestureListener());
		mImageViewPager.setOnTouchListener(mViewPagerOnTouchListener);
	}
	
	/**
	 * Needs findViews to have run first. The list must be filled before the adapter is built from
	 * it.
	 */
	private void initViews() {
		getImageList();
		
		mPagerAdapter = new ImageViewPagerAdapter(this, mImageList);
		mImageViewPager.setAdapter(mPagerAdapter);
		
		int startPosition = getIntent().getExtras().getInt(CURRENT_IMG_INDEX_KEY);
		if (startPosition < 0) {
			startPosition = 0;
		}
		mImageViewPager.setCurrentItem(startPosition);
		updateTitleText();
		
		// The delete button only opens this dialog; the deletion itself runs when the dialog's
		// listener fires.
		mDeleteDialog = BuildDeleteImageDialog.buildDeleteImageDialog(this, new OnDeleteImageListener() {
			@Override
			public void onDeleteImage() {
				onDeleteButtonClick();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The back and delete buttons are matched by view id and share by reference; for distinct
		// views both checks pick the same branch.
		if (mBackButton.getId() == v.getId()) {
			onBackButtonClick();
		} else if (mDeleteButton.getId() == v.getId()) {
			mDeleteDialog.show();
		} else if (v == mShareButton) {
			shareImage();
		}
	}
	
	private void shareImage() {
		Image image = mImageList.get(mCurrentPosition);
		Uri uri = null;
		if (image != null && !TextUtils.isEmpty(image.getImagePath())) {
			uri = Uri.parse("file://"+image.getImagePath());
		}
		if (uri != null) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);   
			if (image.getType() == Image.ImageType.PICTURE) {
				intent.setType("image/*");
			} else {
				intent.setType("application/octet-stream");
			}
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(intent);   
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch anywhere in the window, the bars included, restarts the hide countdown
		// before normal dispatch.
		resetStartTime();
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Appends to mImageList rather than replacing it; its only call is from initViews, when the
	 * list is still empty.
	 */
	public void getImageList() {
		List<String> dateList = ImagesManager.getInstance().getDateList();
		List<Image> list;
		for(String dateStr : dateList) {
			list = ImagesManager.getInstance().getImageListForDate(dateStr);
			mImageList.addAll(list);
		}
	}
	
	private void onBackButtonClick() {
		finish();
	}
	
	/**
	 * Removes the item from the shared list, then asks ImagesManager to delete it. With 3 items,
	 * one delete leaves a count of 2 in the title. When the last item goes, the activity finishes
	 * instead of refreshing.
	 */
	private void onDeleteButtonClick() {
		if (mCurrentPosition < 0 || mCurrentPosition >= mImageList.size()) 
			return;
		Image image = mImageList.get(mCurrentPosition);
		mImageList.remove(image);
		ImagesManager.getInstance().deleteImage(image);
		if (!mImageList.isEmpty()) {
			mPagerAdapter.notifyDataSetChanged();
			updateTitleText();
		} else {
			finish();
		}
	}
	
	private void updateTitleText() {
		// Position is shown 1-based: index 0 of 5 items reads "1/5".
		String titleText = String.format("%d/%d", mCurrentPosition+1, mImageList.size());
		mTitleView.setText(titleText);
	}
	
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				mOnPagerScroll = true;
			} else if(state == ViewPager.SCROLL_STATE_SETTLING){
				mOnPagerScroll = false;
			} else {
				mOnPagerScroll = false;
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Fires on every scroll frame, so the flag stays true until onPageScrollStateChanged
			// reports settling or idle.
			mOnPagerScroll = true;
		}
		@Override
		public void onPageSelected(int position) {
			CustomLog.printLogD(TAG, "onPageSelected, position: " + position);
			// The previous page's view must be fetched before mCurrentPosition is overwritten.
			// Once the new page is selected, that view's own bitmap is passed back through
			// setImageBitmapResetBase with true.
			ImageViewTouch preImageView = 
					mPagerAdapter.getImageView(mCurrentPosition);
			
			mCurrentPosition = position;
			updateTitleText();
			
			if (preImageView != null) {
				preImageView.setImageBitmapResetBase(
						preImageView.mBitmapDisplayed.getBitmap(), true);
			}
		}
	};
	
	private class PictureGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			CustomLog.printLogD(TAG, "Picture gesture onScroll");
			// Panning is ignored during a pinch. Scroll distances are previous minus current, so
			// they are negated: a finger moving right gives a negative distanceX and moves the
			// image right.
			if (!mOnScale) {
				ImageViewTouch imageView = getCurrentImageView();
				if (imageView != null) {
					imageView.panBy(-distanceX, -distanceY);
					imageView.center(true, true);
					imageView.center(true, true);
				}
			}
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			CustomLog.printLogD(TAG, "Picture gesture onSingleTapUp");
			return super.onSingleTapUp(e);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			CustomLog.printLogD(TAG, "Picture gesture onSingleTapConfirmed");
			showOrHideViews();
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			CustomLog.printLogD(TAG, "Picture gesture onDoubleTap");
			ImageViewTouch imageView = getCurrentImageView();
			if(imageView != null) {
				// When mBaseZoom is below 1, double tap toggles between scale 1 and scale 3 at the
				// tap, with 2 as the threshold. Otherwise it toggles around the midpoint of min
				// and max. For example, with min 1 and max 4 the midpoint is 2.5: scale 3 goes
				// back to 1, and scale 1.5 zooms to 4 at the tap point.
				if (imageView.mBaseZoom < 1f) {
	                if (imageView.getScale() > 2f) {
	                    imageView.zoomTo(1f);
	                } else {
	                    imageView.zoomToPoint(3f, e.getX(), e.getY());
	                }
	            } else {
	                if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2f) {
	                    imageView.zoomTo(imageView.mMinZoom);
	                } else {
	                    imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
	                }
	            }
			}
            return true;
		}
	}
	
	/**
	 * A pinch runs in three steps: onScaleBegin raises mOnScale; onScale applies each step live
	 * and records the last scale and focus point; onScaleEnd brings that scale back within the
	 * view's min and max zoom.
	 */
	private class PictureScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			CustomLog.printLogD(TAG, "Picture Scale gesture onScaleStart");
			mOnScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			CustomLog.printLogD(TAG, "Picture Scale gesture onScaleEnd");

			final ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				CustomLog.printLogD(TAG, "currentScale: " + currentScale + ", maxZoom: " + imageView.mMaxZoom);
				
				// For example, with mMaxZoom 4 and a pinch ending at 5, the animation gets 5/4 =
				// 1.25 and 1.0, and the stored scale becomes 4. A pinch below mMinZoom animates
				// from the reached scale to the minimum instead.
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(currentScale / imageView.mMaxZoom, 1.0F, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else if (currentScale < imageView.mMinZoom) {
					imageView.zoomToNoCenterWithAni(currentScale, imageView.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
				}
				imageView.center(true, true);
				
				// mOnScale is cleared only 300 ms after the pinch, so pan, double tap and pager
				// forwarding stay blocked during that time.
				imageView.postDelayed(
					new Runnable() {
				    @Override
				    public void run() {
				    	mOnScale = false;
				    }}, 300);
			}
		}
		
		/**
		 * Last scale and focus point written by onScale, read by onScaleEnd to decide the final
		 * zoom.
		 */
		private float currentScale;
		private float currentMiddleX;
		private float currentMiddleY;
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			CustomLog.printLogD(TAG, "Picture Scale gesture onScale");
		    float mx = detector.getFocusX();
		    float my = detector.getFocusY();
		    
			final ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// The new scale is the current scale times the step factor; scale 2 with a factor
				// of 1.1 gives 2.2.
				float newScale = imageView.getScale() * detector.getScaleFactor();
				currentScale = newScale;
				currentMiddleX = mx;
				currentMiddleY = my;
		        if (detector.isInProgress()) {
		        	imageView.zoomToNoCenter(newScale, mx, my);
		        }
			}
			return true;
		}
	}
	
	private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			CustomLog.printLogD(TAG, "Video gesture onSingleTapConfirmed");
			showOrHideViews();
			return true;
		}
	}
	
	private void showOrHideViews() {
		if(!mIsViewsHidden) {
			hideViews();
		} else {
			showViews();
		}
	}
	
	private void showViews() {
		mNavigationBarLayout.setVisibility(View.VISIBLE);
		mToolbarLayout.setVisibility(View.VISIBLE);
		mIsViewsHidden = false;
	}
	
	private void hideViews() {
		mNavigationBarLayout.setVisibility(View.GONE);
		mToolbarLayout.setVisibility(View.GONE);
		mIsViewsHidden = true;
	}
	
	/**
	 * Video pages return false, so the pager's own touch handling runs. Picture pages return true
	 * and consume the event, so the pager only receives what is forwarded by hand below.
	 */
	private View.OnTouchListener mViewPagerOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = true;
			Image image = mImageList.get(mCurrentPosition);
			if (Image.ImageType.VIDEO == image.getType()) {
				mVideoGestureDetector.onTouchEvent(event);
				ret = false;
			} else {
				
				// The tap/pan detector is fed only when no pinch or page scroll is active. The
				// scale detector is fed whenever the pager is not scrolling, so it can begin a
				// pinch.
				if(!mOnScale && !mOnPagerScroll) {
					mPictureGestureDetector.onTouchEvent(event);
				}
				if(!mOnPagerScroll) {
					mPictureScaleGestureDetector.onTouchEvent(event);
				}
				ImageViewTouch imageView = getCurrentImageView();
				if (imageView != null && !mOnScale) {
					// Maps the bitmap's bounds through the image matrix to get its on-screen
					// rectangle.
					Matrix mImageViewMatrix = imageView.getImageViewMatrix();
					RectF r = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(),
							imageView.mBitmapDisplayed.getBitmap().getHeight());
					mImageViewMatrix.mapRect(r);
					// Let the pager page only when the image does not overflow on both sides
					if (!((r.right > imageView.getWidth() + 0.1) && (r.left < -0.1))) {
						try {
							// Exceptions from the pager's touch handling are printed rather than
							// allowed to end the activity.
							mImageViewPager.onTouchEvent(event);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return ret; 
		}
	};
	
	private ImageViewTouch getCurrentImageView() {
		return mPagerAdapter.getImageView(mCurrentPosition);
	}
	
	private void resetStartTime() {
		mStartTimeInMillis = Calendar.getInstance().getTimeInMillis();
	}
	
	/**
	 * Only hides the bars; they are shown again only by a single tap through showOrHideViews.
	 */
	private void processTaskUpdate() {
		if (!mIsViewsHidden) {
			long timeNow = Calendar.getInstance().getTimeInMillis();
			if (timeNow - mStartTimeInMillis >= HIDE_TIMEOUT_IN_MS) {
				hideViews();
			}
		}
	}
	
}
