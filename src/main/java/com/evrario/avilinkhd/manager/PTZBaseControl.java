/*
 * Holds the pan-tilt-zoom constants and the auto-button state used by the PTZ controls. Integer
 * command codes 0 to 19 for the SP7 path map to command words through getCommandByValueSP7, and
 * action codes 0 and 1 pair with "START" and "STOP". The constructor stores the auto ImageView in
 * a static field. An instance must therefore be built before setIsAutoOpen or
 * updateAutoButtonStatus is used, and each later instance replaces the view for all. setIsAutoOpen
 * writes the flag to the window's player, then refreshes the button only when that window is the
 * selected one.
 */
package com.evrario.avilinkhd.manager;

import android.app.Activity;
import android.widget.ImageView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.mode.WindowStruct;

public class PTZBaseControl
{
    /**
     * Action codes; PTZAsyncTask compares its stop flag with START, and its getActionByValueSP7
     * turns 0 into "START" and 1 into "STOP".
     */
    public static final int  PTZ_ACTION_START            = 0;
    public static final int  PTZ_ACTION_END              = 1;
    
    /**
     * SP7 command codes run contiguously from 0 to 19, and each is tied to its string below only
     * through a case in getCommandByValueSP7. A new command therefore needs both constants and a
     * matching case.
     */
    public static final int  PTZ_COMMAND_UP_VALUE_SP7          = 0;
    public static final int  PTZ_COMMAND_DOWN_VALUE_SP7        = 1;
    public static final int  PTZ_COMMAND_LEFT_VALUE_SP7        = 2;
    public static final int  PTZ_COMMAND_RIGHT_VALUE_SP7       = 3;
    public static final int  PTZ_COMMAND_UPLEFT_VALUE_SP7      = 4;
    public static final int  PTZ_COMMAND_DOWNLEFT_VALUE_SP7    = 5;
    public static final int  PTZ_COMMAND_UPRIGHT_VALUE_SP7     = 6;
    public static final int  PTZ_COMMAND_DOWNRIGHT_VALUE_SP7   = 7;
    public static final int  PTZ_COMMAND_ZOOMIN_VALUE_SP7       = 8;
    public static final int  PTZ_COMMAND_ZOOMOUT_VALUE_SP7      = 9;
    public static final int  PTZ_COMMAND_FOCUSNEAR_VALUE_SP7    = 10;
    public static final int  PTZ_COMMAND_FOUCEFAR_VALUE_SP7     = 11;
    public static final int  PTZ_COMMAND_IRISSTARTUP_VALUE_SP7  = 12;
    public static final int  PTZ_COMMAND_IRISSTOPDOWN_VALUE_SP7 = 13;
    public static final int  PTZ_COMMAND_LIGHT_VALUE_SP7        = 14;
    public static final int  PTZ_COMMAND_WIPER_VALUE_SP7        = 15;
    /**
     * PTZAsyncTask treats this code as the auto command on the SP7 path when reporting to its
     * listener.
     */
    public static final int  PTZ_COMMAND_AUTO_VALUE_SP7         = 16;
    public static final int  PTZ_COMMAND_SET_PRESET_VALUE_SP7   = 17;
    public static final int  PTZ_COMMAND_CLE_PRESET_VALUE_SP7   = 18;
    public static final int  PTZ_COMMAND_GOTO_PRESET_VALUE_SP7  = 19;

    /**
     * These are the exact words handed to ptzControlSP7. The switch, not the order of declaration,
     * pairs them with codes, e.g. 6 gives "UPRIGHT" although UPLEFT is declared first.
     */
    public static final String PTZ_COMMAND_UP_SP7               = "UP";
    public static final String PTZ_COMMAND_DOWN_SP7             = "DOWN";
    public static final String PTZ_COMMAND_LEFT_SP7             = "LEFT";
    public static final String PTZ_COMMAND_RIGHT_SP7            = "RIGHT";
    public static final String PTZ_COMMMAND_UPRIGHT_SP7         = "UPRIGHT";
    public static final String PTZ_COMMAND_UPLEFT_SP7           = "UPLEFT";
    public static final String PTZ_COMMAND_DOWNLEFT_SP7         = "DOWNLEFT";
    public static final String PTZ_COMMAND_DOWNRIGHT_SP7        = "DOWNRIGHT";
    public static final String PTZ_COMMAND_ZOOMIN_SP7           = "ZOOMIN";
    public static final String PTZ_COMMAND_ZOOMOUT_SP7          = "ZOOMOUT";
    public static final String PTZ_COMMAND_FOCUSNEAR_SP7        = "FOCUSNER";
    public static final String PTZ_COMMAND_FOUCEFAR_SP7         = "FOCUSFAR";
    public static final String PTZ_COMMAND_IRISSTARTUP_SP7      = "IRISSTARTUP";
    public static final String PTZ_COMMAND_IRISSTOPDOWN_SP7     = "IRISSTOPDOWN";
    public static final String PTZ_COMMAND_LIGHT_SP7            = "LIGHT";
    public static final String PTZ_COMMAND_WIPER_SP7            = "WIPER";
    public static final String PTZ_COMMAND_AUTO_SP7             = "AUTO";
    public static final String PTZ_COMMAND_SET_PRESET_SP7       = "SET_PRESET";
    public static final String PTZ_COMMAND_CLE_PRESET_SP7       = "CLE_PRESET";
    public static final String PTZ_COMMAND_GOTO_PRESET_SP7      = "GOTO_PRESET";
    
    public static final String PTZ_ACTION_START_SP7             = "START";
    public static final String PTZ_ACTION_END_SP7             = "STOP";
    
    /**
     * Static and shared by every instance; it stays null until the first constructor runs, and
     * updateAutoButtonStatus would then throw a NullPointerException.
     */
    protected static ImageView mAutoImageView;
    
    public PTZBaseControl(Activity activity)
    {
        // Looked up in the given activity's current layout; findViewById returns null when that
        // layout has no view with this id.
        mAutoImageView = (ImageView)activity.findViewById(R.id.ptz_auto_imageview);
    }
    
    /**
     * 设置当前窗口播放器是否开启云台自动
     * @param window
     * @param isOpen
     */
    public void setIsAutoOpen(WindowStruct window, boolean isOpen)
    {
        // The flag is stored on the player first, so the refresh below reads the new value.
        window.getRealPlay().setPTZAutoOpen(isOpen);
        
        WindowStruct selectedWindow = AppManager.getInstance().getMainActivity().getWindowControl().getSelectedWindow();
        // Reference comparison, so only the same WindowStruct object refreshes the button. Other
        // windows keep their flag without touching the button, which reflects the selected window.
        if(selectedWindow != null && selectedWindow == window)
        {
            updateAutoButtonStatus(window);
        }
    }
    
    public void updateAutoButtonStatus(WindowStruct window)
    {
        // Selected state mirrors the player's auto flag, e.g. an open auto mode shows the button
        // as selected.
        mAutoImageView.setSelected(window.getRealPlay().isPTZAutoOpen());
    }
    
    /**
     * Maps a code to its command word, e.g. 16 gives "AUTO". Values outside 0 to 19, such as 20 or
     * -1, match no case and return the empty string unchanged.
     */
    public static String getCommandByValueSP7(int commandValue)
    {
        String str = "";
        switch (commandValue)
        {
        case PTZ_COMMAND_UP_VALUE_SP7:
            str = PTZ_COMMAND_UP_SP7;
            break;
        case PTZ_COMMAND_DOWN_VALUE_SP7:
            str = PTZ_COMMAND_DOWN_SP7;
            break;
        case PTZ_COMMAND_LEFT_VALUE_SP7:
            str = PTZ_COMMAND_LEFT_SP7;
            break;
        case PTZ_COMMAND_RIGHT_VALUE_SP7:
            str = PTZ_COMMAND_RIGHT_SP7;
            break;
        case PTZ_COMMAND_UPLEFT_VALUE_SP7:
            str = PTZ_COMMAND_UPLEFT_SP7;
            break;
        case PTZ_COMMAND_DOWNLEFT_VALUE_SP7:
            str = PTZ_COMMAND_DOWNLEFT_SP7;
            break;
        case PTZ_COMMAND_UPRIGHT_VALUE_SP7:
            // The constant name here has three Ms, unlike its neighbours.
            str = PTZ_COMMMAND_UPRIGHT_SP7;
            break;
        case PTZ_COMMAND_DOWNRIGHT_VALUE_SP7:
            str = PTZ_COMMAND_DOWNRIGHT_SP7;
            break;
        case PTZ_COMMAND_ZOOMIN_VALUE_SP7:
            str = PTZ_COMMAND_ZOOMIN_SP7;
            break;
        case PTZ_COMMAND_ZOOMOUT_VALUE_SP7:
            str = PTZ_COMMAND_ZOOMOUT_SP7;
            break;
        case PTZ_COMMAND_FOCUSNEAR_VALUE_SP7:
            str = PTZ_COMMAND_FOCUSNEAR_SP7;
            break;
        case PTZ_COMMAND_FOUCEFAR_VALUE_SP7:
            str = PTZ_COMMAND_FOUCEFAR_SP7;
            break;
        case PTZ_COMMAND_IRISSTARTUP_VALUE_SP7:
            str = PTZ_COMMAND_IRISSTARTUP_SP7;
            break;
        case PTZ_COMMAND_IRISSTOPDOWN_VALUE_SP7:
            str = PTZ_COMMAND_IRISSTOPDOWN_SP7;
            break;
        case PTZ_COMMAND_LIGHT_VALUE_SP7:
            str = PTZ_COMMAND_LIGHT_SP7;
            break;
        case PTZ_COMMAND_WIPER_VALUE_SP7:
            str = PTZ_COMMAND_WIPER_SP7;
            break;
        case PTZ_COMMAND_AUTO_VALUE_SP7:
            str = PTZ_COMMAND_AUTO_SP7;
            break;
        case PTZ_COMMAND_SET_PRESET_VALUE_SP7:
            str = PTZ_COMMAND_SET_PRESET_SP7;
            break;
        case PTZ_COMMAND_CLE_PRESET_VALUE_SP7:
            str = PTZ_COMMAND_CLE_PRESET_SP7;
            break;
        case PTZ_COMMAND_GOTO_PRESET_VALUE_SP7:
            str = PTZ_COMMAND_GOTO_PRESET_SP7;
            break;
        }
        return str;
    }
}
