/*
 * Drives the draggable round control shown over full-screen live video. It places the dial, turns
 * raw touch events into taps, long presses and drags, and sends taps to the window controller or
 * the main activity. On touch-down it records the point, picks the icon under the finger by its
 * angle around the central full-screen icon, and posts a delayed long-press check. A move past the
 * slop or a passed long-press check enlarges the container and lets the dial follow the finger;
 * release either shrinks it back or runs the action picked at touch-down. The tool ring and the
 * stream-quality ring share one rotating selector image, and setWindowControl must be called
 * before show or any touch, since those paths read the selected window through it.
 */
package com.evrario.avilinkhd.manager;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.baseplay.BasePlay;
import com.evrario.avilinkhd.component.CustomPTZComponent2;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.FinalInfo;

import java.util.ArrayList;

/**
 * 全屏模式下旋控器操作的控制类。
 */
public class LiveViewDiscControl
{
    /**
     * 日志标记。
     */
    private static final String TAG = "LiveViewDiscControl";
    
    /**
     * 空间预留的余量。
     */
    private int mOffSpace = 0;
    
    /**
     * 当前是否显示码流按钮。
     */
    private boolean mIsQualityButtonShow = false;
    
    /**
     * 全屏旋控器区域整个窗口。
     */
    private RelativeLayout mFullscreenDiscFrame;
    
    /**
     * 旋控器按钮的等分数量。
     */
    private static final int SPLIT_NUM = 8;
    
    /**
     * 每个按钮所占的角度。
     */
    private static final float UNIT_ARC = 90.0f * 4 / SPLIT_NUM;
    
    /**
     * 每个图标的有效点击范围。
     */
    private static final int LIVE_BUTTON_SPACE_ARC = 20;
    
    /**
     * 组件触发长按的事件间隔时间。
     */
    private static final int LONG_CLICK_TIME = 500;
    
    /**
     * The container whose width and height expandControl grows and shrinks; long-press checks are
     * posted to it with View.postDelayed, so they run on the UI thread after LONG_CLICK_TIME.
     */
    private RelativeLayout mComponentContent;
    
    /**
     * 最后结束的X坐标。
     */
    private int mLastX;
    
    /**
     * 最后结束的Y坐标。
     */
    private int mLastY;
    
    /**
     * 当前用户按下按键的对象，主要是为了在手指抬起的时候，执行点击事件。
     */
    private View mClickImageButton;
    
    /**
     * 获取到的屏幕宽度。
     */
    private int mScreenWidth;
    
    /**
     * 获取到的屏幕高度。
     */
    private int mScreenHeight;
    
    /**
     * 当前view的宽度。
     */
    private float mComponentWidth;
    
    /**
     * 判定为移动的最小距离。
     */
    private static final int TOUCH_SLOP = 10;
    
    /**
     * 父控制类。
     */
    private WindowControl mWindowControl;
    
    /**
     * 点击次数，按下的时候进行累加，长按任务执行的时候进行累减。
     */
    private int mTouchCount = 0;
    
    /**
     * 是否取消长按操作。
     * 在爆发move事件的时候，或者抬起事件的时候，该标志位要设置为true。
     */
    private boolean mIsCancelLongTouch = false;
    
    /**
     * 父类界面。
     */
    private MainActivity mMainActivity;
    
    /**
     * 在单击状态下为true，长按状态下为false。
     */
    private boolean mClickMode = true;
    
    /**
     * 触摸事件监听器。
     */
    private LiveViewDiscOnTouchListener mDiscTouchListener;
    
    /**
     * 旋控器的图标。
     */
    private ImageView mFullScreenImage;
    
    /**
     * The ring icons from here on are hit-tested by findButton through their angular sector, not
     * their bounds; only the central full-screen icon is tested by rectangle.
     */
    private ImageView mCameraImage;
    
    private ImageView mRecordImage;
    
    private ImageView mQualityImage;
    
    private ImageView mTwoWayTalkImage;
    
    private ImageView mStopPlayImage;
    
    /**
     * Highlight rotated to point at a ring position: on the tool ring it marks the pressed sector,
     * on the quality ring the current stream level. Every rotation goes with setSelected(true),
     * and clearing uses setSelected(false).
     */
    private ImageView mSelectorImage;
    
    /**
     * The selected state of this icon doubles as the zoom flag returned by isZoom.
     */
    private ImageView mEnlargementImage;
    
    /**
     * 报警开关图标。
     */
    private ImageView mAlarmImage;
    
    /**
     * 旋控器所需要放大的尺寸。
     */
    private int mDiscZoomInSize;
    
    /**
     * 声音开关。
     */
    private ImageView mSoundImage;
    
    /**
     * 旋控器的view。
     */
    private CustomPTZComponent2 mLiveViewDisc;
    
    /**
     * 码流相关的view。
     */
    private ImageView mCancleQualityImageView;
    
    /**
     * Quality level labels; clickButtonAction maps clear, balance, fluent and the custom label to
     * levels 0, 1, 2 and 3.
     */
    private TextView mQualityClearImageView;
    
    private TextView mQualityBalanceImageView;
    
    private TextView mQualityFluentImageView;
    
    /**
     * 自定义码流按钮。
     */
    private TextView mQualityCustomImageView;
    
    /**
     * 码流选择框。
     */
    private FrameLayout mQualityFrame;
    
    /**
     * 默认的工具框。
     */
    private RelativeLayout mToolFrame;
    
    /**
     * 在点击后，所偏移的角度。
     */
    private static final int SELECTED_INIT_ROTATION = 90;
    
    /**
     * 存放正常情况下的旋控器的图标，用于进行状态设置。
     */
    private ArrayList<View> mControlChildList = new ArrayList<View>();
    
    /**
     * 存放移动取消码流选择的图标，用于进行状态设置。
     */
    private ArrayList<View> mQualityControlChildList = new ArrayList<View>();
    
    /**
     * Needs the activity's layout already inflated, since every view is looked up by id here.
     * Screen size comes from the application object and the dial width from a dimension resource.
     * The dial goes to the bottom-right corner by writing margins into its existing layout params:
     * screen 1920x1080, width 300 and margin 20 give leftMargin 1600 and topMargin 760. The window
     * controller is not set here.
     */
    public LiveViewDiscControl(MainActivity parent)
    {
        this.mMainActivity = parent;
        mDiscZoomInSize = (int)parent.getResources().getDimension(R.dimen.live_fullscreen_zoom_in_size);
        CustomApplication app = (CustomApplication)mMainActivity.getApplicationContext();
        mScreenWidth = app.getScreenWidth();
        mScreenHeight = app.getScreenHeight();
        mComponentWidth = (int)app.getResources()
                .getDimension(R.dimen.live_fullscreen_ptzdisc_width);
        mFullscreenDiscFrame = (RelativeLayout)mMainActivity.findViewById(R.id.liveview_fullscreen_disc_frame);
        mDiscTouchListener = new LiveViewDiscOnTouchListener();
        mLiveViewDisc = (CustomPTZComponent2)mMainActivity.findViewById(R.id.liveview_fullscreen_disc);
        mLiveViewDisc.setOnTouchListener(mDiscTouchListener);
        
        int margin = (int)mMainActivity.getResources().getDimension(R.dimen.live_fullscreen_disc_bottom_margin);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)mLiveViewDisc.getLayoutParams();
        p.leftMargin = (int)(mScreenWidth - mComponentWidth - margin);
        p.topMargin = (int)(mScreenHeight - mComponentWidth - margin);
        findViewAndSetListener(parent);
    }
    
    /**
     * Hides the whole disc frame but keeps the quality flag, so the next show can restore the
     * quality ring.
     */
    public void hide()
    {
        this.mFullscreenDiscFrame.setVisibility(View.GONE);
    }
    
    /**
     * Reopens the quality ring only when it was open before and the selected window is still
     * playing. Otherwise it falls back to the tool ring, which also clears the flag and the
     * selector highlight.
     */
    public void show()
    {
        this.mFullscreenDiscFrame.setVisibility(View.VISIBLE);
        if (mWindowControl.getSelectedWindow().getRealPlay().isPlaying() && isQualityButtonShow())
        {
            showQualityButtons(true);
        }
        else
        {
            showQualityButtons(false);
        }
    }
    
    /**
     * Must be called before show, touch handling or the quality helpers, which all dereference the
     * controller.
     */
    public void setWindowControl(WindowControl control)
    {
        this.mWindowControl = control;
    }
    
    /**
     * These status setters only mirror outside state onto icon selected states; they start no
     * action.
     */
    public void setTwoVoiceStatus(boolean is)
    {
        mTwoWayTalkImage.setSelected(is);
    }
    
    public void setAlarmStatus(boolean is)
    {
        mAlarmImage.setSelected(is);
    }
    
    public void setSoundStatus(boolean is)
    {
        mSoundImage.setSelected(is);
    }
    
    /**
     * A disabled sound icon makes findButton skip its sector, so touches there select nothing.
     */
    public void setSoundEnable(boolean isEnable)
    {
        mSoundImage.setEnabled(isEnable);
    }
    
    /**
     * This also changes what isZoom reports, since the icon's selected state is the zoom flag.
     */
    public void setZoomStatus(boolean is)
    {
        mEnlargementImage.setSelected(is);
    }
    
    public boolean isZoom()
    {
        return mEnlargementImage.isSelected();
    }
    
    /**
     * Decides a long press. Each touch-down increments mTouchCount and posts one of these, and
     * each run decrements it. With two quick touch-downs the count goes 2, then 1 (the first run
     * does nothing), then 0, so only the run for the latest touch-down can act. It also needs no
     * move past the slop, no release in between, and the gesture still in click mode.
     */
    private class LongPressRunnable implements Runnable
    {
        @Override
        public void run()
        {
            --mTouchCount;
            if (mTouchCount <= 0 && !mIsCancelLongTouch && mClickMode)
            {
                // While the quality ring is shown the selector marks the current level and stays
                // lit; only the tool ring's press highlight is cleared.
                if (!mQualityFrame.isShown())
                {
                    cancelSelectorImageStatus();
                }
                // Leaving click mode makes the later release shrink the dial instead of running
                // the tapped action.
                mClickMode = false;
                
                expandControl(true);
            }
        }
    }
    
    /**
     * 寻找旋控器的事件区域。
     * 
     * @param parent 父类的activity
     */
    private void findViewAndSetListener(Activity parent)
    {
        // Clearing first keeps the lists free of duplicates if the lookup runs again.
        mControlChildList.clear();
        mQualityControlChildList.clear();
        mComponentContent = (RelativeLayout)parent.findViewById(R.id.full_live_disc);
        mToolFrame = (RelativeLayout)parent.findViewById(R.id.liveview_disc_livetool_frame);
        mFullScreenImage = (ImageView)parent.findViewById(R.id.id_disc_fullscreen);
        mCameraImage = (ImageView)parent.findViewById(R.id.id_disc_camera);
        mRecordImage = (ImageView)parent.findViewById(R.id.id_disc_record);
        mQualityImage = (ImageView)parent.findViewById(R.id.live_quality_imageview);
        mTwoWayTalkImage = (ImageView)parent.findViewById(R.id.id_disc_twowaytalk);
        mStopPlayImage = (ImageView)parent.findViewById(R.id.stop_play_imageview);
        mSelectorImage = (ImageView)parent.findViewById(R.id.id_disc_selected);
        mSoundImage = (ImageView)parent.findViewById(R.id.liveview_disc_sound_imageview);
        mAlarmImage = (ImageView)parent.findViewById(R.id.liveview_disc_alarm_imageview);
        mEnlargementImage = (ImageView)parent.findViewById(R.id.liveview_disc_enlargement_imageview);
        mControlChildList.add(mFullScreenImage);
        mControlChildList.add(mCameraImage);
        mControlChildList.add(mRecordImage);
        mControlChildList.add(mQualityImage);
        mControlChildList.add(mTwoWayTalkImage);
        mControlChildList.add(mStopPlayImage);
        mControlChildList.add(mSoundImage);
        mControlChildList.add(mAlarmImage);
        mControlChildList.add(mEnlargementImage);
        
        mQualityFrame = (FrameLayout)parent.findViewById(R.id.liveview_disc_quality_frame);
        mCancleQualityImageView = (ImageView)parent.findViewById(R.id.cancle_quality_disc);
        mQualityClearImageView = (TextView)parent.findViewById(R.id.quality_clear_disc_imageview);
        mQualityBalanceImageView = (TextView)parent.findViewById(R.id.quality_balance_disc_imageview);
        mQualityFluentImageView = (TextView)parent.findViewById(R.id.quality_fluent_disc_imageview);
        mQualityCustomImageView = (TextView)parent.findViewById(R.id.quality_custom_disc_imageview);
        // Order matters here: findButton walks this list and the first child whose bounds contain
        // the touch decides the result.
        mQualityControlChildList.add(mCancleQualityImageView);
        mQualityControlChildList.add(mQualityClearImageView);
        mQualityControlChildList.add(mQualityBalanceImageView);
        mQualityControlChildList.add(mQualityFluentImageView);
        mQualityControlChildList.add(mQualityCustomImageView);
    }
    
    /**
     * 是否显示调整码流控件。
     * 
     * @param isShow 显示标记
     */
    private void showQualityButtons(boolean isShow)
    {
        // The flag is set before the views switch so show() can later restore the same face.
        setQualityButtonShow(isShow);
        if (isShow)
        {
            // While the quality ring is open the central full-screen icon is hidden and the cancel
            // icon is shown instead.
            mToolFrame.setVisibility(View.GONE);
            mQualityFrame.setVisibility(View.VISIBLE);
            mFullScreenImage.setVisibility(View.GONE);
            mCancleQualityImageView.setVisibility(View.VISIBLE);
            // Points the selector at the selected channel's current level and recolors the level
            // labels; both dereference mWindowControl.
            showInitialSelectedImage();
        }
        else
        {
            mToolFrame.setVisibility(View.VISIBLE);
            mQualityFrame.setVisibility(View.GONE);
            mFullScreenImage.setVisibility(View.VISIBLE);
            mCancleQualityImageView.setVisibility(View.GONE);
            mSelectorImage.setSelected(false);
        }
    }
    
    private void enabledQualityButton()
    {
        // Channels of type CHANNEL_TYPE_ZERO keep only the clear label in the first color. For
        // other channels, each remaining level is given the second color when its ability info
        // reports it unsupported. Only text colors change here; enabled states are untouched.
        ChannelInfo4500 channel = (ChannelInfo4500)mWindowControl.getSelectedWindow().getCurrentChannelInfo();
        if (FinalInfo.CHANNEL_TYPE_ZERO == channel.getChannelType())
        {
            mQualityClearImageView.setTextColor(0xffc0c0c0);
            mQualityBalanceImageView.setTextColor(0xff5F5F5F);
            mQualityFluentImageView.setTextColor(0xff5F5F5F);
            mQualityCustomImageView.setTextColor(0xff5F5F5F);
        }
        else
        {
            // Every label starts in the first color, and those not reported as supported are then
            // switched to the second.
            mQualityClearImageView.setTextColor(0xffc0c0c0);
            mQualityBalanceImageView.setTextColor(0xffc0c0c0);
            mQualityFluentImageView.setTextColor(0xffc0c0c0);
            mQualityCustomImageView.setTextColor(0xffc0c0c0);
            if (!channel.getAbilityAndStreamInfo().isAbilitySupportBalance())
            {
                mQualityBalanceImageView.setTextColor(0xff5F5F5F);
            }
            if (!channel.getAbilityAndStreamInfo().isAbilitySupportFluent())
            {
                mQualityFluentImageView.setTextColor(0xff5F5F5F);
            }
            // 自定义码流按钮
            if (!channel.getAbilityAndStreamInfo().isAbilitySupportCustom())
            {
                mQualityCustomImageView.setTextColor(0xff5F5F5F);
            }
        }
    }
    
    /**
     * 显示初始化的选择框。
     */
    public void showInitialSelectedImage()
    {
        // The level comes from the selected window's channel ability info; the cast assumes that
        // channel info is a ChannelInfo4500.
        ChannelInfo4500 channel = (ChannelInfo4500)mWindowControl.getSelectedWindow().getCurrentChannelInfo();
        showSelectedImage(channel.getAbilityAndStreamInfo().getCurQualityLevel());
        enabledQualityButton();
    }
    
    /**
     * 显示选择框。
     * 
     * @param qualityType 流类型
     */
    private void showSelectedImage(int qualityType)
    {
        // Rotation is (level - 1) * 90, so levels 0 to 3 point left, up, right and down. These are
        // the same angles findButton uses for the camera, sound, quality and enlargement sectors.
        // Any other level leaves the selector as it was.
        switch (qualityType)
        {
            case 0:
                mSelectorImage.setRotation(-1 * SELECTED_INIT_ROTATION);
                mSelectorImage.setSelected(true);
                mSelectorImage.requestLayout();
                break;
            case 1:
                mSelectorImage.setRotation(0 * SELECTED_INIT_ROTATION);
                mSelectorImage.setSelected(true);
                mSelectorImage.requestLayout();
                break;
            case 2:
                mSelectorImage.setRotation(1 * SELECTED_INIT_ROTATION);
                mSelectorImage.setSelected(true);
                mSelectorImage.requestLayout();
                break;
            case 3:
                mSelectorImage.setRotation(2 * SELECTED_INIT_ROTATION);
                mSelectorImage.setSelected(true);
                mSelectorImage.requestLayout();
                break;
            default:
                break;
        }
    }
    
    /**
     * 是否能够进行移动操作。
     * 
     * @param deltaX x上的移动距离的差值
     * @param deltaY y的移动距离的差值
     * @return 处理结果
     */
    private boolean isCanMove(int deltaX, int deltaY)
    {
        // The distance must exceed TOUCH_SLOP strictly: dx 6 and dy 8 give exactly 10, which is
        // not a move. The last point is only updated after a real move, so small steps add up
        // until they pass the slop.
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY) > TOUCH_SLOP;
    }
    
    /***
     * 在点击状态下，按钮所做出的动作调整。
     * 
     * @param v 对应的view
     */
    private void clickButtonAction(View v)
    {
        // Runs the action for the view picked at touch-down. Tool icons other than full screen
        // clear the selector first. Quality-level labels call changeQuality and leave the quality
        // ring open.
        switch (v.getId())
        {
        // 全屏按钮
            case R.id.id_disc_fullscreen:
                mMainActivity.clickScreenButton();
                break;
            case R.id.id_disc_camera:
                cancelSelectorImageStatus();
                WindowStruct structCamera = mWindowControl.getSelectedWindow();
                // A snapshot is requested only while the selected window is playing.
                if (null != structCamera && structCamera.getRealPlay().isPlaying())
                {
                    mWindowControl.requestShotPic();
                }
                break;
            case R.id.id_disc_record:
                cancelSelectorImageStatus();
                mWindowControl.recordButtonAction();
                break;
            case R.id.id_disc_twowaytalk:
                cancelSelectorImageStatus();
                // Talk opens only when a channel is known and the window is playing; closing needs
                // neither.
                if (mWindowControl.getSelectedWindow().isVoiceTalking())
                {
                    mWindowControl.requestCloseTwoWayTalk();
                }
                else
                {
                    WindowStruct structTwoWayTalk = mWindowControl.getSelectedWindow();
                    if (null != structTwoWayTalk)
                    {
                        ChannelInfo4500 channelInfo = (ChannelInfo4500)structTwoWayTalk.getCurrentChannelInfo();
                        if (null != channelInfo && structTwoWayTalk.getRealPlay().isPlaying())
                        {
                            mWindowControl.requestOpenTwoWayTalk(channelInfo, mWindowControl.getSelectedWindow());
                        }
                    }
                }
                break;
            case R.id.live_quality_imageview:
                cancelSelectorImageStatus();
                // Zoom is cancelled before the quality ring opens, and the ring opens only while
                // playing; otherwise the tap just clears the highlight.
                mMainActivity.cancleZoomStatus(FinalInfo.FRAME_LIVE);
                if (mWindowControl.getSelectedWindow().getRealPlay().isPlaying())
                {
                    showQualityButtons(true);
                }
                break;
            case R.id.stop_play_imageview:
                cancelSelectorImageStatus();
                // Leaves full screen before closing every live window.
                mMainActivity.clickScreenButton();
                mWindowControl.closeAllLive();
                break;
            case R.id.liveview_disc_sound_imageview:
                cancelSelectorImageStatus();
                // Sound toggles only for a playing channel whose type is not CHANNEL_TYPE_ZERO.
                // The window's sound flag is flipped after the request, so the next tap takes the
                // other branch.
                if (mWindowControl.getSelectedWindow().getRealPlay().isPlaying()
                        && mWindowControl.getSelectedWindow()
                                .getCurrentChannelInfo()
                                .getChannelType() != FinalInfo.CHANNEL_TYPE_ZERO)
                {
                    if (mWindowControl.getSelectedWindow().getRealPlay().isSoundOn())
                    {
                        mWindowControl.requestStopAllLiveSound();
                        mWindowControl.getSelectedWindow().getRealPlay().setSoundOn(false);
                    }
                    else
                    {
                        mWindowControl.requestOpenSelectedWindowSound();
                        mWindowControl.getSelectedWindow().getRealPlay().setSoundOn(true);
                    }
                }
                break;
            case R.id.liveview_disc_alarm_imageview:
                cancelSelectorImageStatus();
                mMainActivity.alarmButtonAction(v, true);
                break;
            case R.id.liveview_disc_enlargement_imageview:
                cancelSelectorImageStatus();
                mMainActivity.clickZoomButton(FinalInfo.FRAME_LIVE);
                break;
            
            // 流畅
            case R.id.quality_fluent_disc_imageview:
                // These level numbers match showSelectedImage: 0 clear, 1 balance, 2 fluent, 3
                // custom.
                mMainActivity.changeQuality(2);
                break;
            case R.id.quality_clear_disc_imageview:
                mMainActivity.changeQuality(0);
                break;
            case R.id.quality_balance_disc_imageview:
                mMainActivity.changeQuality(1);
                break;
            
            // 自定义码流按钮
            case R.id.quality_custom_disc_imageview:
                mMainActivity.changeQuality(3);
                break;
            case R.id.cancle_quality_disc:
                cancleQualityStatus();
                break;
            default:
                break;
        }
    }
    
    /**
     * Public way to leave the quality ring: showQualityButtons(false) clears the flag, restores
     * the tool ring and unselects the selector.
     */
    public void cancleQualityStatus()
    {
        showQualityButtons(false);
        mSelectorImage.setSelected(false);
    }
    
    /***
     * 寻找指定的按钮，并使其更改为按下状态。
     * 
     * @param event touch事件
     * @return 点击的对象
     */
    private View findButton(MotionEvent event)
    {
        // Hit-tests in raw screen coordinates. On the tool ring the central full-screen icon is
        // tested by rectangle and every other point by its angle around that icon's center; on the
        // quality ring each child is tested by rectangle. Returns null when neither face is shown,
        // or the touch is outside the ring, between sectors or on a disabled icon. A ring hit also
        // rotates and lights the selector.
        View selectedView = null;
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        int[] midLocation = new int[2];
        mFullScreenImage.getLocationOnScreen(midLocation);
        if (mToolFrame.isShown())
        {
            if (x > midLocation[0] && x < (midLocation[0] + mFullScreenImage.getWidth()) && y > midLocation[1]
                    && y < (midLocation[1] + mFullScreenImage.getHeight()))
            {
                selectedView = mFullScreenImage;
            }
            else
            {
                // Ring hits must lie within 0.75 of the dial's half width from the hub center; a
                // width of 400 allows up to 150 pixels.
                int centerX = midLocation[0] + mFullScreenImage.getWidth() / 2;
                int centerY = midLocation[1] + mFullScreenImage.getHeight() / 2;
                
                // 直线距离
                double spaceLong = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
                if (spaceLong < mComponentWidth / 2 * 0.75)
                {
                    // asin of |dy| over the distance gives 0 to 90 degrees. The branches below
                    // turn it into an angle measured clockwise on screen from straight left: left
                    // 0, up 90, right 180, down 270. Up-left touches keep the raw value.
                    double spaceY = Math.abs(y - centerY);
                    double angleRadians = Math.asin(spaceY / spaceLong);
                    
                    // x大于centerX，y大于centerY，在第一象限
                    if (x > centerX && y >= centerY)
                    {
                        angleRadians = angleRadians + Math.PI;
                    }
                    
                    // y大于centerY，在第二象限
                    else if (x <= centerX && y > centerY)
                    {
                        angleRadians = 2 * Math.PI - angleRadians;
                    }
                    
                    // 在第四象限
                    else if (x >= centerX && y < centerY)
                    {
                        angleRadians = Math.PI - angleRadians;
                    }
                    int arc = (int)(angleRadians * 180 / Math.PI);
                    CustomLog.printLogI(TAG, "LiveViewDiscControl arc : " + arc);
                    // Angles from 340 up wrap to -20..0, so touches just below straight left still
                    // reach sector 0.
                    if (arc >= 340)
                    {
                        arc -= 360;
                    }
                    int index = -1;
                    // Sector i is centered on i * 45 degrees and accepts angles strictly within 20
                    // of that center, which leaves 5-degree dead gaps. For example, 350 becomes
                    // -10 and gives index 0, 100 gives index 2, and 22 matches nothing and leaves
                    // index -1.
                    for (int i = 0; i < SPLIT_NUM; i++)
                    {
                        if (arc > (i * UNIT_ARC - LIVE_BUTTON_SPACE_ARC) && arc < (i * UNIT_ARC + LIVE_BUTTON_SPACE_ARC))
                        {
                            index = i;
                            break;
                        }
                    }
                    CustomLog.printLogI(TAG, "LiveViewDiscControl index : " + index);
                    // Each selector rotation is the sector center minus 90, so -90 points left at
                    // the camera and 0 points up at sound. The sound, talk, quality and alarm
                    // sectors are ignored while those icons are disabled.
                    switch (index)
                    {
                        case 0:
                            showSelectorImage(-SELECTED_INIT_ROTATION);
                            selectedView = mCameraImage;
                            break;
                        case 1:
                            showSelectorImage(-UNIT_ARC);
                            selectedView = mRecordImage;
                            break;
                        case 2:
                            if (mSoundImage.isEnabled())
                            {
                                showSelectorImage(0);
                                selectedView = mSoundImage;
                            }
                            break;
                        case 3:
                            if (mTwoWayTalkImage.isEnabled())
                            {
                                showSelectorImage(UNIT_ARC);
                                selectedView = mTwoWayTalkImage;
                            }
                            break;
                        case 4:
                            if (mQualityImage.isEnabled())
                            {
                                showSelectorImage(UNIT_ARC * 2);
                                selectedView = mQualityImage;
                            }
                            break;
                        case 5:
                            if (mAlarmImage.isEnabled())
                            {
                                showSelectorImage(UNIT_ARC * 3);
                                selectedView = mAlarmImage;
                            }
                            break;
                        case 6:
                            showSelectorImage(UNIT_ARC * 4);
                            selectedView = mEnlargementImage;
                            break;
                        case 7:
                            showSelectorImage(UNIT_ARC * 5);
                            selectedView = mStopPlayImage;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        else if (mQualityFrame.isShown())
        {
            // The first child whose bounds contain the touch decides: it is returned if enabled;
            // otherwise the loop stops.
            for (View child : mQualityControlChildList)
            {
                selectedView = child;
                int[] location = new int[2];
                child.getLocationInWindow(location);
                if (x > location[0] && x < (location[0] + child.getWidth()) && y > location[1]
                        && y < (location[1] + child.getHeight()))
                {
                    if (selectedView.isEnabled())
                    {
                        return selectedView;
                    }
                    break;
                }
            }
            // Reached when no child contains the touch or the hit child is disabled.
            selectedView = null;
        }
        
        return selectedView;
    }
    
    /**
     * 显示选择框。
     * 
     * @param rotation 选择框转换角度
     */
    private void showSelectorImage(float rotation)
    {
        mSelectorImage.setRotation(rotation);
        mSelectorImage.setSelected(true);
        mSelectorImage.requestLayout();
    }
    
    /**
     * 取消选择框选中状态。
     */
    private void cancelSelectorImageStatus()
    {
        mSelectorImage.setSelected(false);
        mSelectorImage.requestLayout();
    }
    
    /**
     * 旋控器触摸事件。
     */
    private class LiveViewDiscOnTouchListener implements View.OnTouchListener
    {
        /**
         * Always returns true, so the dial consumes the whole gesture; release decides between tap
         * and drag from mClickMode.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            /**
             * 只要点中旋控器区域，表示应该更新其显示时间。
             */
            mMainActivity.setLiveDiscVisible();
            
            // 触摸操作
            int action = event.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    // Touch-down resets the gesture, turning click mode on and the long-press
                    // cancel off. The button is chosen here, so the release runs it even if the
                    // finger moved within the slop.
                    mLastX = (int)event.getRawX();
                    mLastY = (int)event.getRawY();
                    mClickMode = true;
                    mIsCancelLongTouch = false;
                    ++mTouchCount;
                    mClickImageButton = findButton(event);
                    // Pairs with the decrement in LongPressRunnable through mTouchCount.
                    mComponentContent.postDelayed(new LongPressRunnable(), LONG_CLICK_TIME);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the last point that actually moved the dial, or
                    // from the touch-down point.
                    int dx = (int)event.getRawX() - mLastX;
                    int dy = (int)event.getRawY() - mLastY;
                    int mTouchTop, mTouchLeft, mTouchRight, mTouchBottom;
                    mTouchLeft = view.getLeft() + dx;
                    mTouchTop = view.getTop() + dy;
                    mTouchRight = view.getRight() + dx;
                    mTouchBottom = view.getBottom() + dy;
                    // Clamps the shifted bounds to the screen widened by mOffSpace on each side,
                    // keeping the size. With a 1920-pixel screen, a 300-wide dial at left 1650 and
                    // dx 50, right 2000 is cut to 1920 and left becomes 1620.
                    if (mTouchLeft < -mOffSpace)
                    {
                        mTouchLeft = -mOffSpace;
                        mTouchRight = mTouchLeft + view.getWidth();
                    }
                    if (mTouchRight > mScreenWidth + mOffSpace)
                    {
                        mTouchRight = mScreenWidth + mOffSpace;
                        mTouchLeft = mTouchRight - view.getWidth();
                    }
                    if (mTouchTop < -mOffSpace)
                    {
                        mTouchTop = -mOffSpace;
                        mTouchBottom = mTouchTop + view.getHeight();
                    }
                    if (mTouchBottom > mScreenHeight + mOffSpace)
                    {
                        mTouchBottom = mScreenHeight + mOffSpace;
                        mTouchTop = mTouchBottom - view.getHeight();
                    }
                    if (isCanMove(dx, dy))
                    {
                        // As in LongPressRunnable, the quality ring keeps its level highlight.
                        if (!mQualityFrame.isShown())
                        {
                            cancelSelectorImageStatus();
                        }
                        mIsCancelLongTouch = true;
                        // The first real move both expands the dial and leaves click mode, so the
                        // release shrinks it instead of clicking.
                        if (mClickMode)
                        {
                            mClickMode = false;
                            expandControl(true);
                        }
                        // The clamped left and top become the dial's new margins.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        params.leftMargin = mTouchLeft;
                        params.topMargin = mTouchTop;
                        view.setLayoutParams(params);
                        view.requestLayout();
                        mLastX = (int)event.getRawX();
                        mLastY = (int)event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel end the gesture alike; setting the cancel flag stops any
                    // pending long-press check from acting.
                    mIsCancelLongTouch = true;
                    if (!mClickMode)
                    {
                        expandControl(false);
                    }
                    else
                    {
                        // This is the view found at touch-down; it is null when the touch missed
                        // every icon.
                        if (null != mClickImageButton)
                        {
                            clickButtonAction(mClickImageButton);
                            mClickImageButton.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
    
    /**
     * Grows or shrinks the content container by mDiscZoomInSize in both dimensions, and the dial's
     * expanded flag makes repeated calls harmless. With a size of 60, a 300x300 container becomes
     * 360x360 only once, even if a long press and a move both ask, and returns to 300x300 on
     * release.
     */
    private synchronized void expandControl(boolean is)
    {
        if (is && !mLiveViewDisc.isExpanded())
        {
            FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams)mComponentContent.getLayoutParams();
            tempParams.width += mDiscZoomInSize;
            tempParams.height += mDiscZoomInSize;
            mComponentContent.setLayoutParams(tempParams);
            mComponentContent.requestLayout();
            mLiveViewDisc.setIsExpanded(true);
        }
        else if (!is && mLiveViewDisc.isExpanded())
        {
            FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams)mComponentContent.getLayoutParams();
            tempParams.width -= mDiscZoomInSize;
            tempParams.height -= mDiscZoomInSize;
            mComponentContent.setLayoutParams(tempParams);
            mComponentContent.requestLayout();
            mLiveViewDisc.setIsExpanded(false);
        }
    }
    
    /**
     * This flag is read by show() to decide whether to reopen the quality ring.
     */
    private void setQualityButtonShow(boolean isShow)
    {
        this.mIsQualityButtonShow = isShow;
    }
    
    public boolean isQualityButtonShow()
    {
        return mIsQualityButtonShow;
    }
    
    /**
     * Only RECORD is mirrored; other actions are ignored.
     */
    public void setActionImageButtonSelected(BasePlay.ACTION_ENUM action, boolean selected)
    {
        switch (action)
        {
            case RECORD:
                mRecordImage.setSelected(selected);
                break;
            default:
                break;
        }
    }
    
    /**
     * findButton checks the enabled states set here for quality, alarm, talk and sound before
     * accepting those sectors; other actions are ignored.
     */
    public void setActionImageButtonEnable(BasePlay.ACTION_ENUM action, boolean enabled)
    {
        switch (action)
        {
            case QUALITY:
                mQualityImage.setEnabled(enabled);
                break;
            case ALARM:
                mAlarmImage.setEnabled(enabled);
                break;
            case VOICE_TALK:
                mTwoWayTalkImage.setEnabled(enabled);
                break;
            case SOUND:
                mSoundImage.setEnabled(enabled);
                break;
            default:
                break;
        }
    }
}
