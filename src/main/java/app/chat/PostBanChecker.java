/*
 * Asks the cloud service how many seconds remain before the current user may post again. If time
 * remains, it shows a cancelable dialog with the minutes left and returns false; otherwise it
 * returns true without showing anything.
 */
package app.chat;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.cloud.service.CloudService;
import app.common.AppGlobals;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;

/**
 * Checks whether the current user is banned from posting in chats.
 */
public class PostBanChecker {

    public static boolean checkCanPost(Context context) {
        long leftSeconds = KKClient.getService(CloudService.class).bannedToPostTime();
        if (leftSeconds > 0) {
            String formatString = AppGlobals.appContext.getString(R.string.kk_ban_prompt_message);
            // Seconds are rounded up to whole minutes. Example: 61 seconds shows as 2, and 1
            // second shows as 1.
            String timeStr = "" + (int) Math.ceil(leftSeconds / 60D);
            String prompt = String.format(formatString, timeStr);
            new AlertDialog.Builder(context)
                    .setMessage(prompt)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // no-op
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }
}
