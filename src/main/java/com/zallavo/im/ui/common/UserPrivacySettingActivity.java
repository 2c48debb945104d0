/*
 * Hosts UserPrivacySettingFragment as its content under the privacy title; the title-bar back
 * action closes the screen.
 */
package com.zallavo.im.ui.common;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

public class UserPrivacySettingActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(new UserPrivacySettingFragment(), null);
        setTitle(R.string.privacy);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }
}
