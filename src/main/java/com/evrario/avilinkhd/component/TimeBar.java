/*
 * Draws recording ranges on a time scale and turns drags into a chosen time. mMiddleTime is the
 * only position value. setCurrentTime moves it during playback, onTouchEvent moves it by drag, and
 * onDraw works out the visible start and stop times from it and the pixels per millisecond given
 * by getUnitWidth. Files added by addFileInfoList accumulate until reset, and the callback fires
 * once for each drag that actually moved.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.playback.FileInfo;
import com.evrario.avilinkhd.playback.TimeBarShowInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 回放时间条
 * The middle line is the current time; the recordings are drawn around it at the scale of
 * TimeBarShowInfo (one screen shows TimeBarShowInfo.mOneScreenShowCount hours). Dragging moves
 * the time under the middle line, and on release the picked time is reported.
 */
public class TimeBar extends View {

	public interface TimePickedCallBack {
		void onTimePickedCallback(Calendar currentTime);
	}

	private static final long ONE_MINUTE = 60 * 1000;

	private TimePickedCallBack mCallBack;
	/**
	 * Appended to without removing duplicates; only reset empties it.
	 */
	private final List<FileInfo> mFileList = new ArrayList<FileInfo>();
	/** Time under the middle line, in milliseconds. */
	private long mMiddleTime = System.currentTimeMillis();
	/**
	 * True from ACTION_DOWN until UP or CANCEL, and setCurrentTime does nothing meanwhile.
	 */
	private boolean mIsTouching = false;
	/**
	 * Lets a tap without movement end without a callback.
	 */
	private boolean mIsMoved = false;
	private float mLastX;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeBar(Context context) {
		super(context);
	}

	public TimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTimeBarCallback(TimePickedCallBack callBack) {
		mCallBack = callBack;
	}

	public void reset() {
		mFileList.clear();
		invalidate();
	}

	public void addFileInfoList(List<FileInfo> list) {
		if (list != null) {
			mFileList.addAll(list);
		}
		invalidate();
	}

	/** Ignored while the user drags the bar, so playback does not pull it back. */
	public void setCurrentTime(Calendar calendar) {
		if (calendar != null && !mIsTouching) {
			mMiddleTime = calendar.getTimeInMillis();
			invalidate();
		}
	}

	/** Pixels for one millisecond. */
	private float getUnitWidth() {
		float minuteWidth = TimeBarShowInfo.getOneMinuteWidth();
		if (minuteWidth <= 0) {
			// Used when TimeBarShowInfo gives no width: the view width is spread over
			// mOneScreenShowCount hours, e.g. 1440 px over 24 hours is 1 px per minute. Before
			// layout the width is 0, so the unit is 0 and both drawing and dragging are skipped.
			minuteWidth = getWidth() / (TimeBarShowInfo.mOneScreenShowCount * 60f);
		}
		// E.g. 1 px per minute becomes 1 / 60000 px per millisecond.
		return minuteWidth / ONE_MINUTE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float unit = getUnitWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsTouching = true;
			mIsMoved = false;
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (unit > 0) {
				// Dragging to the right brings earlier times under the middle line.
				mMiddleTime -= (long) ((event.getX() - mLastX) / unit);
				mIsMoved = mIsMoved || event.getX() != mLastX;
			}
			mLastX = event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsTouching = false;
			// A cancelled drag that moved also reports its time.
			if (mIsMoved && mCallBack != null) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(mMiddleTime);
				mCallBack.onTimePickedCallback(c);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float unit = getUnitWidth();
		int width = getWidth();
		int height = getHeight();
		if (unit <= 0 || width <= 0) {
			return;
		}
		float middle = width / 2f;
		// E.g. 1440 px wide at 1 px per minute shows 720 minutes on each side of the middle, 12
		// hours either way.
		long startTime = mMiddleTime - (long) (middle / unit);
		long stopTime = mMiddleTime + (long) (middle / unit);

		// Recordings
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.playback_avilable_time_area));
		for (FileInfo file : mFileList) {
			// Files wholly outside the window are skipped; the others are clipped to the view's
			// edges and fill its lower half.
			if (file.getStopTimeInMillis() < startTime || file.getStartTimeInMillis() > stopTime) {
				continue;
			}
			float left = middle + (file.getStartTimeInMillis() - mMiddleTime) * unit;
			float right = middle + (file.getStopTimeInMillis() - mMiddleTime) * unit;
			canvas.drawRect(Math.max(0, left), height / 2f, Math.min(width, right), height, mPaint);
		}

		// Scale: a tick every ten minutes, a long one with its label every hour
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(getResources().getDimension(R.dimen.common_textsize_small_least));
		mPaint.setTextAlign(Paint.Align.CENTER);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startTime);
		// Rounded down to a ten-minute mark, e.g. 08:47:31 becomes 08:40:00, which can lie just
		// left of the view's edge.
		c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 10 * 10);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		while (c.getTimeInMillis() <= stopTime) {
			float x = middle + (c.getTimeInMillis() - mMiddleTime) * unit;
			if (c.get(Calendar.MINUTE) == 0) {
				canvas.drawLine(x, height / 2f, x, height, mPaint);
				canvas.drawText(String.format("%02d:00", c.get(Calendar.HOUR_OF_DAY)), x, height / 2f - 4, mPaint);
			} else {
				canvas.drawLine(x, height * 3 / 4f, x, height, mPaint);
			}
			// Calendar.add carries into the hour and the day, so after 23:50 comes 00:00, which is
			// labelled as an hour.
			c.add(Calendar.MINUTE, 10);
		}

		// Middle line
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(2);
		// Drawn last, so the middle line lies over the recordings and the ticks.
		canvas.drawLine(middle, 0, middle, height, mPaint);
	}
}
