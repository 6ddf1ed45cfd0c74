/*
 * Binds the live-view toolbar buttons found in the MainActivity layout and routes their clicks.
 * Some clicks act directly on the WindowControl (capture, record, sound, stop all, two-way talk)
 * or on the activity (favorites, PTZ). Others (fold, full screen, quality, alarm, zoom) are passed
 * to every registered OnButtonClickListener. Setters let the rest of the app mirror play state in
 * each button's selected or enabled state. The activity's layout must already contain the toolbar
 * when the constructor runs, and setWindowControl must be called before the first click that uses
 * the window control.
 */
package com.evrario.avilinkhd.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.baseplay.BasePlay;
import com.evrario.avilinkhd.device.ChannelInfo4500;
import com.evrario.avilinkhd.mode.WindowStruct;

import java.util.ArrayList;

public class LiveButtonsControl {
    private static final String TAG = "LiveButtonsControl";
    /**
     * Listeners are only ever added. Each forwarded click calls them in the order they were
     * registered, and a listener added twice is called twice.
     */
    private final ArrayList<OnButtonClickListener> mListenerList = new ArrayList<>();
    private MainActivity mMainActivity;
    int mChannel;
    int mLoginedId;

    private ImageView mSoundFrame;
    private ImageView mZoomFrame;
    private ImageView mFoldFrame;
    private ImageView mPTZFrame;
    private ImageView mCaptureFrame;
    private ImageView mRecordFrame;
    private ImageView mFavoriteFrame;
    private ImageView mFullScreenFrame;
    private ImageView mStopAllFrame;
    private ImageView mQualityFrame;
    private ImageView mTwoWayTalkFrame;
    private ImageView mAlarmFrame;

    private WindowControl mWindowControl;
    private RelativeLayout mLiveToolbarContainer;

    public LiveButtonsControl(MainActivity activity) {
        mMainActivity = activity;
        mListenerList.clear();
        findView();
    }

    /**
     * Looks up the toolbar container in the activity first, then each button inside that
     * container. If the container id is absent, the first lookup through it throws a
     * NullPointerException. Listeners are attached only after every view field is set, because the
     * click handlers read those fields.
     */
    private void findView() {
        mLiveToolbarContainer = (RelativeLayout) mMainActivity.findViewById(R.id.live_under_toolbar);
        mFoldFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_fold_imageview);
        mCaptureFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_camera_imageview);
        mRecordFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_record_imageview);
        mSoundFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_sound_imageview);
        mPTZFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_ptz_imageview);
        mFavoriteFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_bookmark_imageview);
        mFullScreenFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_fullscreen_imageview);
        mStopAllFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_stop_imageview);
        mQualityFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_quality_imageview);
        mTwoWayTalkFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_twowaytalk_imageview);
        mAlarmFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_alarm_imageview);
        mZoomFrame = (ImageView) mLiveToolbarContainer.findViewById(R.id.liveview_underbar_zoom);

        setViewListener();
    }

    /**
     * Clicks on capture, record, sound, full screen, stop all and two-way talk all dereference
     * this control. It must be set before any of those buttons is tapped.
     */
    public void setWindowControl(WindowControl control) {
        mWindowControl = control;
    }

    public void setSoundStatusOpen(boolean is) {
        mSoundFrame.setSelected(is);
    }

    public void setSoundEnable(boolean enable) {
        mSoundFrame.setEnabled(enable);
    }

    public void setZoomStatusOpen(boolean is) {
        mZoomFrame.setSelected(is);
    }

    public void setTwoWayVoiceOpen(boolean is) {
        mTwoWayTalkFrame.setSelected(is);
    }

    public void setPTZStatus(boolean is) {
        mPTZFrame.setSelected(is);
    }

    /**
     * true shows the fold-list drawable and false shows the unfold drawable. The fold click
     * handler uses the same mapping, based on the activity's channel-index state.
     */
    public void setChannelShow(boolean is) {
        if(is){
            mFoldFrame.setBackgroundResource(R.drawable.liveview_fold_list_selector);
        }else{
            mFoldFrame.setBackgroundResource(R.drawable.liveview_unfold_list_selector);
        }
    }

    private void setViewListener() {

        mFoldFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Listeners run before the icon is chosen, so the icon reflects whatever the
                // activity reports after they have handled the click.
                for (OnButtonClickListener listener : mListenerList) {
                    listener.onButtonClick(mFoldFrame);
                }
                if(mMainActivity.isLiveViewChannelIndexShow()){
                    mFoldFrame.setBackgroundResource(R.drawable.liveview_fold_list_selector);
                }else{
                    mFoldFrame.setBackgroundResource(R.drawable.liveview_unfold_list_selector);
                }
            }
        });

        mFavoriteFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mMainActivity.startFavoriteActivity(v);
            }
        });

        mPTZFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The selected state marks PTZ as open, so this branch closes it. The channel bar
                // is restored to the visibility saved when PTZ was opened. For example, if the bar
                // was visible on open, the saved value is true and the bar is shown again.
                if(mPTZFrame.isSelected()){
                    ScreenStatusControl.OneScreenStatus screen = mMainActivity.getScreenStatusControl().
                            getLiveViewTopScreenStatus();
                    mMainActivity.setLiveScreenIsShowChannelBarStatus(screen.isNeedShowChannelIfHidePTZ());
                    setChannelShow(screen.isShowChannelBar());

                    mMainActivity.setLiveScreenIsShowPTZ(false);
                    mMainActivity.hidePTZ();
                    setPTZStatus(false);
                }else{
                    ScreenStatusControl.OneScreenStatus screen = mMainActivity.getScreenStatusControl().
                            getLiveViewTopScreenStatus();
                    // Saves the channel bar's current visibility before hiding it, so the close
                    // branch can restore it. The save must happen before the visibility is set to
                    // false, or the restore would always hide the bar.
                    mMainActivity.setLiveScreenNeedShowChannelBarWhenHidePTZ(screen.isShowChannelBar());
                    mMainActivity.setLiveScreenIsShowChannelBarStatus(false);

                    mMainActivity.setLiveScreenIsShowPTZ(true);
                    mMainActivity.showPTZ();
                    setChannelShow(screen.isShowChannelBar());
                    setPTZStatus(true);
                }
            }
        });

        mCaptureFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowStruct struct = mWindowControl.getSelectedWindow();
                // A screenshot is requested only when a window is selected and that window's
                // status is PLAYING. Otherwise the tap does nothing.
                if(struct != null && struct.getWindowStatus() == WindowStruct.WindowStatusEnum.PLAYING){
                    mWindowControl.requestShotPic();
                }
            }
        });

        mRecordFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindowControl.recordButtonAction();

            }
        });

        mSoundFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected window is used without a null check, so a window must be selected.
                // The toggle runs only while its real play is playing. Turning sound off stops
                // live sound on all windows, while turning it on opens only the selected window's
                // sound; the sound flag is then updated to match.
                if(mWindowControl.getSelectedWindow().getRealPlay().isPlaying()){
                    if(mWindowControl.getSelectedWindow().getRealPlay().isSoundOn()) {
                        mWindowControl.requestStopAllLiveSound();
                        mWindowControl.getSelectedWindow().getRealPlay().setSoundOn(false);
                    }else{
                        mWindowControl.requestOpenSelectedWindowSound();
                        mWindowControl.getSelectedWindow().getRealPlay().setSoundOn(true);
                    }
                }
            }
        });

        mFullScreenFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen is forwarded to listeners only when at least one window is playing.
                if(mWindowControl.getPlayingWindowCount()>0) {
                    for (OnButtonClickListener listener : mListenerList) {
                        listener.onButtonClick(mFullScreenFrame);
                    }
                }
            }
        });

        mStopAllFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindowControl.closeAllLive();
            }
        });

        mQualityFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonClickListener listener : mListenerList) {
                    listener.onButtonClick(mQualityFrame);
                }
            }
        });

        mTwoWayTalkFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the selected window is talking, the talk is closed. Otherwise a talk opens
                // only when the window's channel info exists and its real play is playing. The
                // channel info must be a ChannelInfo4500, or the cast throws a ClassCastException.
                if (mWindowControl.getSelectedWindow().isVoiceTalking()) {
                    mWindowControl.requestCloseTwoWayTalk();
                } else {
                    WindowStruct struct = mWindowControl.getSelectedWindow();
                    if (struct != null) {
                        ChannelInfo4500 channelInfo = (ChannelInfo4500) struct.getCurrentChannelInfo();
                        if (channelInfo != null && struct.getRealPlay().isPlaying()) {
                            mWindowControl.requestOpenTwoWayTalk(channelInfo, mWindowControl.getSelectedWindow());
                        }
                    }
                }
            }
        });

        mAlarmFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnButtonClickListener listener : mListenerList) {
                    listener.onButtonClick(mAlarmFrame);
                }
            }
        });

        mZoomFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (OnButtonClickListener listener : mListenerList) {
                    listener.onButtonClick(mZoomFrame);
                }
            }
        });
    }


    /**
     * Adds to the listener list without removing earlier ones, so several parts of the screen can
     * react to the same forwarded button.
     */
    public void setButtonClickListener(OnButtonClickListener listener) {
        mListenerList.add(listener);
    }

    public ImageView getFavoriteImageView() {
        return mFavoriteFrame;
    }

    /**
     * Only RECORD changes a button's selected state. Any other action is ignored.
     */
    public void setActionImageButtonSelected(BasePlay.ACTION_ENUM action, boolean isSelected) {
        switch (action) {
            case RECORD:
                mRecordFrame.setSelected(isSelected);
                break;
            default:
                break;
        }
    }

    /**
     * Enables or disables the PTZ, quality, alarm, two-way talk or sound button. Actions without a
     * branch, including RECORD, leave every button unchanged.
     */
    public void setActionImageButtonEnable(BasePlay.ACTION_ENUM action, boolean enabled) {
        switch (action) {
            case PTZ:
                mPTZFrame.setEnabled(enabled);
                break;

            case QUALITY:
                mQualityFrame.setEnabled(enabled);
                break;

            case ALARM:
                mAlarmFrame.setEnabled(enabled);
                break;

            case VOICE_TALK:
                mTwoWayTalkFrame.setEnabled(enabled);
                break;

            case SOUND:
                mSoundFrame.setEnabled(enabled);
                break;

            default:
                break;
        }
    }

    /**
     * Receives the ImageView that was tapped. Implementers can compare it against known views, for
     * example the one from getFavoriteImageView, to tell buttons apart.
     */
    public interface OnButtonClickListener {
        void onButtonClick(View v);
    }

}
