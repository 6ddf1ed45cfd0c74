/*
 * Drives a device-activation password form: each edit to the password field is rated by
 * MobileUtility's password-level check, and the result shows either an invalid-password notice or
 * a strength bar with a label. executeActivate checks the stored password again and requires the
 * confirm field to match. It then runs ActivateTask off the UI thread, which shows a wait dialog,
 * calls the device's activate method, and reports the status to the registered listener or as a
 * toast. mPassword and mPasswordLoseFocusBefore are shared by the listeners and executeActivate.
 * The flag decides whether a rejected password shows the invalid notice or just hides all
 * feedback.
 */
package com.evrario.avilinkhd.fragment.activatedevice;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.component.PasswordLevelView;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.manager.InfoManager;
import com.evrario.avilinkhd.widget.WaitDialog;
import com.hik.mobileutility.MobileUtility;

public class ActivateDeviceControl
{
    private static final String TAG = "ActivateDeviceControl";
    
    private Activity mActivity = null;
    
    private EditText mPasswordEditText = null;
    
    /**
     * Becomes true on the first loss of focus of the password field or on any activation attempt;
     * until then a level of zero or less hides all feedback instead of showing the invalid notice.
     * Only init resets it.
     */
    private boolean mPasswordLoseFocusBefore = false;

    private EditText mConfirmPasswordEditText = null;
    
    private View mLevelLayout = null;
    
    private TextView mInvalidInfoTextView = null;

    private PasswordLevelView mPasswordLevelView = null;
    
    private TextView mPasswordLevelTextView = null;
    
    private LinearLayout mCancleLayout;
    private Button mCancleButton;
    
    private TableRow mNotCompareTableRow = null;
    
    /**
     * Latest text of the password field, copied in afterTextChanged; executeActivate and the focus
     * listener read this copy rather than the field itself.
     */
    private String mPassword = null;
    
    private ActivateDeviceStatusListener mActivateResultListener = null;
    
    /**
     * Receives the two outcomes that don't end in an error toast: ACTIVATE_SUCC for status 0 and
     * ACTIVATE_ALREADY for status 252.
     */
    public interface ActivateDeviceStatusListener
    {
    	int ACTIVATE_SUCC = 0;
    	int ACTIVATE_ALREADY = 1;
    	
    	void onActivateStatus(int status);
    }
    
    /**
     * Runs the blocking activate call on a background thread; onPreExecute and onPostExecute run
     * on the UI thread, so the wait dialog is shown before the call and cancelled after it.
     */
    private class ActivateTask extends AsyncTask<Object, Object, Integer>
    {
        private WaitDialog mWaitDialog = null;

        private DeviceInfo4500 mDevice = null;

        public ActivateTask(WaitDialog waitDialog, DeviceInfo4500 device)
        {
            super();
            this.mWaitDialog = waitDialog;
            this.mDevice = device;
        }

        @Override
        protected void onPreExecute()
        {
            mWaitDialog.show();
        }

        @Override
        protected Integer doInBackground(Object ... arg0)
        {
            // Reads the outer class's mPassword when the task runs, not a value captured when the
            // task was created.
            return mDevice.activate(mPassword);
        }

        protected void onPostExecute(Integer status)
        {
            mWaitDialog.cancel();
            if (status == 0)
            {
            	// 激活成功，执行激活监听
                if (null != mActivateResultListener)
                {
                    mActivateResultListener.onActivateStatus(ActivateDeviceStatusListener.ACTIVATE_SUCC);
                }
            }
            // 设备已经被激活
            else if (252 == status)
            {
            	if(null != mActivateResultListener)
            	{
            		// 调用激活监听
            		mActivateResultListener.onActivateStatus(ActivateDeviceStatusListener.ACTIVATE_ALREADY);
            	}
            }
            else 
            {
            	// 激活失败
                CustomToast.makeText(
                    mActivity, InfoManager.getInstance().
                        getErrorStringByID(status), Toast.LENGTH_SHORT).show();
            }
        }
        
    }
     
    /**
     * Order matters: findViews must fill the view fields before setListener attaches listeners to
     * them and init clears their text.
     */
    public ActivateDeviceControl(Activity activity, View contentView)
    {
        super();
        
        this.mActivity = activity;
        findViews(contentView);
        setListener();
        init();
    }

    /**
     * Setting the flag first makes setLevle show the invalid notice even if the field never lost
     * focus. A level of zero or less stops here. Otherwise the confirm text must equal mPassword
     * exactly, or the mismatch row is shown and nothing runs; each passing call starts a new
     * ActivateTask.
     */
    public void executeActivate(WaitDialog waitDialog, DeviceInfo4500 device)
    {
        mPasswordLoseFocusBefore = true;
        int level = MobileUtility.getInstance().checkPasswordLevel(mPassword, "");
        
        if(level <= 0)
        {
            setLevle(level);
        }
        else 
        {
        	if (!mPassword.equals(mConfirmPasswordEditText.getText().toString())) {
                // 两次密码不同
                mNotCompareTableRow.setVisibility(View.VISIBLE);
            } else {
            	// 激活设备
                new ActivateTask(waitDialog, device).execute(null, null, null);
            }
        }
        
    }
    
    public void setActivateDeviceStatusListener(ActivateDeviceStatusListener statusListener)
    {
        this.mActivateResultListener = statusListener;
    }
    
    /**
     * Clearing the password text fires afterTextChanged, so mPassword becomes empty and setLevle
     * runs with the flag already false; the rows are then hidden explicitly.
     */
    public void init()
    {
        mPasswordLoseFocusBefore = false;
        mPasswordEditText.setText("");
        mConfirmPasswordEditText.setText("");
        
        mLevelLayout.setVisibility(View.GONE);
        mInvalidInfoTextView.setVisibility(View.GONE);
        // The mismatch row is hidden only here; editing either field doesn't hide it again.
        mNotCompareTableRow.setVisibility(View.GONE);
    }
    
    /**
     * find views
     */
    private void findViews(View contentView)
    {
        mCancleLayout = (LinearLayout)contentView.findViewById(R.id.device_cancle_button_layout);
        mCancleButton = (Button) contentView.findViewById(R.id.device_cancle_button);
        mPasswordEditText = (EditText)contentView.findViewById(R.id.password_edittext);
        mConfirmPasswordEditText = (EditText)contentView.findViewById(R.id.confirm_password_edittext);
        mInvalidInfoTextView = (TextView)contentView.findViewById(R.id.password_invalid_textview);
        mLevelLayout = (LinearLayout)contentView.findViewById(R.id.password_level_layout);
        mPasswordLevelView = (PasswordLevelView)contentView.findViewById(R.id.password_level_view);
        mPasswordLevelTextView = (TextView)contentView.findViewById(R.id.password_level_textview);
        mNotCompareTableRow = (TableRow)contentView.findViewById(R.id.compare_password_tablerow);
        
    }
    
    /**
     * set listener
     */
    private void setListener()
    {
        mPasswordEditText.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Re-rates the password on every edit, with an empty string as the second
                // argument.
                mPassword = s.toString();
                int level = MobileUtility.getInstance().checkPasswordLevel(mPassword, "");
                setLevle(level);
            }
        });

        // Runs both when the field gains and when it loses focus. For example, leaving the field
        // empty and moving focus away latches the flag, and from then on a level of zero or less
        // shows the invalid notice.
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus && !mPasswordLoseFocusBefore)
                {
                    mPasswordLoseFocusBefore = true;
                }
                int level = MobileUtility.getInstance().checkPasswordLevel(mPassword, "");
                setLevle(level);
            }
        });
    }

    /**
     * Level zero or below hides the bar and shows the invalid notice only when the flag is set.
     * Each of the three PasswordLevelView constants sets the bar, label text and label colour. Any
     * other positive level shows the bar without changing it.
     */
    private void setLevle(int level)
    {
        if(level <= 0)
        {
            if (mPasswordLoseFocusBefore)
            {
                mInvalidInfoTextView.setVisibility(View.VISIBLE);
                mLevelLayout.setVisibility(View.GONE);
            }
            else
            {
                mInvalidInfoTextView.setVisibility(View.GONE);
                mLevelLayout.setVisibility(View.GONE);
            }
        }
        else 
        {
            mInvalidInfoTextView.setVisibility(View.GONE);
            mLevelLayout.setVisibility(View.VISIBLE);
            switch (level)
            {
                case PasswordLevelView.WEAK_LEVEL:
                    mPasswordLevelView.setPasswordLevel(PasswordLevelView.WEAK_LEVEL);
                    mPasswordLevelTextView.setText(R.string.kWeak);
                    // Colours are ARGB ints with full alpha.
                    mPasswordLevelTextView.setTextColor(0xFFFD0500);
                    break;
                case PasswordLevelView.NORMAL_LEVEL:
                    mPasswordLevelView.setPasswordLevel(PasswordLevelView.NORMAL_LEVEL);
                    mPasswordLevelTextView.setText(R.string.kNormal);
                    mPasswordLevelTextView.setTextColor(0xFFFE9D03);
                    break;
                case PasswordLevelView.STRONG_LEVEL:
                    mPasswordLevelView.setPasswordLevel(PasswordLevelView.STRONG_LEVEL);
                    mPasswordLevelTextView.setText(R.string.kStrong);
                    mPasswordLevelTextView.setTextColor(0xFF5CDF02);
                    break;
                default:
                    break;
            }
        }
    }
    
}
