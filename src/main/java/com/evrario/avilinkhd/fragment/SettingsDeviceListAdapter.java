/*
 * Lists saved devices in the settings screen and lets the user delete one. Each data row is a map
 * whose "device_item" key holds a SettingsDeviceListItemInfo; getView reuses or inflates a row,
 * and bindView fills in the name, the image and a summary built from the device's registration
 * mode, address, port and channel count. Tapping a row's delete icon stores the device in
 * mDeleteDevice and shows a confirm dialog. Confirming passes the device to deleteDeviceListener,
 * which runs DeleteDeviceTask behind a wait dialog first when the device's push-receive flag is 1,
 * and removes the device locally only if the task reports success. Local removal drops the device
 * from the DeviceManager, rebuilds the channel index data and asks the fragment to refresh its
 * list.
 */
package com.evrario.avilinkhd.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.device.BaseDeviceInfo;
import com.evrario.avilinkhd.device.DeleteDeviceTask;
import com.evrario.avilinkhd.device.DeviceInfo4500;
import com.evrario.avilinkhd.device.DeviceManager;
import com.evrario.avilinkhd.device.OnDeleteDeviceListener;
import com.evrario.avilinkhd.manager.AppManager;
import com.evrario.avilinkhd.manager.ChannelIndexControl;
import com.evrario.avilinkhd.util.FinalInfo;
import com.evrario.avilinkhd.widget.WaitDialog;

import java.util.HashMap;
import java.util.List;

public class SettingsDeviceListAdapter extends SimpleAdapter {

    /**
     * Constructor
     * 
     * @param context
     *            The context where the View associated with this SimpleAdapter
     *            is running
     * @param settingsDeviceFragment
     * @param data
     *            A List of HashMaps (one for each item in the ListView) Each
     *            entry in the HashMaps has a String key and an Object value.
     */
    public SettingsDeviceListAdapter(MainActivity context,
            SettingsDeviceFragment settingsDeviceFragment, List<HashMap<String, SettingsDeviceListItemInfo>> data) {
        // The from/to arrays are null because getView is overridden and binds each row itself, so
        // SimpleAdapter's own column binding is not used.
        super(context, data, R.layout.settings_device_list_item, null, null);

        this.mMainActivity = context;
        mSettingsDeviceFragment = settingsDeviceFragment;
        // Fetched once from the AppManager singleton and used for every later removal.
        mDeviceManager = AppManager.getInstance().getDeviceManager();
        mData = data;
        mLayoutResource = R.layout.settings_device_list_item;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createDeleteDeviceDialog();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is given only for layout params, with attachToRoot false, because the list
        // view adds the row itself.
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(mLayoutResource, parent, false);
        }
        // Every map must hold the "device_item" key; otherwise itemInfo is null and bindView
        // cannot read it.
        SettingsDeviceListItemInfo itemInfo = mData.get(position).get("device_item");

        bindView(convertView, itemInfo);
        return convertView;
    }

    private void bindView(View parent, SettingsDeviceListItemInfo itemInfo) {
        TextView textView = (TextView) parent.findViewById(R.id.id_item_text);
        TextView deviceInfoTextView = (TextView) parent.findViewById(R.id.device_info_text);
        String text = itemInfo.getItemName();
        ImageView imageView = (ImageView) parent.findViewById(R.id.id_item_image);
        imageView.setBackgroundResource(itemInfo.getImageResource());
        parent.invalidate();
        textView.setText(text);
        StringBuilder builder = new StringBuilder();
        // Any mode other than the three listed gets the HiDDNS label, the same as
        // REG_MODE_EASY_DDNS.
        switch (itemInfo.getDevice().getRegMode()) {
        case FinalInfo.REG_MODE_EASY_DDNS:
            builder.append("HiDDNS");
            break;
        case FinalInfo.REG_MODE_IP_DOMAIN:
            builder.append("IP/Domain");
            break;
        case FinalInfo.REG_MODE_IP_SERVER:
            builder.append("IP Server");
            break;
        default:
            builder.append("HiDDNS");
            break;
        }
        builder.append(":");
        builder.append(" ");
        // DDNS and IP Server modes show the DDNS address and port with the alias in brackets;
        // IP/Domain shows the direct address and port; any other mode adds nothing, so ": " is
        // followed straight by ",".
        switch (itemInfo.getDevice().getRegMode()) {
        case FinalInfo.REG_MODE_EASY_DDNS:
        case FinalInfo.REG_MODE_IP_SERVER:
            builder.append(itemInfo.getDevice().getDDNSAddress());
            builder.append(":");
            builder.append(itemInfo.getDevice().getDDNSPort());
            builder.append("(");
            builder.append(itemInfo.getDevice().getAliaName());
            builder.append(")");
            break;
        case FinalInfo.REG_MODE_IP_DOMAIN:
            builder.append(itemInfo.getDevice().getAddress());
            builder.append(":");
            builder.append(itemInfo.getDevice().getPort());
            break;
        default:
            break;
        }
        builder.append(",");
        builder.append("  ");
        builder.append(mMainActivity.getResources().getString(R.string.kChannelNum));
        builder.append(":");
        builder.append(itemInfo.getDevice().getTotalChannelNum());
        deviceInfoTextView.setText(builder.toString());

        ImageView deleteImageView = (ImageView) parent.findViewById(R.id.device_listitem_delete_imageview);

        // The device is captured in the listener when the row is bound, so a recycled row's icon
        // always acts on the device it was last bound to.
        deleteImageView.setOnClickListener(new ItemOnClickListener(itemInfo.getDevice()) {
            @Override
            public void onClick(View v) {
                // Kept in a field because the dialog created in createDeleteDeviceDialog also reads it.
                SettingsDeviceListAdapter.this.mDeleteDevice = this.getDevice();
                // Confirming in this dialog hands the same device to deleteDeviceListener.
                buildDeleteDeviceDialog(deleteDeviceListener, SettingsDeviceListAdapter.this.mDeleteDevice.getName(),
                        SettingsDeviceListAdapter.this.mDeleteDevice);
            }
        });
    }

    /**
     * Receives the confirmed device and decides whether the deletion must first go through
     * DeleteDeviceTask; the cast relies on the adapter passing only DeviceInfo4500 objects, which
     * the rows provide.
     */
    private OnDeleteDeviceListener deleteDeviceListener = new OnDeleteDeviceListener() {
        @Override
        public void onDevice(BaseDeviceInfo device) {
            DeviceInfo4500 d = (DeviceInfo4500) device;
            // A flag of 1 routes through DeleteDeviceTask before removal; any other value removes
            // the device locally at once.
            if(d.getMsgPushRcvFlag() == 1) {
                // A non-cancelable wait dialog is shown while the task runs.
                final WaitDialog waitDialog = new WaitDialog(mMainActivity, android.R.style.Theme_Translucent_NoTitleBar);
                waitDialog.setCancelable(false);
                waitDialog.show();
                // On success the device is removed by the ID the task reports back; on failure a
                // toast is shown and the device stays in the list.
                new DeleteDeviceTask(d, new DeleteDeviceTask.DeleteDeviceTaskCallback() {
                    @Override
                    public void onDeleteDevice(boolean succ, BaseDeviceInfo d) {
                        // The wait dialog is cancelled first, whatever the result.
                        waitDialog.cancel();
                        if(succ) {
                            deletedDevice(d.getID());
                        } else {
                            CustomToast.makeText(mMainActivity,
                                    R.string.kErrorNotificationDdnsServerUnregDevice, 
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute(null, null, null);
            } else {
                deletedDevice(d.getID());
            }
        }
    };
    
    /**
     * Removes the device from the manager, then rebuilds the channel index data, notifies the main
     * activity's channel index control, and finally has the fragment reload its list.
     */
    private void deletedDevice(long deviceID) {
        mDeviceManager.removeDevice(deviceID);
        ChannelIndexControl.createChannelIndexData();
        AppManager.getInstance().getMainActivity().getChannelIndexControl().notifyDataSetChanged();
        mSettingsDeviceFragment.refreshListData();
    }
    
    /**
     * Ties a device to a click listener, so each row's handler keeps its own device instead of
     * reading shared adapter state.
     */
    private abstract class ItemOnClickListener implements View.OnClickListener {

        private DeviceInfo4500 mDevice;

        public ItemOnClickListener(DeviceInfo4500 device) {
            mDevice = device;
        }

        public DeviceInfo4500 getDevice() {
            return mDevice;
        }
    }
    
    /**
     * Builds and shows a fresh confirm dialog on each call and stores it in mAlertDialog,
     * replacing the earlier one; only the positive button acts, passing device to listener, while
     * Cancel just dismisses.
     */
    private void buildDeleteDeviceDialog(OnDeleteDeviceListener listener,
            String deviceName, BaseDeviceInfo device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(mMainActivity.getResources().getString(R.string.kConformDelete)+"?");
        builder.setPositiveButton(R.string.kConfirm, 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDevice(device);
                    }
                });
        builder.setNegativeButton(R.string.kCancel, 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }
    
    /**
     * Prepares a confirm dialog whose positive button removes mDeleteDevice directly, without the
     * push-flag check in deleteDeviceListener; it reads mDeleteDevice when the button is clicked,
     * so that field must be set before this dialog is shown.
     */
    private void createDeleteDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setTitle(R.string.kPrompt);
        builder.setMessage(mMainActivity.getResources().getString(R.string.kConformDelete)+"?");
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDeviceManager.removeDevice(mDeleteDevice.getID());
                ChannelIndexControl.createChannelIndexData();
                AppManager.getInstance().getMainActivity().getChannelIndexControl()
                        .notifyDataSetChanged();
                mSettingsDeviceFragment.refreshListData();
            }
        });
        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mAlertDialog = builder.create();
    }
    
    private LayoutInflater mLayoutInflater;
    private int mLayoutResource;
    private List<HashMap<String, SettingsDeviceListItemInfo>> mData;
    private MainActivity mMainActivity;
    private SettingsDeviceFragment mSettingsDeviceFragment;
    private DeviceManager mDeviceManager;
    
    /**
     * Set from the tapped row just before its dialog is shown, and read when the
     * createDeleteDeviceDialog dialog is confirmed.
     */
    private DeviceInfo4500 mDeleteDevice;
    /**
     * Holds whichever dialog was built last.
     */
    private AlertDialog mAlertDialog;
}
