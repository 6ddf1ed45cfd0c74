/*
 * Scans QR codes from the camera preview and passes the text on to MainActivity. onResume opens
 * the camera and registers this activity for preview frames, and the preview starts only when both
 * the camera and the surface exist, whichever of onResume or surfaceCreated comes second. Each
 * accepted frame is posted to the decode thread, and the result comes back to the UI thread
 * through mHandler. mIsDecoding is the one flag shared by these threads, and it keeps at most one
 * frame in flight. onPause releases the camera and onDestroy ends the decode thread.
 */
package com.evrario.avilinkhd.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.util.FinalInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描: decodes the camera's preview frames until a QR code is read, then hands its text
 * to MainActivity (onNewIntent) as the serial of a cloud device (extra
 * FinalInfo.QRCODE_TYPE_IS_SPIPIN7) or as the alias of a local device.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** A cloud device serial is nine digits. */
	private static final String SP7_SERIAL_PATTERN = "\\d{9}";
	/**
	 * Milliseconds before frames are taken again after a cloud code whose text holds no serial.
	 */
	private static final int RESCAN_DELAY = 2000;

	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume starts the preview only
	 * while it is set.
	 */
	private boolean mHasSurface = false;
	/**
	 * Read once from the starting intent; it picks serial or alias in handleDecode and decides
	 * what the title button does.
	 */
	private boolean mIsShipin7 = false;
	/** Set while a frame is decoded or the result is handled; further frames are dropped. */
	private volatile boolean mIsDecoding = false;
	/**
	 * Decoding runs on this thread so the UI thread is not blocked; it is started in onCreate and
	 * quit in onDestroy.
	 */
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	/**
	 * Brings decode results and the rescan delay back to the UI thread, where handleDecode starts
	 * activities and shows toasts.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		mIsShipin7 = getIntent().getBooleanExtra(FinalInfo.QRCODE_TYPE_IS_SPIPIN7, false);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);

		// In a cloud scan the title button opens the add frame, where the serial can be typed.
		Button titleButton = (Button) findViewById(R.id.capture_title_right_btn);
		if (mIsShipin7) {
			titleButton.setText(R.string.kManuallyAdd);
		}
		titleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsShipin7) {
					// Opens the cloud add frame without a code extra, so the serial can be typed
					// by hand.
					startActivity(resultIntent(FinalInfo.ICLOUD_DEVICE_SERIALNO));
				}
				finish();
			}
		});

		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		// The handler is bound before any frame can arrive, because onResume, which registers for
		// frames, always runs after onCreate.
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open throws when the camera is busy or not allowed; that case and a null result
		// both close the scanner.
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			finish();
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// Continuous focus is set only when the camera lists it; any other camera keeps its
		// default focus mode.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(parameters);
		}
		// Cleared on every resume, so frames are taken at once even if a decode or a rescan delay
		// was pending when the activity paused.
		mIsDecoding = false;
		mCamera.setPreviewCallback(this);
		if (mHasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is removed before the preview stops, so no frame reaches onPreviewFrame
			// once the camera is released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Quitting the looper drops any decode still queued on it.
		mDecodeThread.quit();
		super.onDestroy();
	}

	private void startPreview() {
		try {
			// Callers check that mCamera is not null before calling this.
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			// A preview that cannot attach to the surface is only logged; the scanner stays open
			// and receives no frames.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/**
	 * A frame in the preview format (NV21: its first width * height bytes are the luminance) is
	 * decoded on the decode thread; the text read is handled on the UI thread.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Frames that arrive while one is being decoded or handled are dropped and not queued, so
		// no backlog builds up.
		if (mIsDecoding || data == null) {
			return;
		}
		mIsDecoding = true;
		// The preview size is read for each frame, so the width and height match the layout of
		// this buffer.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		mDecodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text == null) {
							// This frame held no readable code, so the next frame is accepted.
							mIsDecoding = false;
						} else {
							handleDecode(text);
						}
					}
				});
			}
		});
	}

	private static String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame, from (0, 0) through width by height, and the false
		// argument leaves it unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void handleDecode(String text) {
		String identify = FinalInfo.LOCAL_DEVICE_ALIAS;
		// In a local scan the whole trimmed text is the alias.
		String value = text.trim();
		if (mIsShipin7) {
			identify = FinalInfo.ICLOUD_DEVICE_SERIALNO;
			// The serial is the nine-digit part of the code's text.
			value = null;
			// For example, "SN 123456789 X" splits on whitespace into three parts and the second
			// one is taken; "1234567890" matches nothing, because matches needs all of the part to
			// be nine digits.
			for (String part : text.split("\\s+")) {
				if (part.matches(SP7_SERIAL_PATTERN)) {
					value = part;
					break;
				}
			}
			// mIsDecoding stays set here, so frames are dropped until the delayed reset runs.
			if (value == null) {
				CustomToast.makeText(this, R.string.kRescanWithWrongFormat, Toast.LENGTH_SHORT).show();
				// Scanning goes on after a pause, so the same code is not reported at once again.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsDecoding = false;
					}
				}, RESCAN_DELAY);
				return;
			}
		}
		Intent intent = resultIntent(identify);
		intent.putExtra(FinalInfo.TWO_DIMENSION_CODE_KEY, value);
		startActivity(intent);
		// Finishing closes the scanner, and the onPause that follows releases the camera.
		finish();
	}

	/** The result for MainActivity (onNewIntent); without a code it only opens the frame of the identify. */
	private Intent resultIntent(String identify) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(FinalInfo.SERIALNO_IDENTIFY, identify);
		return intent;
	}
}
