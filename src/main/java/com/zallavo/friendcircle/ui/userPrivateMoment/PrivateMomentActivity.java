/*
 * Shows a user's moment timeline and picks its title by whether the uid from the moment_uid extra
 * matches the current user.
 */
package com.zallavo.friendcircle.ui.userPrivateMoment;

import android.os.Bundle;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import app.network2.CurrentUser;

public class PrivateMomentActivity extends AbsBaseActivity {
    public long momentUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_moment);
        // A missing extra gives 0, which takes the other-user title unless the current uid is also
        // 0.
        momentUid = getIntent().getLongExtra("moment_uid", 0);
        if (momentUid == CurrentUser.getCurrentUid()) {
            this.setTitle(getString(R.string.fd_self_work_circle));
        } else {
            this.setTitle(getResources().getString(R.string.fd_user_work_circle));
        }
    }
}
