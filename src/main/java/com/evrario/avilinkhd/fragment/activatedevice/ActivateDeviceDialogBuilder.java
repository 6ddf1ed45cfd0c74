/*
 * Builds a confirmation dialog offering to activate a device, where only the confirm button calls
 * the supplied listener's onActivate and cancel just closes it.
 */
package com.evrario.avilinkhd.fragment.activatedevice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.evrario.avilinkhd.R;

public class ActivateDeviceDialogBuilder
{
    public interface ActivateDeviceListener
    {
        void onActivate();
    }

    /**
     * The listener is used only in the confirm click, so it must be non-null by the time confirm
     * is pressed.
     */
    public static Dialog createDialog(Activity ac, final ActivateDeviceListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ac);
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(R.string.kNotActivateAndActivate);
        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // do nothing;
            }
        });
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                listener.onActivate();
            }
        });
        
        Dialog d = builder.create();
        // Neither the back key nor a touch outside closes the dialog, so the user has to choose
        // one of the two buttons.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        
        return d;
    }
}
