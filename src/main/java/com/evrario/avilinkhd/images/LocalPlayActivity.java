/*
 * Plays one local recording picked from an image list; the launching intent supplies its 1-based
 * position, the list size and the file path. onResume starts playback through a LocalFilePlayer
 * after a short delay. A LocalPlayTask then ticks every 200 ms to refresh the played-time label,
 * the seek bar and the auto-hide timer on the UI thread, and every touch restarts that timer.
 * Pausing the activity pauses active playback, which onResume later resumes. A capture writes a
 * picture and thumbnail, registers them with ImagesManager and advances the title counter, and
 * every exit returns to ImagesViewActivity with a zero-based index.
 */
package com.evrario.avilinkhd.images;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.util.CustomLog;
import com.evrario.avilinkhd.util.LocalFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class LocalPlayActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		Animation.AnimationListener {
	
	/**
	 * Takes a snapshot off the UI thread; mIsCapturing is set before execution and cleared in
	 * onPostExecute, so at most one capture runs at a time.
	 */
	private class CaptureTask extends AsyncTask<Void, Void, Boolean> {

		private String mPicturePath;
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The capture path and the thumbnail path come from the same base name, so the
			// registered Image points at a matching pair.
			String fileName = LocalFileUtils.getFormatedFileName(mDeviceName, mChannelNo);		
			mPicturePath = LocalFileUtils.getCaptureFileFullPath(fileName, true);
			
			String thumbnailsFilePath = LocalFileUtils.getThumbnailsFileFullPath(fileName, true);
			boolean succ = mPlayer.capturePicture(mPicturePath, thumbnailsFilePath);
			// The image is registered only when the player reports success and the file exists on
			// disk; %tF formats the date as yyyy-MM-dd.
			if (succ) {
				File f = new File(mPicturePath);
				if (f.exists()) {
					Image img = new Image(Image.ImageType.PICTURE, fileName + ".jpg", mPicturePath, thumbnailsFilePath,
							String.format("%tF", Calendar.getInstance()), f.lastModified());
					ImagesManager.getInstance().addImage(img);
				}
			}
			return succ;
		}
		
		@Override
        protected void onPostExecute(Boolean result) {			
			mIsCapturing = false;		
			if (result) {
				CustomToast.makeText(LocalPlayActivity.this, mPicturePath, Toast.LENGTH_SHORT).show();
				// Both counters are pre-incremented, so the title moves to the new total and the
				// position advances by one, e.g. 3/7 becomes 4/8; the new mCurrentIndex also feeds
				// backImageViewActivity.
				String title = String.format("%d/%d", ++mCurrentIndex, ++mAllCount);
				mTitleTextView.setText(title);
			}	
		}		
	}
	
	/**
	 * Polls for progress: it sleeps one interval, then publishProgress runs updatePlayProgress on
	 * the UI thread. Cancellation is rechecked after the sleep, so a cancel during the wait
	 * publishes nothing, and an interrupt only ends the sleep early.
	 */
	private class LocalPlayTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... arg0) {			
            while (!isCancelled()) {
            	try {
            		Thread.sleep(TASK_LOOP_INTERVAL);
            	} catch (InterruptedException e) {            		
            	}
            	if (isCancelled())
            		break;                  
                publishProgress();
            }
            return null;
		}
		
		@Override
        protected void onProgressUpdate(Void... arg0) {
            updatePlayProgress();
        }
		
	}

	/**
	 * These are the extra keys read in onCreate; the title shows the index as given, and
	 * backImageViewActivity passes it back minus one.
	 */
	public static final String CURRENT_INDEX_KEY = "current_index";
	public static final String ALL_COUNT_KEY = "all_count";
	public static final String FILE_PATH_KEY = "file_path";
	
	private static final String TAG = "LocalPlayActivity";
	
	private static final int ANIMATION_DURATION = 300; //300ms
	private static final int TASK_LOOP_INTERVAL = 200; //200ms
	
	/**
	 * Controls hide after this many ms without a touch; the check runs on each 200 ms tick, so
	 * hiding can lag by up to one interval.
	 */
	private static final int HIDE_TIMEOUT_IN_MS = 10000;
	
	private int mCurrentIndex;
	private int mAllCount;
	
	private String mFilePath;
	private String mDeviceName;
	private int mChannelNo;
	
	private final LocalFilePlayer mPlayer = new LocalFilePlayer();

	private final Animation mFlashAnimation = new AlphaAnimation(1.0f, 0.0f);
	/**
	 * Used only for the shutter sound and reset before each capture.
	 */
	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	
	private Button mBackButton;
	private TextView mTitleTextView;
	private TextView mPlayedTimeTextView;
	private TextView mTotalTimeTextView;

	private RelativeLayout mNavigationBarLayout;
	private LinearLayout mProgressBarLayout;
	private LinearLayout mToolbarLayout;
	private SeekBar mProgressBar;
	
	private Handler mHandler;
	private LocalPlayTask mPlayTask;	
	
	private RelativeLayout mRootLayout;
	RelativeLayout mPlayWindowLayout;
	private ViewGroup.LayoutParams mPlayWindowPortraitLayout;
	private SurfaceView mSurfaceView;
	private ImageView mFlashView;
	private Button mStartPlayButton;
	private Button mPauseButton;
	private Button mCaptureButton;
	private Button mSoundButton;
	
	private boolean mIsViewsHidden = false;
	/**
	 * Holds the time of the last touch, which updatePlayProgress compares against
	 * HIDE_TIMEOUT_IN_MS.
	 */
	private long mStartTimeInMillis;
	/**
	 * While true, polling does not move the seek bar thumb, so the thumb stays under the user's
	 * finger during a drag.
	 */
	private boolean mSeekbarStartTouch = false;
	/**
	 * Set only when onPause paused active playback, so onResume will not resume a file the user
	 * paused by hand.
	 */
	private boolean mPausedInBackground = false;
	private boolean mIsCapturing = false;
	/**
	 * Starts at 1 so a seek made before startPlay sets the duration still divides by a nonzero
	 * value.
	 */
	private int mProgressBarMaxValue = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localplay_activity);
		
		Bundle bundle = getIntent().getExtras();
		mCurrentIndex = bundle.getInt(CURRENT_INDEX_KEY);
		mAllCount = bundle.getInt(ALL_COUNT_KEY);
		mFilePath = bundle.getString(FILE_PATH_KEY);
		
		// Derives the device name and channel number that CaptureTask uses to name capture files.
		getDeviceAndChannelName(mFilePath);		
		mFlashAnimation.setDuration(ANIMATION_DURATION);

		mHandler = new Handler();
		
		findViews();		
		setListeners();
		
		// Starts the auto-hide countdown.
		resetStartTime();
	}
	
	@Override
	protected void onResume() {	        
	    super.onResume();
        // A stopped player is started through a 20 ms delayed post rather than inline, and a
        // failed start returns to the image list. A player that onPause paused is resumed instead,
        // while one the user paused stays paused.
        if (mPlayer.getPlayStatus() == LocalFilePlayer.STAT_STOP) {
        	mHandler.postDelayed( new Runnable() {
				
				@Override
				public void run() {
					if (!startPlay())
						backImageViewActivity();
				}
			}, 20);
        } else if(mPausedInBackground) {
        	resumePlay();
        	mPausedInBackground = false;
        }
	}
	    
	@Override
	protected void onPause() {
	    // Only playing media is paused here, and the flag records this for onResume.
	    if (LocalFilePlayer.STAT_PLAYING == mPlayer.getPlayStatus()) {
	    	pausePlay();
	    	mPausedInBackground  = true;
	    }
       
	    super.onPause();
	 }
	    
	@Override
	protected void onStop() {
		super.onStop();
	}
	    	    
	@Override
	protected void onDestroy() {
		// Stops the polling task and the player before teardown.
		if (mPlayer.getPlayStatus() != LocalFilePlayer.STAT_STOP) {
			stopPlay();
			mPausedInBackground = false;
		}
	    super.onDestroy();
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch, before normal dispatch, restarts the hide countdown.
		resetStartTime();
		
        return super.dispatchTouchEvent(ev);
    }
	
	/**
	 * Expects a name of the form device_channel_rest. For "/dir/Front_3_0001.mp4", the last "_"
	 * cuts it to "Front_3", and the next "_" splits that into device "Front" and channel 3. With
	 * no separator, too few underscores or an empty channel, both fields are left unset. A
	 * non-numeric channel leaves mChannelNo at its previous value.
	 */
	private void getDeviceAndChannelName(String filename) {
		int pos = filename.lastIndexOf(File.separator);
		if (-1 != pos) {
			String name = filename.substring(pos + 1);
			int lastPos = name.lastIndexOf("_");
			// Requiring lastPos >= 1 ensures at least one character comes before the final
			// underscore.
			if (lastPos >= 1) {
				String nameWithoutSuffix = name.substring(0, lastPos);
				lastPos = nameWithoutSuffix.lastIndexOf("_");
				if (lastPos < 0 || lastPos == nameWithoutSuffix.length() - 1)
					return;
				
				mDeviceName = nameWithoutSuffix.substring(0, lastPos);
				String channelNo = nameWithoutSuffix.substring(lastPos + 1);
				try {
					mChannelNo = Integer.parseInt(channelNo);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void resetStartTime() {
		mStartTimeInMillis = Calendar.getInstance().getTimeInMillis();
	}

	private void findViews() {
		mBackButton = (Button) findViewById(R.id.localplay_back_btn);
		mTitleTextView = (TextView) findViewById(R.id.localplay_navigationbar_title);
		mPlayedTimeTextView = (TextView) findViewById(R.id.localplay_played_time_textview);
		mTotalTimeTextView = (TextView) findViewById(R.id.localplay_total_time_textview);
		mProgressBar = (SeekBar) findViewById(R.id.localplay_progress_seekbar);
		mRootLayout = (RelativeLayout) findViewById(R.id.localplay_root_layout);
		mSurfaceView = (SurfaceView) findViewById(R.id.localplay_surfaceview);
		mFlashView = (ImageView) findViewById(R.id.localplay_flash_imageview);		
		mStartPlayButton = (Button) findViewById(R.id.localplay_startplaybtn);
		mPauseButton = (Button) findViewById(R.id.localplay_play_pause_btn);
		mCaptureButton = (Button) findViewById(R.id.localplay_capture_btn);
		mSoundButton = (Button) findViewById(R.id.localplay_sound_btn);
		
		mNavigationBarLayout = (RelativeLayout) findViewById(R.id.localplay_navigationbar_layout);
		mProgressBarLayout = (LinearLayout) findViewById(R.id.localplay_progress_layout);
		mToolbarLayout = (LinearLayout) findViewById(R.id.localplay_toolbar_layout);
		mPlayWindowLayout = (RelativeLayout) findViewById(R.id.localplay_playwindow_layout);		
		
		String title = String.format("%d/%d", mCurrentIndex, mAllCount);
		mTitleTextView.setText(title);
		
		mPlayWindowPortraitLayout = mPlayWindowLayout.getLayoutParams();
	}
	
	private void setListeners() {
		mBackButton.setOnClickListener(this);
		mStartPlayButton.setOnClickListener(this);
		mStartPlayButton.setOnClickListener(this);
		mPauseButton.setOnClickListener(this);
		mCaptureButton.setOnClickListener(this);
		mSoundButton.setOnClickListener(this);	
		mRootLayout.setOnClickListener(this);
		mProgressBar.setOnSeekBarChangeListener(this);
		mFlashAnimation.setAnimationListener(this);	
		
		// When the player reports the end of the file, the activity goes back to the image list.
		mPlayer.setOnPlayEndListener(new LocalFilePlayer.OnPlayEndListener() {
			
			@Override
			public void onPlayEnd() {
				playbackFinished();
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.localplay_root_layout:
			onRootLayoutClick();
			break;
		case R.id.localplay_startplaybtn:
			onStartPlayButtonClick();		
			break;
		case R.id.localplay_back_btn:
			onBackButtonClick();
			break;
		case R.id.localplay_capture_btn:
			onCaptureButtonClick();
			break;
		case R.id.localplay_play_pause_btn:
			onPauseButtonClick();
			break;
		case R.id.localplay_sound_btn:
			onSoundButtonClick();
			break;
		default:
			break;
		}
	}
	
	private void onBackButtonClick() {
		backImageViewActivity();
	}
	
	/**
	 * The start button resumes when paused and otherwise begins a fresh playback.
	 */
	private void onStartPlayButtonClick() {
		if (LocalFilePlayer.STAT_PAUSE == mPlayer.getPlayStatus())
			resumePlay();
		else
			startPlay();
	}
	
	/**
	 * Toggles between playing and paused; it does nothing when stopped.
	 */
	private void onPauseButtonClick() {
		if (LocalFilePlayer.STAT_PLAYING == mPlayer.getPlayStatus())
			pausePlay();
		else if (LocalFilePlayer.STAT_PAUSE == mPlayer.getPlayStatus())
			resumePlay();
	}

	private void onCaptureButtonClick() {
		// Needs a playing or paused player and no capture in flight; the flash and shutter sound
		// start at once, before the file is written.
		if (mPlayer.getPlayStatus() != LocalFilePlayer.STAT_STOP && !mIsCapturing) {
			mIsCapturing = true;
			new CaptureTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			mFlashView.startAnimation(mFlashAnimation);
			takePictureSound();
		}
	}
	
	private void onSoundButtonClick() {
		// The selected state mirrors whether sound is open, and it flips only when the player call
		// succeeds.
		if (mSoundButton.isSelected()) {
			if (mPlayer.closeSound())
				mSoundButton.setSelected(false);			
		} else {
			if (mPlayer.openSound())
				mSoundButton.setSelected(true);
		}
	}
	
	private void onRootLayoutClick() {
		CustomLog.printLogI(TAG, "onPlayFrameLayoutClick");
		if (!mIsViewsHidden)
			hideViews();
		else
			showViews();
	}
	
	private void showViews() {
		mNavigationBarLayout.setVisibility(View.VISIBLE);
		mProgressBarLayout.setVisibility(View.VISIBLE);
		mToolbarLayout.setVisibility(View.VISIBLE);
		mIsViewsHidden = false;
	}
	
	private void hideViews() {
		mNavigationBarLayout.setVisibility(View.GONE);
		mProgressBarLayout.setVisibility(View.GONE);
		mToolbarLayout.setVisibility(View.GONE);
		mIsViewsHidden = true;
	}
	
	private boolean startPlay() {
		boolean isSuccess = true;
		if (!mPlayer.startPlay(mFilePath, mSurfaceView.getHolder())) {
			Toast.makeText(this, R.string.kPlayFail, Toast.LENGTH_SHORT).show();	
			isSuccess = false;
		} else {
			// Toggles sound: with the button unselected, as it is at creation, this opens sound.
			onSoundButtonClick();			
			// The file length becomes both the seek bar max and the total-time label, in seconds
			// as getTimeString reads it; a new polling task then starts.
			mProgressBarMaxValue = (int) mPlayer.getFileTime();
			mTotalTimeTextView.setText(getTimeString(mProgressBarMaxValue));
			mProgressBar.setMax(mProgressBarMaxValue);
		
			playbackStatusChanged();
			mPlayTask = new LocalPlayTask();
			mPlayTask.execute();
		}
		return isSuccess;
	}
	
	private void stopPlay() {
		if (mPlayTask != null) {
			// With cancel(false) the current sleep finishes, and the loop sees isCancelled and
			// exits without publishing.
			mPlayTask.cancel(false);
			mPlayTask = null;
		}		
			
		if (mPlayer.getPlayStatus() != LocalFilePlayer.STAT_STOP) {
			mPlayer.stop();
			playbackStatusChanged();
		}		
	}
	
	private void pausePlay() {
		if (mPlayer.pause())
			playbackStatusChanged();
	}
	
	private void resumePlay() {
		if (mPlayer.resume())
			playbackStatusChanged();
	}
	
	private void playbackStatusChanged() {						
		int status = mPlayer.getPlayStatus();
		switch(status) {
		case LocalFilePlayer.STAT_STOP: // stopped
			mStartPlayButton.setVisibility(View.VISIBLE);			
			mPlayedTimeTextView.setVisibility(View.INVISIBLE);			
			mTotalTimeTextView.setVisibility(View.INVISIBLE);
			mPauseButton.setSelected(false);
			break;
			
		case LocalFilePlayer.STAT_PLAYING: // playing
			mStartPlayButton.setVisibility(View.INVISIBLE);
			mPlayedTimeTextView.setVisibility(View.VISIBLE);			
			mTotalTimeTextView.setVisibility(View.VISIBLE);
			mPauseButton.setSelected(false);
			break;
			
		// The pause case leaves the time labels as they were.
		case LocalFilePlayer.STAT_PAUSE: // paused
			mStartPlayButton.setVisibility(View.VISIBLE);
			mPauseButton.setSelected(true);			
			break;
		}
	}
	
	private void updatePlayProgress() {
		// Labels and the thumb update only while playing, but the hide check below runs in every
		// state.
		if (LocalFilePlayer.STAT_PLAYING == mPlayer.getPlayStatus()) {
			int playedTime = mPlayer.getPlayedTime();
			String playedTimeString = getTimeString(playedTime);
			mPlayedTimeTextView.setText(playedTimeString);
			if (!mSeekbarStartTouch)
				mProgressBar.setProgress(playedTime);
		}
		if (!mIsViewsHidden) {
			long timeNow = Calendar.getInstance().getTimeInMillis();
			if (timeNow - mStartTimeInMillis >= HIDE_TIMEOUT_IN_MS)
				hideViews();
		}
	}
	
	private void playbackFinished() {
		backImageViewActivity();
	}
	
	/**
	 * Converts seconds to HH:MM:SS, e.g. 3725 gives 01:02:05; hours are not capped, so 360000
	 * gives 100:00:00.
	 */
	private String getTimeString(long time) {
		int hour = (int) (time / 3600);
		int minute = (int) (time % 3600 / 60);
		int second = (int) (time % 60);
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mSeekbarStartTouch = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {		
		int progress = mProgressBar.getProgress();
		// Passes the seek as a fraction of the duration, e.g. progress 30 of max 120 gives 0.25.
		// The 400 ms pause comes before the flag clears, so polling moves the thumb again only
		// after it.
		mPlayer.setPlayPos(progress * 1.0 / mProgressBarMaxValue);
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {	
		}
		mSeekbarStartTouch = false;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The flash view is visible only during the 300 ms fade.
		mFlashView.setVisibility(View.INVISIBLE);		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {		
	}

	@Override
	public void onAnimationStart(Animation animation) {		
		mFlashView.setVisibility(View.VISIBLE);
		
	}
	
	private void takePictureSound() {
		try {
			// reset lets the same MediaPlayer load the sound again on each capture; failures are
			// only logged.
			mMediaPlayer.reset();
			AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.paizhao);
			mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalStateException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}		
	}
	
	private void backImageViewActivity() {
		Bundle bundle = new Bundle();
		// Opens the image viewer at the zero-based index of the current item and finishes this
		// activity.
		bundle.putInt("current_image_index", mCurrentIndex - 1);
		Intent intent = new Intent(this,ImagesViewActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same return path to the image viewer.
		backImageViewActivity();
		super.onBackPressed();
	}
	
}
