/*
 * Manages one optional local app password through a toggle and three input dialogs. Switching the
 * toggle on opens the create dialog, switching it off opens a dialog that asks for the current
 * password before removing it, and the modify button opens the change dialog. The password is kept
 * as the single entry of AppManager's local configure list and persisted through
 * LocalConfigureManager. Every validation failure reuses one prompt dialog, whose confirm button
 * reopens the dialog recorded in mDialogType. A touch flag separates user toggles from setChecked
 * calls made in code, so reverting the toggle does not reopen a dialog.
 */
package com.evrario.avilinkhd.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.local.LocalConfigureInfo;
import com.evrario.avilinkhd.local.LocalConfigureManager;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.InfoManager;

public class SettingsLocalFragment extends BaseFragment{
	private final static String ID_KEY = "android_id";
	/**
	 * Records which input dialog was opened last, so that the shared prompt dialog and the
	 * Back-key handler know what to reopen or revert.
	 */
	private enum DialogType {
		CREATE_DIALOG,
		MODIFY_DIALOG,
		CANCLE_DIALOG
	}
	
	private EditText mCreatePasswordEditText;
	private EditText mCreateCheckPasswordEditText;
	private EditText mModifyOldEditText;
	private EditText mModifyPasswordEditText;
	private EditText mModifyCheckPasswordEditText;
	private EditText mCancleEditText;
	private AlertDialog mCreatePasswordAlertDialog;
	private AlertDialog mModifyPasswordAlertDialog;
	private AlertDialog mCanclePasswordProtectedDialog;
	private AlertDialog mInfoInValidateAlertDialog;
	private Button mModifyPasswordButton;
	private LocalConfigureManager mLocalConfigureManager;
	private DialogType mDialogType;
	private ToggleButton mToggleButton;
	/**
	 * Set to true by a touch on the toggle and reset to false by toggleButtonChecked and
	 * toggleButtonUnChecked. The change listener acts only while it is true.
	 */
	private boolean mIsPressedToggleButton;
	
	public boolean isToggleButtonPressed() {
		return this.mIsPressedToggleButton;
	}
	
	public static SettingsLocalFragment newInstance() {
		SettingsLocalFragment fragment = new SettingsLocalFragment();
		return fragment;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_local_fragment, container, false);
		mLocalConfigureManager = getMainActivity().getLocalConfigureManager();
		// Dialogs are built before setListener because the listeners show them and clear their
		// fields. The manager is fetched first because the confirm handlers save through it.
		createPasswordDialog();
		createInvalidateDialog();
		modifyPasswordDialog();
		canclePasswordProtectedDialog();
		// findViews sets the initial checked state before setListener attaches the change
		// listener, so the startup setChecked cannot open a dialog.
		findViews(view);
		setListener();
		return view;
	}

	private void findViews(View parentView) {
		mToggleButton = (ToggleButton) parentView.findViewById(R.id.local_configure_password_togglebutton);
		mModifyPasswordButton = (Button) parentView.findViewById(R.id.local_configure_modify_button);

		// An empty list means no password is stored: the toggle starts off and the modify button
		// is removed from the layout. Otherwise the toggle starts on and the modify button is
		// shown.
		if (AppManager.getInstance().getLocalConfigureInfoList().size() <= 0) {
			toggleButtonUnChecked();
			mModifyPasswordButton.setVisibility(Button.GONE);
		} else {
			toggleButtonChecked();
			mModifyPasswordButton.setVisibility(Button.VISIBLE);
		}
	}
	
	private void setListener() {
		mToggleButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setToggleButtonPressed(true);
				// Returning false lets the ToggleButton handle the touch normally, so it still
				// flips and fires the change listener with the flag already true.
				return false;
			}
		});
		
		mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if (isToggleButtonPressed()) {
					// The list state, not isChecked, picks the dialog. No stored password means
					// create; an existing one means asking for it before removal. Fields are
					// cleared so earlier input does not show again.
					if (AppManager.getInstance().getLocalConfigureInfoList().size() <= 0) {
						mCreatePasswordEditText.setText("");
						mCreateCheckPasswordEditText.setText("");
						
						mCreatePasswordAlertDialog.show();
						setDialogType(DialogType.CREATE_DIALOG);
					} else {
						mCancleEditText.setText("");
						
						mCanclePasswordProtectedDialog.show();
						setDialogType(DialogType.CANCLE_DIALOG);
					}
				}
			}
		});
		
		mModifyPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mModifyOldEditText.setText("");
				mModifyPasswordEditText.setText("");
				mModifyCheckPasswordEditText.setText("");
				
				mModifyPasswordAlertDialog.show();
				setDialogType(DialogType.MODIFY_DIALOG);
			}
		});
	}
	
	/**
	 * On Back, reverts the toggle to the state it had before the dialog opened: checked for a
	 * cancelled removal, unchecked for a cancelled creation. Nothing happens for MODIFY. The
	 * helpers reset the touch flag first, so the revert does not reopen a dialog. Returning false
	 * lets the dialog still close as usual. It is also attached to the prompt dialog, where it
	 * acts on the last recorded type.
	 */
	DialogInterface.OnKeyListener mkeylistener = new DialogInterface.OnKeyListener(){

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK){
				if(DialogType.CANCLE_DIALOG==getDialogType()){
					toggleButtonChecked();
				}else if(DialogType.CREATE_DIALOG==getDialogType()){
					toggleButtonUnChecked();
				}
			}
			return false;
		}	
	};	
	
	private void createPasswordDialog() {
		View textEntryView = LayoutInflater.from(getMainActivity()).inflate(R.layout.settings_local_create_password_dialog, null);
		mCreatePasswordEditText = (EditText)textEntryView.findViewById(R.id.local_dialog_password_create_editview);
		mCreateCheckPasswordEditText = (EditText)textEntryView.findViewById(R.id.local_dialog_password_create_check_editview);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
		builder.setTitle(R.string.kAddPassword);
		builder.setView(textEntryView);
		// 确认按钮
		builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String createPassword = SettingsLocalFragment.this.mCreatePasswordEditText.getText().toString();
				String createCheckPassword = SettingsLocalFragment.this.mCreateCheckPasswordEditText.getText().toString();

				// Both fields must be non-empty and equal. For example, "1234" and "1243" give the
				// not-match prompt, whose confirm reopens this dialog with cleared fields.
				if (createPassword != null && !createPassword.equals("") 
						&&createCheckPassword != null && !createCheckPassword.equals("")) {
				    if (!createPassword.equals(createCheckPassword)) {
						String errorString = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_APPLICATION_PASSWORD_NOT_MATCH);
						mInfoInValidateAlertDialog.setTitle(R.string.kPrompt);
						mInfoInValidateAlertDialog.setMessage(errorString);
						mInfoInValidateAlertDialog.show();
				    } else {
					    LocalConfigureInfo local = new LocalConfigureInfo();
					    local.setPassword(createPassword);
					    
					    mLocalConfigureManager.addLocalConfigure(local);
					    // Clearing before adding keeps the shared list at exactly one entry, which
					    // the remove and modify dialogs read through get(0).
					    AppManager.getInstance().getLocalConfigureInfoList().clear();
					    AppManager.getInstance().getLocalConfigureInfoList().add(local);
					    mModifyPasswordButton.setVisibility(Button.VISIBLE);
				    }
				} else {
					String errorString = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_PASSWORD_NULL);
					mInfoInValidateAlertDialog.setTitle(R.string.kPrompt);
					mInfoInValidateAlertDialog.setMessage(errorString);
					mInfoInValidateAlertDialog.show();
				}
			}
		});
		
		// 取消按钮
		builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel turns the toggle back off without triggering the change listener, since
				// no password was created.
				toggleButtonUnChecked();
			}
		});
		
		mCreatePasswordAlertDialog = builder.create();
		mCreatePasswordAlertDialog.setCanceledOnTouchOutside(false);
		mCreatePasswordAlertDialog.setOnKeyListener(mkeylistener);
	}
	
	private void createInvalidateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
		
		// This message is only the default. Every caller sets its own title and message before
		// calling show().
		String errorString = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_APPLICATION_PASSWORD_WRONG);
		builder.setTitle(R.string.kPrompt);
		builder.setMessage(errorString);
		// 确认按钮
		builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reopens the dialog that produced the error, with its fields emptied, so the user
				// can retry. Nothing is saved or reverted here.
				switch (getDialogType()) {
				case CREATE_DIALOG:
					// 显示创建密码对话框
					mCreatePasswordEditText.setText("");
					mCreateCheckPasswordEditText.setText("");
					mCreatePasswordAlertDialog.show();
					break;
				case MODIFY_DIALOG:
					// 显示修改密码对话框
					mModifyOldEditText.setText("");
					mModifyPasswordEditText.setText("");
					mModifyCheckPasswordEditText.setText("");
					mModifyPasswordAlertDialog.show();
					break;
				case CANCLE_DIALOG:
					// 显示取消密码对话框
					mCancleEditText.setText("");
					mCanclePasswordProtectedDialog.show();
					break;
				}
			}
		});
		
		mInfoInValidateAlertDialog = builder.create();
		mInfoInValidateAlertDialog.setCanceledOnTouchOutside(false);
		mInfoInValidateAlertDialog.setOnKeyListener(mkeylistener);
	}
	
	private void canclePasswordProtectedDialog() {
		View textEntryView = LayoutInflater.from(getMainActivity()).inflate(R.layout.settings_local_cancle_password_dialog, null);
		mCancleEditText = (EditText)textEntryView.findViewById(R.id.local_dialog_password_cancle_editview);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
		builder.setTitle(R.string.kEnterPassword);
		builder.setView(textEntryView);
		// 确认按钮
		builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String canclePassword = SettingsLocalFragment.this.mCancleEditText.getText().toString();
				
				// The entered text must equal the stored password. This dialog opens only when the
				// list is non-empty, which is what makes get(0) valid here.
				if (canclePassword != null && !canclePassword.equals("")
						&& canclePassword.equals(AppManager.getInstance().getLocalConfigureInfoList().get(0).getPassword())) {
					// 如果密码正确，则删除该本地密码
					mLocalConfigureManager.removeLocalConfigure(AppManager.getInstance().getLocalConfigureInfoList().get(0));
					AppManager.getInstance().getLocalConfigureInfoList().clear();
					
					// INVISIBLE hides the button but keeps its layout space, unlike the GONE used
					// at startup.
					mModifyPasswordButton.setVisibility(Button.INVISIBLE);
				} else {
					String errorString;
					// An empty entry gets the empty-password message, and a non-empty mismatch
					// gets the wrong-password message.
					if (canclePassword != null && !canclePassword.equals("")) {
						errorString = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_APPLICATION_PASSWORD_WRONG);
					}else{
						errorString = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_PASSWORD_NULL);
					}
					mInfoInValidateAlertDialog.setTitle(R.string.kPrompt);
					mInfoInValidateAlertDialog.setMessage(errorString);
					mInfoInValidateAlertDialog.show();
				}
			}
		});
		
		// 取消按钮
		builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel leaves the password in place, so the toggle goes back on without
				// reopening a dialog.
				toggleButtonChecked();
			}
		});
		
		mCanclePasswordProtectedDialog = builder.create();
		mCanclePasswordProtectedDialog.setCanceledOnTouchOutside(false);
		mCanclePasswordProtectedDialog.setOnKeyListener(mkeylistener);
	}
	
	private void modifyPasswordDialog() {
		final View textEntryView = LayoutInflater.from(getMainActivity()).inflate(R.layout.settings_local_modify_password_dialog, null);
		mModifyOldEditText = (EditText)textEntryView.findViewById(R.id.local_dialog_password_modify_old_password_editview);
		mModifyPasswordEditText = (EditText)textEntryView.findViewById(R.id.local_dialog_password_modify_new_password_editview);
		mModifyCheckPasswordEditText = (EditText)textEntryView.findViewById(R.id.local_dialog_password_modify_check_password_editview);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
		builder.setTitle(R.string.kModifyPassword);
		builder.setView(textEntryView);
		// 确认按钮
		builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hides the soft keyboard from this dialog's window before any follow-up prompt is
				// shown.
				InputMethodManager imm = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(textEntryView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				String oldPassword = SettingsLocalFragment.this.mModifyOldEditText.getText().toString();
				String modifyPassword = SettingsLocalFragment.this.mModifyPasswordEditText.getText().toString();
				String modifyCheckPassword = SettingsLocalFragment.this.mModifyCheckPasswordEditText.getText().toString();
				
				// Checks run in order: all three fields non-empty, then the old password equals
				// the stored one, then the new entry equals its confirmation. With "1111" stored,
				// entering "1111", "2222", "2222" saves "2222", while "1111", "2222", "2223" gives
				// the not-match prompt.
				if (oldPassword != null && !oldPassword.equals("") 
						&& modifyPassword != null && !modifyPassword.equals("")
						&& modifyCheckPassword != null && !modifyCheckPassword.equals("")) {
					if (!oldPassword.equals(AppManager.getInstance().getLocalConfigureInfoList().get(0).getPassword())) {
						String errorString = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_APPLICATION_OLD_PASSWORD_WRONG);
						mInfoInValidateAlertDialog.setTitle(R.string.kPrompt);
						mInfoInValidateAlertDialog.setMessage(errorString);
						mInfoInValidateAlertDialog.show();
					} else {
						if (!modifyPassword.equals(modifyCheckPassword)) {
							String errorString = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_APPLICATION_PASSWORD_NOT_MATCH);
							mInfoInValidateAlertDialog.setTitle(R.string.kPrompt);
							mInfoInValidateAlertDialog.setMessage(errorString);
							mInfoInValidateAlertDialog.show();
						} else {
							// Updates the existing list entry in place and then persists it, so
							// the shared list and storage hold the same password.
							AppManager.getInstance().getLocalConfigureInfoList().get(0).setPassword(modifyPassword);
							mLocalConfigureManager.upDataLocalConfigure(AppManager.getInstance().getLocalConfigureInfoList().get(0));
							
							// Re-asserts the on state through the helper, which clears the touch
							// flag, so the change listener ignores it.
							toggleButtonChecked();
						}
					}
				} else {
					String errorString = InfoManager.getInstance().getErrorStringByID(InfoManager.ERROR_PASSWORD_NULL);
					mInfoInValidateAlertDialog.setTitle(R.string.kPrompt);
					mInfoInValidateAlertDialog.setMessage(errorString);
					mInfoInValidateAlertDialog.show();
				}
			}
		});
		
		// 取消按钮
		builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
			// Cancel does nothing here. This dialog has no key listener, so Back only closes it
			// and the toggle is left as it is.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		mModifyPasswordAlertDialog = builder.create();
		mModifyPasswordAlertDialog.setCanceledOnTouchOutside(false);
	}
	
	private void setDialogType(DialogType type){
		mDialogType = type;
	}
	
	private DialogType getDialogType(){
		return mDialogType;
	}
	
	private void setToggleButtonPressed(boolean isPressed) {
		this.mIsPressedToggleButton = isPressed;
	}
	
	/**
	 * Clearing the flag before setChecked makes the resulting onCheckedChanged a no-op. Calling
	 * setChecked alone after a user touch would reopen a dialog.
	 */
	private void toggleButtonChecked() {
		setToggleButtonPressed(false);
		mToggleButton.setChecked(true);
	}
	
	private void toggleButtonUnChecked() {
		setToggleButtonPressed(false);
		mToggleButton.setChecked(false);
	}
}
