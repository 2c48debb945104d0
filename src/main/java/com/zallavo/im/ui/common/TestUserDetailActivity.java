/*
 * Hosts UserDetailFragment for the long "uid" extra, using 0 when the extra is missing and
 * applying no other checks.
 */
package com.zallavo.im.ui.common;

import android.os.Bundle;

import com.zallavo.im.ui.BaseActivity;

public class TestUserDetailActivity extends BaseActivity {
    public static String KEY_UID = "uid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long uid = getIntent().getLongExtra(KEY_UID, 0);
        UserDetailFragment fragment = new UserDetailFragment();
        fragment.setUserId(uid);
        setContentFragment(fragment, null);
    }
}
