/*
 * Shows a date and time picker as an overlay placed under an anchor button, starting from values
 * passed in the intent. Each change in either picker writes the five time values back through
 * TimeBarShowInfo as the search start or stop time. It also asks the main activity to refresh its
 * playback time text, so there is no confirm step. Tapping outside the picker box or pressing back
 * just closes the screen.
 */
package com.evrario.avilinkhd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.playback.TimeBarShowInfo;
import com.evrario.avilinkhd.util.CustomLog;

public class PickerActivity extends BaseActivity {
    /**
     * Picker state; mMonth is zero-based, as DatePicker uses, while the intent supplies a
     * one-based month.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    private int mHour = 0;
    private int mMinute = 0;

    /**
     * Chooses whether updates go to the search start time or the stop time.
     */
    private boolean mIsStartTime = false;

    private static final String TAG = "PickerActivity";

    public static final String LOCATION_POSTION = "postion";
    public static final String PLAYBACK_TIME = "request_time";
    public static final String IS_START_TIME = "is_start_time";

    /**
     * Static flag read in onCreate; when false, a timeAsynTask is started.
     */
    public static boolean mIsFromMainActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_time_picker);
        Intent in = getIntent();

        mIsStartTime = in.getBooleanExtra(IS_START_TIME, false);

        // Indices 0 to 3 are read as left, top, width and height. An empty array leaves all four
        // at 0, and an array with fewer than four entries throws ArrayIndexOutOfBoundsException
        // inside the loop.
        int[] Location_postion = in.getIntArrayExtra(LOCATION_POSTION);

        int startLeft = 0;
        int startTop = 0;
        int btn_width = 0;
        int btn_height = 0;
        for (int i = 0; i < Location_postion.length; i++) {
            startLeft = Location_postion[0];
            startTop = Location_postion[1];
            btn_width = Location_postion[2];
            btn_height = Location_postion[3];
        }

        // Holds year, one-based month, day, hour and minute; e.g. a month value of 3 becomes
        // mMonth 2 for DatePicker.
        int[] requestTime = in.getIntArrayExtra(PLAYBACK_TIME);

        for (int i = 0; i < requestTime.length; i++) {
            mYear = requestTime[0];
            mMonth = requestTime[1] - 1;
            mDay = requestTime[2];
            mHour = requestTime[3];
            mMinute = requestTime[4];
        }
        CustomLog.printLogE(TAG, "mYear: " + mYear + " mMonth: " + mMonth
                + " mDay: " + mDay + " mHour: " + mHour + " mMinute: "
                + mMinute);
        RelativeLayout dateTimeParent = (RelativeLayout) findViewById(R.id.date_time_parent);
        // Tapping the full-screen parent outside the picker box closes the activity.
        dateTimeParent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                PickerActivity.this.backMainActivity();
            }
        });

        LinearLayout dateTimeContainer = (LinearLayout) findViewById(R.id.date_time_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dateTimeContainer
                .getLayoutParams();
        params.leftMargin = startLeft;
        // Places the box directly below the anchor button: its top margin is the anchor's top plus
        // its height.
        params.topMargin = startTop + btn_height;

        dateTimeContainer.setLayoutParams(params);
        // An empty listener consumes clicks inside the box, so they never reach the parent and
        // close the screen.
        dateTimeContainer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
            }
        });

        TimePicker timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mHour);
        timePicker.setCurrentMinute(mMinute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            public void onTimeChanged(TimePicker view, int hourOfDay,
                    int minute) {
                mHour = hourOfDay;
                mMinute = minute;

                updateTime();
            }
        });

        DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
        // init sets the starting date and the change listener in one call.
        datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

            public void onDateChanged(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;

                updateTime();
            }
        });
        if (!mIsFromMainActivity) {
            new timeAsynTask(600).execute(null, null, null);
        }
    }

    /**
     * Called after every picker change; it passes the month zero-based, as stored.
     */
    private void updateTime() {
        int[] paramTime = { mYear, mMonth, mDay, mHour, mMinute };
        if (mIsStartTime) {
            TimeBarShowInfo.upDateDefaultSearchStartCalendar(paramTime);
        } else {
            TimeBarShowInfo.upDateDefaultSearchStopCalendar(paramTime);
        }

        // Refreshes the main activity's text, so the new time shows as soon as a picker changes.
        AppManager.getInstance().getMainActivity().updatePlayBackTimeText();

    }

    private void backMainActivity() {
        this.finish();
    }

    /**
     * Back is handled on key up and consumed, so it only closes this screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backMainActivity();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
