package com.quaralia.ejs.h5applets.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quaralia.ejs.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.provider.ServiceLocator;
import app.ui.style.AppConfig2;

/**
 * Shown after an applet asked for a home screen shortcut: the launcher may need the permission to
 * create it. "Don't show again" keeps it hidden for this user (hide_shortcut_tip_&lt;userguid&gt; = 1).
 */
public class ShortcutTipDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.midevik_shortcut_tip)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .setNegativeButton(R.string.midevik_shortcut_tip_never, (dialog, which) -> {
                    String userGuid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid");
                    AppConfig2.PreferenceStore.put("hide_shortcut_tip_" + userGuid, "1");
                    dismiss();
                })
                .create();
    }
}
