/*
 * Builds the About screen of the settings: the app name, a version line read from the package
 * manager, and a marker shown when a stored update version code is newer than the installed one.
 * onCreateView inflates the layout, then findViews fills the view fields before setListener
 * attaches handlers to them. The update row starts a CheckUpdates task whose callback re-runs
 * showNewTextView, so the marker follows the stored value after each check. The new-feature and
 * feedback rows are hidden in findViews, although their handlers are still attached.
 */
package com.evrario.avilinkhd.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.evrario.avilinkhd.R;
import com.evrario.avilinkhd.activity.GuideActivity;
import com.evrario.avilinkhd.activity.MainActivity;
import com.evrario.avilinkhd.component.AlwaysMarqueeTextView;
import com.evrario.avilinkhd.updatecheck.CheckUpdates;
import com.evrario.avilinkhd.util.LocalConfigUtil;

/**
 * About of settings screen
 * 
 */
public class SettingsAboutFragment extends BaseFragment {

    /**
     * Created in setListener and passed to every update check; it ignores the result, the
     * hasNewVersion flag and the version code it receives, and only re-reads the stored version
     * code.
     */
    private CheckUpdates.ICheckUpdateCallback mCheckUpdateCallback;

    public static SettingsAboutFragment newInstance() {
        SettingsAboutFragment about = new SettingsAboutFragment();
        return about;
    }

    /**
     * Called when create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.settings_about_fragment, container, false);
        // find views and set listener
        findViews(mRootView);
        // Must follow findViews, since the listeners are attached to the row fields that findViews
        // assigns.
        setListener();
        return mRootView;
    }

    /**
     * find views
     */
    private void findViews(View rootView) {
        mAppNameTextView = (TextView) rootView.findViewById(R.id.about_app_name_textview);
        mAppNameTextView.setText(CheckUpdates.getAppName(getMainActivity()));
        mVersionTextView = (TextView) rootView.findViewById(R.id.about_version_textview);
        mNewFeatureButton = (TableRow) rootView.findViewById(R.id.about_newfeature_button);
        mCheckUpdateButton = (TableRow) rootView.findViewById(R.id.about_update_button);
        mUpdateTextView = (AlwaysMarqueeTextView) rootView.findViewById(R.id.about_update_text);
        mFeedBackButton = (TableRow) rootView.findViewById(R.id.about_feedback_button);
        mNewTextView = (TextView) rootView.findViewById(R.id.about_update_new_text);
        mFeedBackButton.setVisibility(View.GONE);
        mNewFeatureButton.setVisibility(View.GONE);
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packInfo = null;
        // If the package lookup fails, versionNumber stays empty and the label reads "Version
        // (Build ...)" with no number.
        String versionNumber = "";
        try {
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            versionNumber = packInfo.versionName;
        }
        
        mVersionTextView.setText("Version " + versionNumber + " (Build 20160727)");
        // Sets the marker from the stored value at once, before any check has run.
        showNewTextView();
        if (!CheckUpdates.isUpdateQuerySupported(getActivity())) { // update query not supported,
                                                                   // disable the button
            mCheckUpdateButton.setEnabled(false);
            mUpdateTextView.setEnabled(false);
        }
    };

    /**
     * set listener for ui
     */
    private void setListener() {
        mNewFeatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().getWindowControl().clearLiveScreenStatus();
                Intent intent = new Intent();
                intent.putExtra("help", true);
                intent.setClass(getMainActivity(), GuideActivity.class);
                GuideActivity.mIsProcessRunningNormal = true;
                startActivity(intent);
            }
        });

        mCheckUpdateCallback = new CheckUpdates.ICheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(int result, boolean hasNewVersion, int newVersionCode) {
                showNewTextView();
            }
        };
        mCheckUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new CheckUpdates is built on each tap and handed the shared callback.
                CheckUpdates checkUpdates = new CheckUpdates((MainActivity) getActivity());
                checkUpdates.startCheckUpdatesTask(false, mCheckUpdateCallback, true);
            }
        });
        mFeedBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String address = "support@mail.example";
                String subject = String.format("%1$s%2$s", CheckUpdates.getAppName(getMainActivity()), getResources()
                        .getString(R.string.kMailFeedback));
                String body = "";
                // The mailto URI is built by string concatenation, with the subject after a fixed
                // prefix and an empty body; ACTION_SENDTO with a chooser lets the user pick a mail
                // app.
                final String content = "mailto:" + address + "?subject=HD(Android) " + subject + "&body=" + body;
                final Intent returnIt = new Intent(Intent.ACTION_SENDTO);
                returnIt.setData(Uri.parse(content));
                startActivity(Intent.createChooser(returnIt, subject));
            }
        });
    }

    private void showNewTextView() {
        // Example: a stored code of 12 against an installed code of 11 shows the marker; a stored
        // code of 11 or lower makes it INVISIBLE, which keeps its space in the layout.
        int newVersionCode = LocalConfigUtil.getInstance().getUpdateVersionCode();
        int currentVerson = CheckUpdates.getCurVersionCode((MainActivity) getActivity());
        if (newVersionCode > currentVerson) {
            mNewTextView.setVisibility(View.VISIBLE);
        } else {
            mNewTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * View references assigned in findViews; they belong to the view hierarchy created in the last
     * onCreateView.
     */
    private View mRootView;
    private TextView mAppNameTextView;
    private TextView mNewTextView;
    private TextView mVersionTextView;
    private TableRow mNewFeatureButton;
    private TableRow mCheckUpdateButton;
    private AlwaysMarqueeTextView mUpdateTextView;
    private TableRow mFeedBackButton;
}
