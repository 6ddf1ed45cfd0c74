/*
 * Drives a full-screen pan-tilt-zoom joystick: a disc that can be dragged around the screen, with
 * a centre button that is pulled like a stick to steer the camera of the selected window. The
 * constructor measures the disc, centres the button and places the disc near the bottom-left
 * corner. Two touch listeners then split the work: one moves the disc, and one turns the button's
 * offset into an angle and a distance. pTZAction reduces these to one of eight sectors and a
 * speed, sends a start command only when either changes, animates the matching arrow, and on
 * release sends a stop for the last sector and speed kept in shared fields.
 */
package com.evrario.avilinkhd.manager;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.component.CustomPTZComponent;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.FinalInfo;

public class PTZFullScreenControl extends PTZBaseControl{
	
	private static final String TAG = "PTZFullScreenControl";
	private int mScreenWidth;
	/**
	 * Extra pixels the dragged disc may go past each screen edge; at 0 the disc is kept fully on
	 * screen.
	 */
	private int mOffSpace=0;
	private int mScreenHeight;
	private int mOldWidth;
	private int mOldHeight;
	private PTZFullScreenControlOnTouchListener listener;
	/**
	 * Raw screen coordinates of the previous drag event, so each ACTION_MOVE moves the disc only
	 * by the change since the last event.
	 */
	private int mLastX;
	private int mLastY;
	/**
	 * Speed and sector of the last start command; pTZAction compares against them to skip repeats
	 * and reuses them to build the stop command.
	 */
	private int mLastSpeed;
	private int mLastPosition;
	private CustomPTZComponent mPTZDisc;
	private float mComponentWidth;
	private RelativeLayout mPTZFullScreenFrame;
	private float mMargin;
	private ImageView[] mImageViewArray = new ImageView[8];
	private ImageView mBigRingSelected;
	private Button mPTZControlCenterButton;
	/**
	 * Centre of the disc, taken on each ACTION_DOWN on the button, from which every later move's
	 * angle and distance are measured.
	 */
	private int mSmallCenterX;
	private int mSmallCenterY;
	private float mCenterButtonWidth;
	/**
	 * Farthest the centre button may travel from the middle: half the gap between the disc and
	 * button widths, e.g. a disc of 300 and a button of 60 give 120.
	 */
	private int maxSpace;
	/**
	 * Pixels added to the big ring's width and height while the disc is held; the button shifts by
	 * half of this to stay centred.
	 */
	private static final int EXPANDED_WDITH = 40;
	private MainActivity mMainActivity;
	public PTZFullScreenControl(MainActivity mainActivity) {
		super(mainActivity);
		this.mMainActivity = mainActivity;
		
		CustomApplication customApplication = (CustomApplication)mainActivity.getApplicationContext();
		this.mScreenWidth = customApplication.getScreenWidth();
		this.mScreenHeight = customApplication.getScreenHeight();
		
		mComponentWidth = (int) customApplication.getResources().getDimension(R.dimen.live_fullscreen_ptzdisc_width);
		
		mCenterButtonWidth = (int) customApplication.getResources().getDimension(R.dimen.live_fullscreen_ptzdisc_center_button_width);
		
		maxSpace = (int)((mComponentWidth - mCenterButtonWidth)/2);
		mPTZFullScreenFrame = (RelativeLayout)mainActivity.findViewById(R.id.ptz_fullscreen_frame);
		
		listener = new PTZFullScreenControlOnTouchListener();
		mPTZDisc = (CustomPTZComponent)mMainActivity.findViewById(R.id.ptz_fullscreen_disc);
		mPTZDisc.setOnTouchListener(listener);
		
		mPTZControlCenterButton = (Button)mPTZDisc.findViewById(R.id.id_ptz_small_button);
		mPTZControlCenterButton.setOnTouchListener(new PTZSmallControlListener());
		
		RelativeLayout.LayoutParams centerButtonParams= (RelativeLayout.LayoutParams)mPTZControlCenterButton.getLayoutParams();
		// Centres the button inside the disc: with a disc of 300 and a button of 60, both margins
		// are 120.
		centerButtonParams.topMargin = (int)((mComponentWidth - mCenterButtonWidth)/2);
		centerButtonParams.leftMargin = (int)((mComponentWidth - mCenterButtonWidth)/2);
		
		mBigRingSelected = (ImageView)mPTZDisc.findViewById(R.id.id_big_ring_selected);
		// The selection ring starts invisible; its alpha later rises with the stick's distance
		// from the centre.
		mBigRingSelected.setAlpha(0f);
		int margin = (int)mMainActivity.getResources().getDimension(R.dimen.live_fullscreen_disc_bottom_margin);
		
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mPTZDisc.getLayoutParams();
		rlParams.leftMargin = margin;
		// Places the disc margin pixels from the left and bottom edges, so the top margin is the
		// screen height minus the disc width minus the margin.
		rlParams.topMargin =(int) (mScreenHeight - mComponentWidth-margin);
		
	}
	
	
	public void show() {
		mPTZFullScreenFrame.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		// GONE, unlike INVISIBLE, also frees the frame's space in the layout.
		mPTZFullScreenFrame.setVisibility(View.GONE);
	}
	/**
	 * Fills the array in sector order, index 0 at right and then clockwise in screen coordinates,
	 * so an index equals a sector from pTZAction.
	 */
	private void findArrowViews(View view){
		mImageViewArray[0] = (ImageView)view.findViewById(R.id.arrow_right);
		mImageViewArray[1] = (ImageView)view.findViewById(R.id.arrow_right_down);
		mImageViewArray[2] = (ImageView)view.findViewById(R.id.arrow_down);
		mImageViewArray[3] = (ImageView)view.findViewById(R.id.arrow_left_down);
		mImageViewArray[4] = (ImageView)view.findViewById(R.id.arrow_left);
		mImageViewArray[5] = (ImageView)view.findViewById(R.id.arrow_left_up);
		mImageViewArray[6] = (ImageView)view.findViewById(R.id.arrow_up);
		mImageViewArray[7] = (ImageView)view.findViewById(R.id.arrow_right_up);
	}
	/**
	 * 控制代码
	 */
	private void pTZAction(final boolean isSP7,double arc,double space,int motionEvent) {
		
		// one of eight 45-degree sectors, centred on the arrow directions
		final int position = (int)(((arc+Math.PI/8)%(2*Math.PI))/(Math.PI/4));
		// Speed rises by one for each sixth of maxSpace, with integer division in both steps:
		// maxSpace 120 gives steps of 20, so distance 45 gives 45/20+1 = 3, the capped 120 gives
		// 7, and 0 still gives 1. For the sector, an angle of 6.1 wraps to (6.1+π/8) mod 2π ≈
		// 0.21, giving sector 0, so angles just under a full turn still count as right.
		final int speed = (int)(space/(maxSpace/6))+1;
		
		// Arrow views are looked up again on each call in the selected window's frame, so the
		// animation follows whichever window is selected at that moment.
		findArrowViews(mMainActivity.getWindowControl().getSelectedWindow().getWindowContainer().getWindowFrameLayout());
		switch (motionEvent) {
		case MotionEvent.ACTION_MOVE:
			// While the finger stays in the same sector at the same speed, nothing is sent; a
			// change in either one sends a single new start command.
			if (speed==getLastSpeed()&&position==getLastPosition()) {
				return;
			}
			
			setLastSpeed(speed);
			setLastPosition(position);
			PTZAsyncTask pTZAsyncTask = new PTZAsyncTask(isSP7, getActionIdByPosition(isSP7, position), PTZ_ACTION_START, speed, 
					mMainActivity.getWindowControl().getSelectedWindow());
		
			pTZAsyncTask.execute(null,null,null);
			// The listener marks the window's auto flag true only when the report was an open that
			// succeeded, and false in every other case.
			pTZAsyncTask.setAutoListener(new PTZAsyncTask.OnAutoActionListener() {
				
				@Override
				public void onAutoSucc(WindowStruct window,boolean open,boolean succ) {
					if (open&&succ) {
						setIsAutoOpen(window, true);
					} else {
						setIsAutoOpen(window,false);
					}
				}
			});
			// Only the arrow for the current sector is shown and animated; the other seven are
			// stopped and hidden.
			for (int i = 0; i <= 7; i++) {
                if(i == position){
                	mImageViewArray[i].setVisibility(View.VISIBLE);
    				AnimationDrawable animationDrawable = (AnimationDrawable)mImageViewArray[i].getBackground();
    				animationDrawable.start();
                }else{
                	AnimationDrawable animationDrawable = (AnimationDrawable)mImageViewArray[i].getBackground();
					animationDrawable.stop();
					mImageViewArray[i].setVisibility(View.INVISIBLE);
                }
			}
			break;
		case MotionEvent.ACTION_UP:
			for(int i=0; i<=7; i++){
				AnimationDrawable animationDrawable = (AnimationDrawable)mImageViewArray[i].getBackground();
				animationDrawable.stop();
				mImageViewArray[i].setVisibility(View.INVISIBLE);
			}
			// On release, the stop command (second argument 1) is sent for the last sector and
			// speed started, and only when the last start was reported as successful.
			if(PTZAsyncTask.isPTZOpenSucc()){
				new PTZAsyncTask(isSP7, getActionIdByPosition(isSP7, getLastPosition()), PTZ_ACTION_END, getLastSpeed(), 
						mMainActivity.getWindowControl().getSelectedWindow()).execute(null, null, null);
			}
			// Speed is at least 1 while moving, so resetting it to 0 makes sure the first
			// ACTION_MOVE after a release sends a new start.
			setLastPosition(0);
			setLastSpeed(0);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Maps a sector index, clockwise from right in screen coordinates (y grows downward), to a
	 * device PTZ action code, the SP7 direction value for a cloud device; any index outside 0 to 7
	 * gives -1.
	 */
	private int getActionIdByPosition(boolean isSP7, int position) {
		int actionCode = -1;
		switch (position) {
		case 0:
			actionCode = isSP7 ? PTZ_COMMAND_RIGHT_VALUE_SP7 : 24;
			break;
		case 1:
			actionCode = isSP7 ? PTZ_COMMAND_DOWNRIGHT_VALUE_SP7 : 28;
			break;
		case 2:
			actionCode = isSP7 ? PTZ_COMMAND_DOWN_VALUE_SP7 : 22;
			break;
		case 3:
			actionCode = isSP7 ? PTZ_COMMAND_DOWNLEFT_VALUE_SP7 : 27;
			break;
		case 4:
			actionCode = isSP7 ? PTZ_COMMAND_LEFT_VALUE_SP7 : 23;
			break;
		case 5:
			actionCode = isSP7 ? PTZ_COMMAND_UPLEFT_VALUE_SP7 : 25;
			break;
		case 6:
			actionCode = isSP7 ? PTZ_COMMAND_UP_VALUE_SP7 : 21;
			break;
		case 7:
			actionCode = isSP7 ? PTZ_COMMAND_UPRIGHT_VALUE_SP7 : 26;
			break;
		default:
			break;
		}
		return actionCode;
	}	
	/**
	 * 转盘按钮监听事件
	 */
	private class PTZFullScreenControlOnTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent event) {
        	mMainActivity.setLiveDiscVisible();
        	// The big ring grows on press and is restored on release, using the size saved in
        	// mOldWidth and mOldHeight.
        	ImageView imageview = (ImageView)view.findViewById(R.id.id_ptz_big_ring);
        	RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)imageview.getLayoutParams();
        	RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)mPTZControlCenterButton.getLayoutParams();
            final int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                {
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                    
                    mOldWidth = view.getMeasuredWidth();
                    mOldHeight = view.getMeasuredHeight();
                    imageParams.width = mOldWidth+EXPANDED_WDITH;
        			imageParams.height = mOldHeight+EXPANDED_WDITH;
        			imageview.setLayoutParams(imageParams);
        			// The button's margins grow by half the added width so it stays centred in the
        			// enlarged ring, e.g. 120 becomes 140.
        			buttonParams.topMargin = (int)((mComponentWidth - mCenterButtonWidth)/2+EXPANDED_WDITH/2);
        			buttonParams.leftMargin = (int)((mComponentWidth - mCenterButtonWidth)/2+EXPANDED_WDITH/2);
        			mPTZControlCenterButton.setLayoutParams(buttonParams); 

                    break;
                }
            case MotionEvent.ACTION_UP:
            	imageParams.width = mOldWidth;
            	imageParams.height = mOldHeight;
            	imageview.setLayoutParams(imageParams);
            	buttonParams.topMargin = (int)((mComponentWidth - mCenterButtonWidth)/2);
            	buttonParams.leftMargin = (int)((mComponentWidth - mCenterButtonWidth)/2);
            	mPTZControlCenterButton.setLayoutParams(buttonParams);
            	break;
            case MotionEvent.ACTION_MOVE:{
				// The disc follows the finger by the change in raw screen coordinates; each edge
				// check also moves the opposite edge, so the disc keeps its size while clamped.
				int dx = (int) event.getRawX() - mLastX;
				int dy = (int) event.getRawY() - mLastY;
				int mTouchLeft = view.getLeft() + dx;
				int mTouchTop = view.getTop() + dy;
				int mTouchRight = view.getRight() + dx;
				int mTouchBottom = view.getBottom() + dy;
				if (mTouchLeft < -mOffSpace) {
					mTouchLeft = -mOffSpace;
					mTouchRight = mTouchLeft + view.getWidth();
				}
				if (mTouchRight > mScreenWidth+mOffSpace) {
					mTouchRight = mScreenWidth+mOffSpace;
					mTouchLeft = mTouchRight - view.getWidth();
				}
				if (mTouchTop < -mOffSpace) {
					mTouchTop = -mOffSpace;
					mTouchBottom = mTouchTop + view.getHeight();
				}
				if (mTouchBottom > mScreenHeight+mOffSpace) {
					mTouchBottom = mScreenHeight+mOffSpace;
					mTouchTop = mTouchBottom - view.getHeight();
				}
			
				RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				rlParams.leftMargin = mTouchLeft;
				rlParams.topMargin = mTouchTop;
				view.setLayoutParams(rlParams);
				view.requestLayout();
				// Storing the current point means the next move uses the fresh change, not the
				// total since the press.
				mLastX = (int) event.getRawX();
				mLastY = (int) event.getRawY();

            }
                break;

            }
            view.requestLayout();
            // Returning true consumes the gesture, so this view keeps receiving the move and up
            // events that follow.
            return true;
        }
    }
	 
	/**
     * 摇杆控制触摸监听
     *
     */
    private class PTZSmallControlListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
        	mMainActivity.setLiveDiscVisible();
        	WindowStruct window = mMainActivity.getWindowControl().getSelectedWindow();
        	// With no selected window, no live playback, or a zero-type channel, the touch is
        	// consumed but nothing moves and no command is sent.
        	if(window==null||!window.getRealPlay().isPlaying()||window.getCurrentChannelInfo().getChannelType() == FinalInfo.CHANNEL_TYPE_ZERO){
        		return true;
        	}
        	BaseDeviceInfo deviceInfo = window.getDeviceInfo();
        	boolean isSP7 = false;
        	// Devices of this type take SP7 direction values instead of the plain action codes.
        	if (deviceInfo.getDeviceType()==BaseDeviceInfo.DEVICE_TYPE_SHIPIN7) {
				isSP7 = true;
			}
        	
        	final int action = event.getAction();
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                {
                	
                	int[] locationOfTouchPoint = new int[2];
                	// The centre is the disc's top-left corner in window coordinates plus half its
                	// width.
                	mPTZDisc.getLocationInWindow(locationOfTouchPoint);
                	mSmallCenterX = (int)(locationOfTouchPoint[0] + mComponentWidth/2);
                	mSmallCenterY = (int)(locationOfTouchPoint[1] + mComponentWidth/2);
                	break;
                }
            case MotionEvent.ACTION_MOVE:{
            	
            	RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				double spaceLong = Math.sqrt(
						(x - mSmallCenterX) * (x - mSmallCenterX) + (y - mSmallCenterY) * (y - mSmallCenterY));
				// A touch exactly at the centre is ignored: its distance is 0, and the angle below
				// would divide zero by zero.
				if (spaceLong <= 0) {
					return true;
				}
				double spaceY = Math.abs(y - mSmallCenterY);
				// asin of |dy|/distance gives 0 to π/2, and the quadrant checks unfold it to 0 to
				// 2π, clockwise from right because y grows downward. For example, a finger 10 left
				// and 10 above gives π/4, which the third branch turns into 5π/4 (225 degrees),
				// sector 5, left-up.
				double angleRadians = Math.asin(spaceY / spaceLong);
				if (x>mSmallCenterX&&y>=mSmallCenterY) {
					// lower right quadrant: angle already correct
				}else if (x<=mSmallCenterX&&y>mSmallCenterY) {
					angleRadians = Math.PI-angleRadians;
				}else if (x<mSmallCenterX&&y<=mSmallCenterY) {
					angleRadians =Math.PI + angleRadians;
				}else if (x>=mSmallCenterX&&y<mSmallCenterY) {
					angleRadians = 2*Math.PI-angleRadians;
				}
				final int arc = (int)(180*angleRadians/Math.PI);
				// The capped distance keeps the speed at its top step and keeps the button inside
				// the ring.
				if (spaceLong>maxSpace) {
					spaceLong=maxSpace;
				}
				
				pTZAction(isSP7, angleRadians, spaceLong, action);
				// Ring opacity follows the distance: half of maxSpace gives 0.5.
				mBigRingSelected.setAlpha((float)(spaceLong)/maxSpace);
				//移动过程
				int leftMargin = (int)((mComponentWidth - mCenterButtonWidth)/2+(spaceLong*Math.cos(angleRadians)));
				int topMargin = (int)((mComponentWidth - mCenterButtonWidth)/2+(spaceLong*Math.sin(angleRadians)));
				rlParams.leftMargin = leftMargin;
	        	rlParams.topMargin = topMargin;
				view.setLayoutParams(rlParams);
				view.requestLayout();
				// The ring is turned by the angle plus 90 degrees: straight right (0) gives 90,
				// and straight up (270) gives 0.
				mBigRingSelected.setRotation((arc+90)%360);
				break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	// Release and cancel both go through pTZAction's up branch, which ignores the zero
            	// angle and distance given here and sends the stop with the stored last sector and
            	// speed.
            	pTZAction(isSP7, 0, 0, MotionEvent.ACTION_UP);
            	mBigRingSelected.setAlpha(0f);
            	RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            	rlParams.leftMargin = (int)((mComponentWidth - mCenterButtonWidth)/2);
	        	rlParams.topMargin = (int)((mComponentWidth - mCenterButtonWidth)/2);
				view.setLayoutParams(rlParams);
				view.requestLayout();
            	break;
            default:
            	break;
            }
            return true;
        }
    }

	private void setLastSpeed(int lastSpeed) {
		mLastSpeed = lastSpeed;
	}
	
	private int getLastSpeed() {
		return mLastSpeed;
	}


	private void setLastPosition(int lastPosition) {
		mLastPosition = lastPosition;
	}
	
	private int getLastPosition() {
		return mLastPosition;
	}
}
