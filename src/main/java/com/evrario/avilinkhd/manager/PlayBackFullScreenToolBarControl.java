/*
 * Drives the draggable full-screen playback toolbar. One touch listener on the toolbar container
 * receives every gesture, hit-tests the touch point against six child buttons and performs the
 * matching action on release, instead of each button having its own click listener. Holding for
 * LONG_CLICK_TIME milliseconds or dragging past TOUCH_SLOP leaves click mode and enlarges the
 * toolbar content, which is shrunk back to its saved size on release. mClickMode,
 * isCancelLongTouch and mTouchCount are shared between the touch listener and the delayed
 * LongPressRunnable, both posted to or called on the UI thread. Button actions go through
 * WindowControl, so setWindowControl must be called before the first tap.
 */
package com.evrario.avilinkhd.manager;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.app.CustomApplication;
import com.evrario.avilinkhd.baseplay.BasePlay;
import com.evrario.avilinkhd.component.PlayBackFullScreenToolBar;
import com.evrario.avilinkhd.mode.WindowStruct;
import com.evrario.avilinkhd.util.FinalInfo;

import java.util.ArrayList;

public class PlayBackFullScreenToolBarControl {
    /**
     * Extra width in pixels added to both the toolbar content and its time bar while enlarged.
     */
    public static final int PRESSED_WIDTH = 40;
    /**
     * The toolbar starts with its top margin this far above the screen height: on a
     * 1080-pixel-high screen the top margin is 920.
     */
    private static final int TOP_MARGIN_SPACE = 80 * 2;
    private ImageView mPauseImage, mCaptureImage, mRecordImage, mArrawImage, mSoundImage, mZoomFrame;


    private int mLastX;
    private int mLastY;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Counts delayed long-press checks still pending; each ACTION_DOWN adds one and each
     * LongPressRunnable removes one, so only the check belonging to the latest press can expand.
     */
    private int mTouchCount = 0;
    private static final int TOUCH_SLOP = 10;
    private static final int LONG_CLICK_TIME = 500;
    /**
     * Set on release, cancel or drag, so a long-press check that fires afterwards does not expand.
     */
    private boolean isCancelLongTouch = false;
    /**
     * True while the current gesture still counts as a tap; cleared once the toolbar is enlarged
     * by long press or drag, which makes the release shrink it instead of clicking a button.
     */
    private boolean mClickMode = true;

    private LinearLayout mPlayBackFullScreenToolbarContent;
    private View mClickImageButton;
    private WindowControl mWindowControl;
    private PlayBackFullScreenToolBar playbackFullScreenToolbar;
    private PlayBackToolBarOnTouchListener mToolBarOnTouchListener;
    private LinearLayout mPlayBackFullTimeBar;
    private ArrayList<View> mControlChildList = new ArrayList<View>();
    /**
     * Allowed overshoot past the screen edges while dragging; at 0 the toolbar stays fully on
     * screen.
     */
    private int mOffSpace = 0;
    private MainActivity mMainActivity;

    public PlayBackFullScreenToolBarControl(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;

        // Screen size is read before findViewAndSetListener because the initial top margin and the
        // drag limits depend on it.
        mScreenWidth = ((CustomApplication) mainActivity.getApplicationContext()).getScreenWidth();
        mScreenHeight = ((CustomApplication) mainActivity.getApplicationContext()).getScreenHeight();
        findViewAndSetListener();
    }

    public void setWindowControl(WindowControl windowControl) {
        this.mWindowControl = windowControl;
    }


    public void setPauseStatus(boolean paused) {
        mPauseImage.setSelected(paused);
    }

    public void setSoundStatus(boolean soundon) {
        mSoundImage.setSelected(soundon);
    }


    public void setZoomStatusOpen(boolean b) {
        this.mZoomFrame.setSelected(b);
    }

    public boolean isZoom() {
        return mZoomFrame.isSelected();
    }

    /**
     * find view and set OnTouchListerner
     */
    private void findViewAndSetListener() {
        // Cleared so each button appears once; the order added below is the order findButton tests
        // them in.
        mControlChildList.clear();
        mToolBarOnTouchListener = new PlayBackToolBarOnTouchListener();

        playbackFullScreenToolbar = (PlayBackFullScreenToolBar) mMainActivity.findViewById(R.id.playback_fullscreen_toolbar);
        // Only the toolbar gets a listener; which button was pressed is worked out from the touch
        // position in findButton.
        playbackFullScreenToolbar.setOnTouchListener(mToolBarOnTouchListener);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playbackFullScreenToolbar.getLayoutParams();
        param.topMargin = mScreenHeight - TOP_MARGIN_SPACE;
        playbackFullScreenToolbar.setLayoutParams(param);

        mPauseImage = (ImageView) mMainActivity.findViewById(R.id.playback_fullscreen_pause_frame);
        mCaptureImage = (ImageView) mMainActivity.findViewById(R.id.playback_fullscreen_capture_frame);
        mRecordImage = (ImageView) mMainActivity.findViewById(R.id.playback_fullscreen_record_frame);
        mSoundImage = (ImageView) mMainActivity.findViewById(R.id.playback_fullscreen_toolbar_soundframe);
        mArrawImage = (ImageView) mMainActivity.findViewById(R.id.playback_fullscreen_arrow_frame);
        mZoomFrame = (ImageView) mMainActivity.findViewById(R.id.playback_fullscreen_toolbar_enlargement_imageview);

        mControlChildList.add(mPauseImage);
        mControlChildList.add(mCaptureImage);
        mControlChildList.add(mRecordImage);
        mControlChildList.add(mSoundImage);
        mControlChildList.add(mArrawImage);
        mControlChildList.add(mZoomFrame);

        mPlayBackFullScreenToolbarContent = (LinearLayout) playbackFullScreenToolbar.findViewById(R.id.playback_fullscreen_playbar);
        mPlayBackFullTimeBar = (LinearLayout) playbackFullScreenToolbar.findViewById(R.id.playback_fullscreen_progressbar);
    }

    /**
     * 点击按钮后的动作
     *
     * @param child 按钮
     */
    private void clickButtonAction(View child) {
        // Ids not listed do nothing; capture and pause additionally need a selected window in
        // PLAYING status.
        switch (child.getId()) {
            case R.id.playback_fullscreen_arrow_frame:
                mMainActivity.clickScreenButton();
                break;
            case R.id.playback_fullscreen_capture_frame:
                WindowStruct s1 = mWindowControl.getSelectedWindow();
                if (s1 != null && s1.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    mWindowControl.requestShotPic();
                }
                break;
            case R.id.playback_fullscreen_pause_frame:
                WindowStruct s2 = mWindowControl.getSelectedWindow();
                if (s2 != null && s2.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    mWindowControl.requestSwitchPlayBackPauseResume();
                }
                break;
            case R.id.playback_fullscreen_record_frame:
                mWindowControl.recordButtonAction();
                break;

            case R.id.playback_fullscreen_toolbar_enlargement_imageview:
                mMainActivity.clickZoomButton(FinalInfo.FRAME_PLAYBACK);
                break;

            case R.id.playback_fullscreen_toolbar_soundframe:
                // Nothing happens unless the selected playback is playing; off stops sound for the
                // selected window and clears the flag, on sets the flag only if
                // requestSwitchPlayBackSound succeeds.
                if (mWindowControl.getSelectedWindow().getPlayBack().isPlaying()) {
                    if (mWindowControl.getSelectedWindow().getPlayBack().isSoundOn()) {
                        mWindowControl.requestStopAllPlayBackSound(mWindowControl.getSelectedWindow());
                        mWindowControl.getSelectedWindow().getPlayBack().setSoundOn(false);
                    } else {
                        if (mWindowControl.requestSwitchPlayBackSound()) {
                            mWindowControl.getSelectedWindow().getPlayBack().setSoundOn(true);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sizes and paddings saved by expandControl(true) and restored by expandControl(false); they
     * stay 0 until the first enlargement.
     */
    private int mOldWidth = 0, mOldHeight = 0, mLeftPadding = 0, mRightPadding = 0, mOldTopPadding = 0, mOldBottomPadding = 0, mOldTimeBarWidth = 0;

    /**
     * 一键大展
     *
     * @param expand 是否展开控制盒
     */
    private void expandControl(boolean expand) {
        // Enlarging records the measured sizes first, then grows width by PRESSED_WIDTH, height by
        // 2 and top and bottom padding by 1 each: a 300 by 60 content becomes 340 by 62, and a
        // 200-wide time bar becomes 240.
        if (expand) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayBackFullScreenToolbarContent.getLayoutParams();
            final LinearLayout.LayoutParams timeBarParams = (LinearLayout.LayoutParams) mPlayBackFullTimeBar.getLayoutParams();

            mOldWidth = mPlayBackFullScreenToolbarContent.getMeasuredWidth();
            mOldHeight = mPlayBackFullScreenToolbarContent.getMeasuredHeight();

            params.width = mOldWidth + PRESSED_WIDTH;
            params.height = mOldHeight + 2;

            mOldTopPadding = mPlayBackFullScreenToolbarContent.getPaddingTop();
            mOldBottomPadding = mPlayBackFullScreenToolbarContent.getPaddingBottom();
            mLeftPadding = mPlayBackFullScreenToolbarContent.getPaddingLeft();
            mRightPadding = mPlayBackFullScreenToolbarContent.getPaddingRight();

            mPlayBackFullScreenToolbarContent.setPadding(mLeftPadding, mOldTopPadding + 1, mRightPadding, mOldBottomPadding + 1);
            mPlayBackFullScreenToolbarContent.setLayoutParams(params);

            mOldTimeBarWidth = mPlayBackFullTimeBar.getMeasuredWidth();
            timeBarParams.width = mOldTimeBarWidth + PRESSED_WIDTH;
            mPlayBackFullTimeBar.setLayoutParams(timeBarParams);
        } else {
            // Shrinking writes back the saved values as they are, so it relies on an earlier
            // enlargement having filled them.
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayBackFullScreenToolbarContent.getLayoutParams();
            final LinearLayout.LayoutParams timeBarParams = (LinearLayout.LayoutParams) mPlayBackFullTimeBar.getLayoutParams();

            params.width = mOldWidth;
            params.height = mOldHeight;
            mPlayBackFullScreenToolbarContent.setPadding(mLeftPadding, mOldTopPadding, mRightPadding, mOldBottomPadding);
            mPlayBackFullScreenToolbarContent.setLayoutParams(params);

            timeBarParams.width = mOldTimeBarWidth;
            mPlayBackFullTimeBar.setLayoutParams(timeBarParams);

        }
    }

    /**
     * 根据按钮位置找出按钮
     *
     * @param event 点击动作
     * @return 点击哪个按钮
     */
    private View findButton(MotionEvent event) {
        // Raw touch coordinates are compared with each button's location in the window; edges are
        // exclusive, so a point exactly on a border matches nothing, and the first match in list
        // order wins.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int[] location;

        for (View view : mControlChildList) {
            location = new int[2];
            view.getLocationInWindow(location);
            if (x > location[0] && x < location[0] + view.getWidth() && y > location[1] && y < location[1] + view.getHeight()) {
                return view;
            }
        }

        // No button under the point, so the release performs no action.
        return null;
    }

    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            // only the last pending press may expand the toolbar
            mTouchCount--;
            // With two quick presses the first check decrements 2 to 1 and does nothing; only the
            // second, reaching 0, may expand, and only if that press is still held and the toolbar
            // is not already enlarged.
            if (mTouchCount <= 0 && !isCancelLongTouch && mClickMode) {
                // Cleared now, before the posted expansion runs, so a drag arriving in between
                // does not enlarge a second time.
                mClickMode = false;
                mPlayBackFullScreenToolbarContent.post(new Runnable() {
                    @Override
                    public void run() {
                        expandControl(true);
                    }
                });
            }
        }
    }

    /**
     * 判断手指是否滑过了一定的距离
     *
     * @param dx 横向距离
     * @param dy 纵向距离
     * @return 两方向距离的平方根大于10
     */
    private boolean isCanMove(int dx, int dy) {
        // Euclidean distance against TOUCH_SLOP: dx 6, dy 8 gives exactly 10 and does not move; dx
        // 7, dy 8 gives about 10.6 and does.
        return Math.sqrt(dx * dx + dy * dy) > TOUCH_SLOP;
    }

    private class PlayBackToolBarOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch event first keeps the toolbar shown through the activity.
            mMainActivity.setPlayBackFullToolbarVisible();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();

                    // Each press starts as a tap with a fresh long-press check; the button is
                    // found now, so a release within the slop acts on the button under the finger
                    // at press time.
                    mClickMode = true;
                    isCancelLongTouch = false;
                    ++mTouchCount;
                    mClickImageButton = findButton(event);
                    mPlayBackFullScreenToolbarContent.postDelayed(new LongPressRunnable(), LONG_CLICK_TIME);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isCancelLongTouch = true;
                    // After an enlargement the release only restores the size; otherwise it clicks
                    // the button found at ACTION_DOWN and plays the click sound.
                    if (!mClickMode) {
                        expandControl(false);
                    } else if (mClickImageButton != null) {
                        clickButtonAction(mClickImageButton);
                        mClickImageButton.playSoundEffect(SoundEffectConstants.CLICK);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - mLastX;
                    int dy = (int) event.getRawY() - mLastY;

                    int mTouchLeft = v.getLeft() + dx;
                    int mTouchTop = v.getTop() + dy;
                    int mTouchRight = v.getRight() + dx;
                    int mTouchBottom = v.getBottom() + dy;


                    // The four clamps keep the view's size while limiting it to the screen plus
                    // mOffSpace: a 400-wide toolbar on a 1920-wide screen dragged to left 1600
                    // gets right 2000, clamped to 1920 with left 1520.
                    if (mTouchLeft < -mOffSpace) {
                        mTouchLeft = -mOffSpace;
                        mTouchRight = mTouchLeft + v.getWidth();
                    }

                    if (mTouchRight > mScreenWidth + mOffSpace) {
                        mTouchRight = mScreenWidth + mOffSpace;
                        mTouchLeft = mTouchRight - v.getWidth();
                    }

                    if (mTouchTop < -mOffSpace) {
                        mTouchTop = -mOffSpace;
                        mTouchBottom = mTouchTop + v.getHeight();
                    }

                    if (mTouchBottom > mScreenHeight + mOffSpace) {
                        mTouchBottom = mScreenHeight + mOffSpace;
                        mTouchTop = mTouchBottom - v.getHeight();
                    }

                    // The first move past the slop cancels the long press and enlarges the toolbar
                    // if still in click mode; the clamped bounds are then applied as margins.
                    if (isCanMove(dx, dy)) {
                        isCancelLongTouch = true;
                        if (mClickMode) {
                            mClickMode = false;
                            expandControl(true);
                        }

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        layoutParams.leftMargin = mTouchLeft;
                        layoutParams.topMargin = mTouchTop;

                        v.setLayoutParams(layoutParams);
                        v.requestLayout();

                        // The reference point advances only when a move was applied, so movements
                        // under the slop accumulate until they exceed it.
                        mLastX = (int) event.getRawX();
                        mLastY = (int) event.getRawY();
                    }
                    break;
            }
            playbackFullScreenToolbar.requestLayout();

            // Consuming every event keeps the following MOVE and UP events coming to this
            // listener.
            return true;
        }
    }

    public void setActionImageButtonSelected(BasePlay.ACTION_ENUM action, boolean bool) {
        // Only RECORD updates a button; other actions are ignored.
        switch (action) {
            case RECORD:
                mRecordImage.setSelected(bool);
                break;

            default:
                break;
        }
    }
}
