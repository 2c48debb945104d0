/*
 * This dialog click callback asks the activity's presenter to delete the contact whose uid is in
 * the user info captured at construction.
 */
package app.user.detail;

import android.content.DialogInterface;

import app.dialog2.DialogUtils;
import com.zallavo.im.ui.common.RelationshipChangeActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

public class RelationshipChangeListener implements DialogUtils.ClickCallback {
    public final RelationshipChangeActivity activity;
    public final KKUserInfo userInfo;

    public RelationshipChangeListener(RelationshipChangeActivity activity, KKUserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(DialogInterface dialog) {
        // The uid is read when the click happens, not when the listener is built.
        activity.presenter.deleteContact(userInfo.getmUlUid());
    }
}
