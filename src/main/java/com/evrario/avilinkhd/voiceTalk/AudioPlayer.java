/*
 * Plays back a stream of encoded audio. startPlay picks the sample rate and frame sizes for an
 * audio type, opens a decoder through AudioCodec and starts a streaming 16-bit mono AudioTrack.
 * inputData then gathers incoming bytes in an 8000-byte staging buffer, decodes each complete
 * input frame and writes the PCM to the track, keeping any partial frame for the next call.
 * stopPlay releases the track and decoder and drops the buffers, so startPlay must come before
 * inputData.
 */
package com.evrario.avilinkhd.voiceTalk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.evrario.avilinkhd.util.CustomLog;
import com.hik.audiocodec.AudioCodec;

public class AudioPlayer {
	private final String TAG = "AudioPlayer";

	private int mSampleRateInHz = 8000;
	private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	private AudioTrack mAudioPlayer = null;
	private int mPlayBufferSize = 0;

	private int mDecodeHandle = -1;

	private byte[] mDecOutBuffer = null;

	private byte[] mDataBuffer = null;
	private final int mDataBufferSize = 8000;

	private byte[] mDecInBuffer = null;
	private int mDecInBufferSize = 320;

	private int mDataBufferOffset = 0;

	private int mDecOutSize = 640;

	public AudioPlayer(){
	}

	public boolean startPlay(int audioType) {

		// A second start while a track exists is refused; stopPlay must clear it first.
		if (mAudioPlayer != null)
			return false;

		// Must run before the buffers below are sized, since it sets the frame sizes and sample
		// rate they use.
		initAudioFormat(audioType);

		mDecodeHandle = AudioCodec.getInstance().OpenAudioDecoder(audioType);
		mDecInBuffer = new byte[mDecInBufferSize];
		mDecOutBuffer = new byte[mDecOutSize];
		mDataBuffer = new byte[mDataBufferSize];

		mPlayBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
		CustomLog.printLogI(TAG, "minBufferSize=" + mPlayBufferSize);

		try {
			mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT,
					mPlayBufferSize, AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException ex) {
			Log.e(TAG, "new AudioTrack exception: " + ex.toString());
			return false;
		}

		try {
			mAudioPlayer.play();
		} catch (IllegalStateException ex) {
			Log.e(TAG, "AudioTrack play exception: " + ex.toString());
			mAudioPlayer = null;
			return false;
		}

		CustomLog.printLogI(TAG, "start play");

		return true;
	}

	public boolean stopPlay() {
		if (mAudioPlayer != null) {
			mAudioPlayer.flush();
			mAudioPlayer.stop();
			mAudioPlayer.release();
			mAudioPlayer = null;

			CustomLog.printLogI(TAG, "stop play");
		}

		if (mDecodeHandle != -1) {
			AudioCodec.getInstance().CloseAudioDecoder(mDecodeHandle);
			mDecodeHandle = -1;
		}

		mDecOutBuffer = null;
		mDecInBuffer = null;
		mDataBuffer = null;
		mDataBufferOffset = 0;

		return true;
	}

	public int inputData(byte[] data, int size) {
		// Each call adds at most 1600 bytes, and the pending bytes plus the new ones must fit the
		// 8000-byte buffer; otherwise nothing is copied and -1 is returned.
		if ((size > 1600) || ((mDataBufferOffset + size) > mDataBuffer.length))
			return -1;

		System.arraycopy(data, 0, mDataBuffer, mDataBufferOffset, size);
		mDataBufferOffset += size;

		// Example for type 1 (160-byte frames): with 0 pending and 400 bytes in, the offset is
		// 400, so two frames decode from bytes 0-159 and 160-319, and the offset falls to 80.
		int nFrame = mDataBufferOffset / mDecInBufferSize;
		CustomLog.printLogI(TAG, "input data frames: " + nFrame);

		for (int i = 0; i < nFrame; i++) {
			System.arraycopy(mDataBuffer, mDecInBufferSize * i, mDecInBuffer, 0, mDecInBufferSize);

			int decOutSize = 0;
			decOutSize = AudioCodec.getInstance().DecodeAudioData(mDecodeHandle, mDecInBuffer, mDecInBufferSize,
					mDecOutBuffer);

			mAudioPlayer.write(mDecOutBuffer, 0, decOutSize);
			mDataBufferOffset -= mDecInBufferSize;
		}

		// keep the incomplete frame at the start of the buffer for the next call
		System.arraycopy(mDataBuffer, mDecInBufferSize * nFrame, mDataBuffer, 0, mDataBufferOffset);

		return 0;
	}

	/**
	 * Type 0 uses 16000 Hz with 80-byte input frames and a 1280-byte output buffer. Types 1 and 2
	 * use 8000 Hz with 160 in and 320 out. Type 3 uses 8000 Hz with 80 in and 640 out. Any other
	 * type returns false and leaves the previous settings.
	 */
	protected boolean initAudioFormat(int audioType) {

		if (0 == audioType) {
			mSampleRateInHz = 16000;
			mDecInBufferSize = 16 * 5;
			mDecOutSize = 320 * 4;
		} else if ((1 == audioType) || (2 == audioType)) {
			mSampleRateInHz = 8000;
			mDecInBufferSize = 32 * 5;
			mDecOutSize = 80 * 4;
		} else if (3 == audioType) {
			mSampleRateInHz = 8000;
			mDecInBufferSize = 16 * 5;
			mDecOutSize = 80 * 8;
		} else {
			return false;
		}

		CustomLog.printLogI(TAG, "Dec in buffer size: " + mDecInBufferSize);
		CustomLog.printLogI(TAG, "Dec out buffer size: " + mDecOutSize);

		return true;
	}
}
