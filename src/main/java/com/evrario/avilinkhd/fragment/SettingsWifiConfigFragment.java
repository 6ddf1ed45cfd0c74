/*
 * Lets the user enter a Wi-Fi name, password and security type, render them as a QR code image,
 * and keep them in a saved list backed by the app's database engine. The type field opens a popup
 * list whose chosen index drives both the password field's enabled state and the type written into
 * the QR payload. Save looks up an existing entry by name to choose between insert and update,
 * then reloads the list. Tapping a saved entry refills the form and redraws its code, and a long
 * press offers deletion through a confirm dialog built once during setup.
 */
package com.evrario.avilinkhd.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.component.CustomToast;
import com.evrario.avilinkhd.manager.AppManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SettingsWifiConfigFragment extends BaseFragment implements View.OnClickListener {
	private View mRootView;
	private static final String PROTOCOL_WPA = "WPA";
	private static final String PROTOCOL_NONE = "nopass";
	private static final String WIFI_TYPE_WPA = "WPA/WPA2";
	private static final String WIFI_TYPE_WEP = "WEP";
	private static final String WIFI_TYPE_NONE = "NONE";
	/**
	 * QR side length in pixels, set in findViews to a quarter of the screen height; for example, a
	 * 1920-pixel-high display gives 480.
	 */
	private static int qrWidth = 0;
	/**
	 * Static list of type labels whose positions 0, 1 and 2 are the type codes stored in
	 * mNetworkTypeContent and in saved entries; initData clears it before refilling so recreating
	 * the view does not duplicate labels.
	 */
	public static ArrayList<String> mTypes = new ArrayList<String>();

	public static SettingsWifiConfigFragment newInstance() {
		SettingsWifiConfigFragment fragment = new SettingsWifiConfigFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are found before initData and setListener run, because both use the fields
		// findViews assigns.
		mRootView = inflater.inflate(R.layout.settings_wifi_config_fragment, container, false);
		findViews();
		initData();
		setListener();
		return mRootView;
	}

	private void findViews() {
		mNetworkTypeLayout = mRootView.findViewById(R.id.rl_network_type);
		// The popup is built only after the first layout pass, because before that the row's
		// getWidth() is 0 and the popup would get zero width.
		mNetworkTypeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener makes this run once, and the null check keeps any existing
				// popup.
				mNetworkTypeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (null == mPop)
					initPopupWindow(mNetworkTypeLayout);
			}

		});
		qrWidth = getResources().getDisplayMetrics().heightPixels / 4;
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mNetworkType = (EditText) mRootView.findViewById(R.id.et_network_type);
		// Starts on WPA/WPA2 to match the default mNetworkTypeContent of 0.
		mNetworkType.setText(WIFI_TYPE_WPA);
		mSaveButton = (Button) mRootView.findViewById(R.id.btn_save);
		mGenerateButton = (Button) mRootView.findViewById(R.id.btn_generator);
		mNetworkTypeListView = new ListView(getActivity());
		mNetworkTypeListView.setCacheColorHint(0);
		mNetworkTypeListView.setSelector(new BitmapDrawable());
		mNetworkTypeListView.setBackgroundResource(R.drawable.input_in_bg);
		mNetworkNameEditText = (EditText) mRootView.findViewById(R.id.input_network_name);
		mNetworkPasswordEditText = (EditText) mRootView.findViewById(R.id.input_network_password);
		mQRImage = (ImageView) mRootView.findViewById(R.id.qr_image);
		mSaveNetworks = (ListView) mRootView.findViewById(R.id.save_networks_list);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		mNetworkType.setOnClickListener(this);
		mGenerateButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mNetworkTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mNetworkType.setText(mTypes.get(position));
				mNetworkTypeContent = position;
				// Position 2 is NONE, so the password is cleared and locked; the other types
				// re-enable it.
				if (2 == position) {
					mNetworkPasswordEditText.setText("");
					mNetworkPasswordEditText.setEnabled(false);
				} else {
					mNetworkPasswordEditText.setEnabled(true);
				}
				mPop.dismiss();
			}
		});
		mSaveNetworks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WiFiInfo currentItem = mSavedQRCodeList.get(position);
				viewQRCodeInfo(currentItem);
			}
		});
		mSaveNetworks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog's confirm handler reads mDelItem, which is set here from the pressed
				// row.
				mDelDialog.show();
				mDelItem = mSavedQRCodeList.get(position);
				return true;
			}
		});
	}

	private void initData() {
		mTypes.clear();
		mTypes.add(WIFI_TYPE_WPA);// 0
		mTypes.add(WIFI_TYPE_WEP);// 1
		mTypes.add(WIFI_TYPE_NONE);// 2
		mNetworkTypeListView.setAdapter(new ArrayAdapter(getActivity(), R.layout.wifi_type_list_item,
				R.id.wifi_type_item_network_type, mTypes));
		mAdapter = new SavedWifiQRCodeAdapter(getActivity(), mSavedQRCodeList);
		mSaveNetworks.setAdapter(mAdapter);
		// isWifiEnabled also assigns mWifiManager, so it must run before getConnectionInfo below.
		if (isWifiEnabled()) {
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			String wifiSSID = null != wifiInfo ? wifiInfo.getSSID() : null;
			if (null != wifiInfo && !TextUtils.isEmpty(wifiSSID)) {
				// getSSID wraps a UTF-8 network name in double quotes, which are stripped so only
				// the name reaches the field.
				mNetworkNameEditText.setText(wifiSSID.replace("\"", ""));
			}
		}
		// Runs after mAdapter is created, since refreshSavedData notifies it.
		refreshSavedData();
		createDeleteDialog();
	}

	public boolean isWifiEnabled() {
		mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		return mWifiManager.isWifiEnabled();
	}

	private void initPopupWindow(View v) {
		// The final true makes the popup focusable, and the width matches the type row it drops
		// down from.
		mPop = new PopupWindow(mNetworkTypeListView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setOutsideTouchable(true);
	}

	/**
	 * create delete dialog
	 */
	private void createDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.kConformDelete);
		builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Deletes the database row by ID first, then drops the same object from the
				// in-memory list so the list view updates without a reload.
				AppManager.getInstance().getDbEngine().delWiFiConfig(mDelItem.getID());
				dialog.cancel();
				mSavedQRCodeList.remove(mDelItem);
				mAdapter.notifyDataSetChanged();
			}
		});
		mDelDialog = builder.create();
	}

	private EditText mNetworkType;
	private EditText mNetworkNameEditText;
	private EditText mNetworkPasswordEditText;
	/**
	 * Index into mTypes for the selected security type: 0 WPA/WPA2, 1 WEP, 2 NONE.
	 */
	private int mNetworkTypeContent;
	private String mNetworkNameContent;
	private String mNetworkPwdContent;
	private Button mSaveButton;
	private Button mGenerateButton;
	private ImageView mQRImage;
	private View mNetworkTypeLayout;
	private PopupWindow mPop = null;
	private ListView mNetworkTypeListView;
	private WifiManager mWifiManager;
	private InputMethodManager mInputMethodManager = null;
	private ListView mSaveNetworks;
	private List<WiFiInfo> mSavedQRCodeList = new ArrayList<WiFiInfo>();
	private SavedWifiQRCodeAdapter mAdapter;
	private Dialog mDelDialog;
	private WiFiInfo mDelItem;

	@Override
	public void onClick(View v) {
		// Hides the keyboard and reads the trimmed name and password on every click, including the
		// type toggle, so save and generate use the field values as they are at that moment.
		mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		mNetworkNameContent = mNetworkNameEditText.getText().toString().trim();
		mNetworkPwdContent = mNetworkPasswordEditText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.et_network_type:
			if (mPop.isShowing()) {
				mPop.dismiss();
			} else {
				mPop.showAsDropDown(v);
			}
			break;
		case R.id.btn_save:
			// A returned ID of -1 means no entry with this name, so the config is inserted; any
			// other ID updates that row. Names act as the match key, so saving a name again
			// overwrites its password and type.
			long updateID = AppManager.getInstance().getDbEngine().getWiFiID(mNetworkNameContent);
			WiFiInfo wifiInfo = new WiFiInfo(updateID, mNetworkNameContent, mNetworkPwdContent, mNetworkTypeContent);
			if (-1 == updateID) {
				// The success toast and list reload happen only when insert returns a positive
				// value or update returns true; otherwise nothing is shown.
				if (AppManager.getInstance().getDbEngine().addWiFiConfig(wifiInfo) > 0) {
					saveWiFiConfigSucess();
				}
			} else {
				if (AppManager.getInstance().getDbEngine().updateWiFiInfo(wifiInfo)) {
					saveWiFiConfigSucess();
				}
			}
			break;
		case R.id.btn_generator:
			setImageView(mNetworkNameContent, mNetworkPwdContent, mNetworkTypeContent);
			break;

		default:
			break;
		}
	}

	/**
	 * 成功保存Wifi配置
	 */
	private void saveWiFiConfigSucess() {
		CustomToast.makeText(getActivity(), R.string.kSaveSucess, Toast.LENGTH_SHORT).show();
		refreshSavedData();
	}

	/**
	 * 生成QRCode二维码图片
	 * 
	 * @param networkName
	 *            WiFi名字
	 * @param networkPwd
	 *            WiFi 密码
	 * @param type
	 *            WiFi加密方式类型
	 */
	private Bitmap createImage(String networkName, String networkPwd, int type) {
		// Index 1 (WEP) keeps its label as the payload type; index 0 maps to WPA and index 2 to
		// nopass.
		String wifiType = mTypes.get(type);
		Bitmap bitmap = null;
		try {
			if (type == 0) {
				wifiType = PROTOCOL_WPA;
			} else if (2 == type) {
				wifiType = PROTOCOL_NONE;
			}
			// An empty password is written as nopass in the password slot of the payload.
			if ("".equals(networkPwd)) {
				networkPwd = PROTOCOL_NONE;
			}
			// Builds a Wi-Fi QR payload of the form "WIFI:T:<type>;S:<name>;P:<password>;;". For
			// type 0 with name "Home" and password "abc123", the payload is
			// "WIFI:T:WPA;S:Home;P:abc123;;". Reserved characters in name and password are
			// backslash-escaped.
			String code = "WIFI:T:" + wifiType + ";S:" + escapeQRField(networkName) + ";P:" + escapeQRField(networkPwd) + ";;";
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The character set hint lets non-ASCII names and passwords be encoded as UTF-8.
			BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, qrWidth, qrWidth, hints);
			System.out.println("w:" + matrix.getWidth() + "h:" + matrix.getHeight());
			// 二维矩阵转为一维像素数组
			int[] pixels = new int[qrWidth * qrWidth];
			for (int i = 0; i < qrWidth; i++) {
				for (int j = 0; j < qrWidth; j++) {
					// BitMatrix.get takes (x, y), so j is the column and i the row; pixels are
					// stored row by row, so with qrWidth 480, cell (x=2, y=1) lands at index 482.
					if (matrix.get(j, i)) {
						// Set cells become opaque black and unset cells opaque white.
						pixels[i * qrWidth + j] = 0xff000000;
					} else {
						pixels[i * qrWidth + j] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(qrWidth, qrWidth, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrWidth);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private static String escapeQRField(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			// Backslash, semicolon, comma, colon and double quote are each prefixed with a
			// backslash; for example, a;b becomes a\;b.
			if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private Bitmap generateQRImage(String networkName, String networkPwd, int type) {
		Bitmap qrBitmap = null;
		// An empty name, or an empty password on any type but NONE, shows a toast and returns
		// null, which clears the shown QR image.
		if (TextUtils.isEmpty(networkName)) {
			CustomToast.makeText(getActivity(), R.string.kWiFiNameNotNull, Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(networkPwd) && 2 != type) {
				CustomToast.makeText(getActivity(), R.string.kErrorApplicationPasswordNull, Toast.LENGTH_SHORT)
						.show();
			} else {
				qrBitmap = createImage(networkName, networkPwd, type);
			}
		}
		return qrBitmap;
	}

	/**
	 * 查看保存的Wifi二维码
	 */
	private void viewQRCodeInfo(WiFiInfo currentItem) {
		mNetworkNameEditText.setText(currentItem.getName());
		// The password field is enabled based on whether a password was stored, not on the stored
		// type.
		if (!TextUtils.isEmpty(currentItem.getPassword())) {
			mNetworkPasswordEditText.setEnabled(true);
			mNetworkPasswordEditText.setText(currentItem.getPassword());
		} else {
			mNetworkPasswordEditText.setText("");
			mNetworkPasswordEditText.setEnabled(false);
		}
		mNetworkType.setText(mTypes.get(currentItem.getType()));
		// Keeps the selected index in step with the displayed label so a later save or generate
		// uses the entry's type.
		mNetworkTypeContent = currentItem.getType();
		setImageView(currentItem.getName(), currentItem.getPassword(), currentItem.getType());
	}

	private void setImageView(String networkName, String networkPwd, int type) {
		Bitmap bitmap = generateQRImage(networkName, networkPwd, type);
		mQRImage.setImageBitmap(bitmap);
	}

	private void refreshSavedData() {
		// Clears and reloads the whole list from the database; a null result leaves it empty, and
		// the adapter is notified either way.
		mSavedQRCodeList.clear();
		List<WiFiInfo> allWiFiConfigs = AppManager.getInstance().getDbEngine().getAllWiFiConfigs();
		if (null != allWiFiConfigs) {
			mSavedQRCodeList.addAll(allWiFiConfigs);
		}
		mAdapter.notifyDataSetChanged();
	}
}
