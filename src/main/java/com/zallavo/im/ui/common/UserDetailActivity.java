/*
 * Hosts UserDetailFragment for one user uid and provides launch helpers for opening a profile.
 * onCreate reads the uid the same way the relationship settings screen does and finishes when it
 * is missing. In debug-center builds, a long press on the title bar copies the current user's info
 * text to the clipboard. launchWithFlags hands the uid to the delegate configured in ChatConfig
 * when one is enabled; otherwise it starts this activity with the uid as a long extra.
 */
package com.zallavo.im.ui.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

import app.recall.FeatureSwitches;
import app.recall.UserInfoText;
import app.config.ChatConfig;
import app.common.Logger;

import java.io.Serializable;

@Route(path = "/act/userProfile")
public class UserDetailActivity extends BaseActivity {

    public long uid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.detail_info));
        if (getIntent() != null) {
            // Text such as "42" is parsed to 42, a boxed long is unboxed, and a missing extra
            // gives -1, which ends the activity below.
            Serializable serializableExtra = getIntent().getSerializableExtra("uid");
            if (serializableExtra != null) {
                if (serializableExtra instanceof String) {
                    uid = Long.parseLong((String) serializableExtra);
                } else {
                    uid = (long) serializableExtra;
                }
            } else {
                uid = -1;
            }
        }
        if (uid == -1) {
            finish();
            return;
        }

        UserDetailFragment fragment = new UserDetailFragment();
        fragment.setUserId(uid);
        setContentFragment(fragment, null);
        if(FeatureSwitches.isDebugCenter()) {
            mTitleBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(UserInfoText.getSelfUserInfoText());
                    return true;
                }
            });
        }
    }


    @Override
    public void onTitleBackClick() {
        finish();
    }

    public static void launch(Context context, long uid) {
        Logger.debugWithTag("UserDetail", "launch uid = [" + uid + "]");
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the screen.
        launchWithFlags(context,uid, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void launchWithFlags(Context context, long uid,int flags) {
        Logger.debugWithTag("UserDetail", "launch uid = [" + uid + "]");
        // An enabled delegate replaces this activity entirely, and flags are then not used.
        if (ChatConfig.getInstance().getUserDetailDelegate() != null && ChatConfig.getInstance().getUserDetailDelegate().isEnabled()) {
            ChatConfig.getInstance().getUserDetailDelegate().openUserDetail(context, uid);
        } else {
            Intent intent = new Intent(context, UserDetailActivity.class);
            // A flags value of 0 leaves the intent's flags untouched.
            if(flags!=0) {
                intent.setFlags(flags);
            }
            intent.putExtra("uid", uid);
            context.startActivity(intent);
        }
    }

}
