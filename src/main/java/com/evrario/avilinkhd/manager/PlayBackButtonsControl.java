/*
 * Binds the eight image buttons of the playback toolbar under the video area and routes their
 * clicks to a WindowControl or to the MainActivity. The constructor looks up the views and
 * installs every click handler at once. The handlers read mWindowControl only when clicked, so
 * setWindowControl must run before the first click. The handlers do not change button highlight
 * themselves; callers push state back through setPauseStatus, setSoundStatus, setZoomStatusOpen
 * and setActionImageButtonSelected. The zoom button is the one whose click goes to registered
 * OnButtonClickListener objects instead of WindowControl.
 */
package com.evrario.avilinkhd.manager;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.baseplay.BasePlay;
import com.evrario.avilinkhd.mode.WindowStruct;

import java.util.ArrayList;

public class PlayBackButtonsControl {
    private ImageView mStopAllFrame, mFoldFrame, mFullScreenFrame, mCaptureFrame, mRecordFrame, mPauseFrame, mSoundFrame,
            mZoomFrame;
    private RelativeLayout mPlayBackToolbarContainer;
    private WindowControl mWindowControl;
    private MainActivity mMainActivity;


    public PlayBackButtonsControl(MainActivity mainActivity){
        this.mMainActivity = mainActivity;
        findViews();
    }

    private void findViews(){
        // Every button is looked up inside this container, so it has to be present in the
        // activity's current layout before construction, since findViews runs from the
        // constructor.
        this.mPlayBackToolbarContainer = (RelativeLayout) this.mMainActivity.findViewById(R.id.playback_under_toolbar);

        this.mFoldFrame = (ImageView) this.mPlayBackToolbarContainer.findViewById(R.id.playback_fold_imageview);
        this.mFullScreenFrame = (ImageView) this.mPlayBackToolbarContainer.findViewById(R.id.playback_fullscreen_imageview);
        this.mSoundFrame = (ImageView) this.mPlayBackToolbarContainer.findViewById(R.id.playback_sound_imageview);
        this.mCaptureFrame = (ImageView) this.mPlayBackToolbarContainer.findViewById(R.id.playback_camera_imageview);
        this.mRecordFrame = (ImageView) this.mPlayBackToolbarContainer.findViewById(R.id.playback_record_imageview);
        this.mPauseFrame = (ImageView) this.mPlayBackToolbarContainer.findViewById(R.id.playback_pause_imageview);
        this.mStopAllFrame = (ImageView) this.mPlayBackToolbarContainer.findViewById(R.id.playback_stop_imageview);
        this.mZoomFrame = (ImageView) this.mPlayBackToolbarContainer.findViewById(R.id.playback_underbar_zoom_imageview);

        // The handlers read the mWindowControl field when clicked rather than capturing its value
        // here, which is why setting it after construction still takes effect.
        setViewListener();
    }


    public void setPauseStatus(boolean isPlayPause) {
        this.mPauseFrame.setSelected(isPlayPause);
    }

    public void setSoundStatus(boolean isSoundOn) {
        this.mSoundFrame.setSelected(isSoundOn);
    }

    /**
     * A shown channel bar gets the fold drawable and a hidden one the unfold drawable, the same
     * mapping the fold button's own handler applies after toggling.
     */
    public void upDateFoldFrameBG(boolean isChannelBarShow){
        if(!isChannelBarShow){
            this.mFoldFrame.setBackgroundResource(R.drawable.liveview_unfold_list_selector);
        }else{
            this.mFoldFrame.setBackgroundResource(R.drawable.liveview_fold_list_selector);
        }
    }

    private void setViewListener(){
        this.mStopAllFrame.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {
                mWindowControl.closeAllPlayBack();
            }
        });


        this.mSoundFrame.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                 // Sound toggles only while the selected window's playback is playing. Turning it
                 // off stops sound for the selected window and clears the flag unconditionally;
                 // turning it on sets the flag only when requestSwitchPlayBackSound reports
                 // success, so a refused switch leaves sound marked off.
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
            }
        });


        this.mFoldFrame.setOnClickListener(new android.view.View.OnClickListener()  {

            @Override
            public void onClick(android.view.View arg0) {
                // The visibility is read back after toggling rather than reusing the negated
                // value, so the stored fold status and the drawable follow whatever state the
                // activity actually ended in.
                mMainActivity.foldPlayBackChannelIndex(!mMainActivity.isPlayBackChannelIndexShow());
                mMainActivity.setPlayBackScreenFoldStatus(mMainActivity.isPlayBackChannelIndexShow());
                if (mMainActivity.isPlayBackChannelIndexShow()) {
                    mFoldFrame.setBackgroundResource(R.drawable.liveview_fold_list_selector);
                } else {
                    mFoldFrame.setBackgroundResource(R.drawable.liveview_unfold_list_selector);
                }
            }
        });


        this.mFullScreenFrame.setOnClickListener(new android.view.View.OnClickListener(){

            @Override
            public void onClick(android.view.View arg0) {
                // With a playing-window count of 0 the click has no effect.
                if (mWindowControl.getPlayingWindowCount() > 0) {
                    mMainActivity.clickScreenButton();
                }
            }

        });

        this.mCaptureFrame.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {
                WindowStruct selectedWindow = mWindowControl.getSelectedWindow();
                // Capture, like pause below, needs a selected window whose status is PLAYING; a
                // null selection or any other status makes the click a no-op.
                if (selectedWindow != null && selectedWindow.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    mWindowControl.requestShotPic();
                }
            }
        });

        this.mRecordFrame.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {
                mWindowControl.recordButtonAction();
            }
        });

        this.mPauseFrame.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                WindowStruct windowStruct = mWindowControl.getSelectedWindow();
                if (windowStruct != null && windowStruct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    mWindowControl.requestSwitchPlayBackPauseResume();
                }
            }
        });


        this.mZoomFrame.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 底部按钮放大时不改变状态
                for(OnButtonClickListener listener : mListenerList){
                    // Each registered listener receives the zoom view, in registration order; with
                    // none registered the click does nothing.
                    listener.onButtonClick(mZoomFrame);
                }
            }
        });


    }


    public void setWindowControl(WindowControl windowControl) {
        this.mWindowControl = windowControl;
    }


    public void setZoomStatusOpen(boolean b) {
        this.mZoomFrame.setSelected(b);
    }

    /**
     * Listeners are only appended, never removed or de-duplicated, so registering the same
     * listener twice makes it fire twice per zoom click.
     */
    private final ArrayList<OnButtonClickListener> mListenerList = new ArrayList<OnButtonClickListener>();

    public interface OnButtonClickListener{
        public void onButtonClick(android.view.View view);
    }

    /**
     * Despite the setter name, this adds to the list rather than replacing earlier listeners.
     */
    public void setButtonClickListener(final OnButtonClickListener listener){
        this.mListenerList.add(listener);
    }

    public void setActionImageButtonSelected(BasePlay.ACTION_ENUM action, boolean bool) {
        // Only RECORD is reflected on a button; every other action falls to default and is
        // ignored.
        switch (action) {
            case RECORD:
                this.mRecordFrame.setSelected(bool);
                break;

            default:
                break;
        }
    }
}
