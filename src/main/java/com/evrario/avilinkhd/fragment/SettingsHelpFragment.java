/*
 * Shows the bundled help page in a WebView, picking the Chinese or the English HTML file from the
 * app assets according to the device's default locale.
 */
package com.evrario.avilinkhd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evrario.avilinkhd.R;

import java.util.Locale;

public class SettingsHelpFragment extends BaseFragment{
	private LinearLayout mViewParent;
	private WebView mWebView;
	
	public static SettingsHelpFragment newInstance() {
		SettingsHelpFragment fragment = new SettingsHelpFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViewParent = (LinearLayout)inflater.inflate(R.layout.settings_help_fragment, container, false);
		findViews(mViewParent);
		
		return mViewParent;
	}

	private void findViews(View parent) {
		mWebView = (WebView)parent.findViewById(R.id.help_webview);
		// Locale.toString() gives language_COUNTRY, so only an exact zh_CN match loads the Chinese
		// page; zh_TW, plain zh and every other locale fall through to the English file.
		String locale = Locale.getDefault().toString();
		if ("zh_CN".equals(locale)) {
			mWebView.loadUrl("file:///android_asset/help/help_cn.html");
		} else {
			mWebView.loadUrl("file:///android_asset/help/help_en.html");
		}
	}
}
