/*
 * Renders a member's online status into the tv_online_status label of an org tree row, picking the
 * text colour from the status text and wrapping the text in brackets.
 */
package com.zallavo.im.adapters.contact;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;

import app.recall.FeatureSwitches;
import app.recall.RecallSettings;
import app.userstatus.UserStatusText;

public class CorpTreeViewHolder extends HandsomeViewHolder {
    public CorpTreeViewHolder(View view) {
        super(view);
    }

    @Override
    public void showUserStatus(KKUserStatus userStatus) {
        // When FeatureSwitches.isOnlineStatus() returns true, the label is left untouched.
        if (FeatureSwitches.isOnlineStatus()) {
            return;
        }
        String statusText = UserStatusText.getStatusText(getConvertView().getContext(), userStatus);
        if (!TextUtils.isEmpty(statusText)) {
            // The colour is chosen by comparing the localized text with string resources. Online
            // and mobile online share the dev_status_color_online setting, leave uses
            // dev_status_color_leave, and any other text gets a fixed colour literal.
            // Color.parseColor throws IllegalArgumentException if a setting does not parse.
            if (statusText.equals(getConvertView().getContext().getString(R.string.status_online))
                    || statusText.equals(getConvertView().getContext().getString(R.string.status_mobile_online))) {
                setTextColor(R.id.tv_online_status, Color.parseColor(RecallSettings.getSetting("dev_status_color_online")));
            } else if (statusText.equals(getConvertView().getContext().getString(R.string.status_leave))) {
                setTextColor(R.id.tv_online_status, Color.parseColor(RecallSettings.getSetting("dev_status_color_leave")));
            } else {
                setTextColor(R.id.tv_online_status, Color.parseColor("#A4ABBA"));
            }
            // A status text "Away" becomes "[Away]"; null or empty text skips colouring and
            // brackets and is set unchanged.
            statusText = String.format("[%s]", statusText);
        }
        setText(R.id.tv_online_status, statusText);
    }
}
