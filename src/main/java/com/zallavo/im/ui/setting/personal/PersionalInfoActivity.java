/*
 * Hosts a UserSettingFragment for the uid returned by AuthService, under the personal info title.
 * start launches it from a given Context, and both the title back button and the system back key
 * simply finish it.
 */
package com.zallavo.im.ui.setting.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.common.UserSettingFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

public class PersionalInfoActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, PersionalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing beyond the base class behaviour.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.personal_info_title));

        UserSettingFragment fragment = new UserSettingFragment();
        // The uid is set before setContentFragment, so the fragment already has it when it is
        // attached.
        fragment.setUid(KKClient.getService(AuthService.class).getUid());
        setContentFragment(fragment, null);
    }


}
