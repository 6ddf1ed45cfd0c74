/*
 * Gives fragments a typed handle on the hosting MainActivity and a touch listener that hides the
 * soft keyboard when a touch goes down. onTouch returns false, so the touch is not consumed and
 * the view's own handling still runs. setLoginUsername does nothing here.
 */
package com.evrario.avilinkhd.fragment;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evrario.avilinkhd.activity.MainActivity;

public class BaseFragment extends Fragment implements View.OnTouchListener {
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public void setLoginUsername(String userName) {

    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm =(InputMethodManager) getMainActivity().getSystemService(getMainActivity().INPUT_METHOD_SERVICE);
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// Both checks are needed because the keyboard can only be hidden through the window
			// token of the view that has focus, and there may be no focused view.
			if( getMainActivity().getCurrentFocus()!=null &&  getMainActivity().getCurrentFocus().getWindowToken()!=null)
				imm.hideSoftInputFromWindow(getMainActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}
}
