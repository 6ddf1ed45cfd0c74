/*
 * Captures microphone audio and hands it on encoded. startRecord sizes its buffers for an audio
 * type, opens a 16-bit mono AudioRecord and an AudioCodec encoder, and asks for a periodic
 * notification every mPeriodInFrames frames. Each notification reads one period of PCM, encodes it
 * and passes the result to the callback set with setAudioDataCallBack. stopRecord,
 * onPeriodicNotification and setAudioDataCallBack are synchronized on the instance, so teardown
 * cannot interleave with an encode in progress.
 */
package com.evrario.avilinkhd.voiceTalk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioRecord.OnRecordPositionUpdateListener;
import android.media.MediaRecorder;

import com.evrario.avilinkhd.util.CustomLog;
import com.hik.audiocodec.AudioCodec;

public class AudioRecoder implements OnRecordPositionUpdateListener
{
	public interface AudioDataCallBack{
		public void onAudioDataCallBack(byte[] data,int size);
	}

	private final String TAG = "AudioRecoder";

	private int mSampleRateInHz = 8000;
	private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * These defaults assume 8000 Hz and are recomputed by initAudioFormat: a 128000-byte record
	 * buffer, 320 frames per period and 640 bytes per read.
	 */
	private int mBufferSizeBytes = mSampleRateInHz * 2 * 8;
	private int mPeriodInFrames = mSampleRateInHz / 25 * 1;
	private int mBuffLen = mPeriodInFrames * 2;

	private AudioRecord mAudioRecorder = null;
	private byte[] mAudioBuffer = null;

	private AudioDataCallBack mDataCallBack = null;

	private int mEncoderHandle = -1;

	private byte[] mEncOutBuffer = null;
	private int mEncOutBufferSize = mPeriodInFrames * 2;
	private int mEncOutSize = 160;

	public AudioRecoder()
	{
	}

	public boolean startRecord(int audioType)
	{
		int minBufferSize = 0;

		if (mAudioRecorder != null)
			return false;

		// Sets the rate and sizes used by the recorder, the read buffer and the notification
		// period below, so it must come first.
		initAudioFormat(audioType);

		minBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
		CustomLog.printLogI(TAG, "minBufferSize=" + minBufferSize);

		mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT,
				mBufferSizeBytes);
		if (mAudioRecorder == null || mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED)
		{
			CustomLog.printLogE(TAG, "mAudioRecorder is null or not initialized!");
			if (mAudioRecorder != null)
			{
				mAudioRecorder.release();
				mAudioRecorder = null;
			}
			return false;
		}

		mAudioBuffer = new byte[mBuffLen];
		if (mAudioBuffer == null)
		{
			CustomLog.printLogE(TAG, "To new AudioBuffer failed!");
			mAudioRecorder = null;
			return false;
		}

		mAudioRecorder.setRecordPositionUpdateListener(this);

		// One frame is one 16-bit mono sample, so mBuffLen bytes hold exactly one period.
		mAudioRecorder.setPositionNotificationPeriod(mPeriodInFrames);

		mEncoderHandle = AudioCodec.getInstance().OpenAudioEncoder(audioType);

		mEncOutBuffer = new byte[mEncOutBufferSize];

		mAudioRecorder.startRecording();

		// Reads once right after starting; every later read happens in onPeriodicNotification.
		mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length);

		CustomLog.printLogI(TAG, "start record");

		return true;
	}

	synchronized public int stopRecord()
	{
		if (mAudioRecorder != null)
		{
			mAudioRecorder.stop();
			mAudioRecorder.setRecordPositionUpdateListener(null);
			mAudioRecorder.release();
			mAudioRecorder = null;

			CustomLog.printLogI(TAG, "stop record");

			// The callback is cleared only when a recorder existed, so a caller must set it again
			// after the next startRecord.
			mDataCallBack = null;
		}

		if (mEncoderHandle >= 0)
		{
			AudioCodec.getInstance().CloseAudioEncoder(mEncoderHandle);
			mEncoderHandle = -1;
		}

		mEncOutBuffer = null;

		return 0;
	}

	@Override
	public void onMarkerReached(AudioRecord recorder)
	{
	}

	@Override
	synchronized public void onPeriodicNotification(AudioRecord audioRecord)
	{
		CustomLog.printLogI(TAG, "onPeriodicNotification");

		if (audioRecord != null)
		{

			int readBufferSize = audioRecord.read(mAudioBuffer, 0, mAudioBuffer.length);

			if (readBufferSize > 0)
			{
				// Without a callback the period is still read but is not encoded or delivered.
				if (mDataCallBack != null)
				{
					int encOutSize = 0;
					encOutSize = AudioCodec.getInstance().EncodeAudioData(mEncoderHandle, mAudioBuffer, readBufferSize,
							mEncOutBuffer);

					CustomLog.printLogI(TAG, "insize: " + readBufferSize + " outsize: " + encOutSize);

					// The length passed on is the fixed mEncOutSize from initAudioFormat, not the
					// size the encoder returned.
					mDataCallBack.onAudioDataCallBack(mEncOutBuffer, mEncOutSize);
				}
			}
		}
	}

	synchronized public void setAudioDataCallBack(AudioDataCallBack dataCbf)
	{
		mDataCallBack = dataCbf;
	}

	/**
	 * Example for type 1: 8000 Hz and a recordOutSize of 320 bytes give 160 frames per period (20
	 * ms), a 320-byte read buffer and 160 encoded bytes per callback. Type 0 gives 640 frames at
	 * 16000 Hz (40 ms) with 80 encoded bytes, and type 3 gives 320 frames at 8000 Hz (40 ms).
	 * Other types return false and keep the previous values.
	 */
	protected boolean initAudioFormat(int audioType)
	{

		int recordOutSize = 320;

		if (0 == audioType)
		{
			mSampleRateInHz = 16000;
			mEncOutSize = 80;
			recordOutSize = 320 * 4;
		}
		else if ((1 == audioType) || (2 == audioType))
		{
			mSampleRateInHz = 8000;
			mEncOutSize = 160;
			recordOutSize = 160 * 2;
		}
		else if (3 == audioType)
		{
			mSampleRateInHz = 8000;
			mEncOutSize = 80;
			recordOutSize = 80 * 8;
		}
		else
		{
			return false;
		}

		mBufferSizeBytes = mSampleRateInHz * 2 * 8;

		mPeriodInFrames = recordOutSize / 2;

		mBuffLen = mPeriodInFrames * 2;

		mEncOutBufferSize = mPeriodInFrames * 2;

		return true;
	}
}
