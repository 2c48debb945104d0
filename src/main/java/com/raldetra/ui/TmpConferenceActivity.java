/*
 * Hosts the ConferenceFragment for a running conference. onCreate keeps the screen on and sets the
 * inherited isConference flag before super.onCreate, so the flag is already set while the
 * superclass initializes. It then inflates the layout and looks up the fragment by id. A back
 * press does not leave the screen; it asks the fragment to refresh the conference instead.
 */
package com.raldetra.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.raldetra.ui.fragment.ConferenceFragment;
import com.quaralia.ccim.R;

import app.common.AuthLogger;

public class TmpConferenceActivity extends ConferenceBaseActivity {
    public static void startTmpConference() {
        ConferenceBaseActivity.pushActivity(TmpConferenceActivity.class);
    }

    @Override
    public void onBackPressed() {
        if (conferenceFragment != null) {
            conferenceFragment.refreshConference();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AuthLogger.infoWithTag("jusng", "onConfigurationChanged----");
    }

    public ConferenceFragment conferenceFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isConference = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference);
        hideTitleBar();
        conferenceFragment = (ConferenceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }
}
