/*
 * Dialog button listener that toggles face binding on the held SecuritySettingActivity when
 * pressed, whatever button it is attached to.
 */
package app.comingcall;

import android.content.DialogInterface;

import com.quaralia.app.view.SecuritySettingActivity;

public class SecurityConfirmListener implements DialogInterface.OnClickListener {
    public final SecuritySettingActivity activity;

    public SecurityConfirmListener(SecuritySettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This toggles rather than sets, so each confirm flips the current state.
        activity.toggleFaceBind();
    }
}
