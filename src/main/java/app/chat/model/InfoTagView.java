/*
 * Contact view that adds a tag label and a status line to the name and avatar set by its base
 * class. The tag shows a group type, or a cross-cloud, contact or external mark for users. The
 * other display paths hide the tag. statusView shows the user's status in brackets unless the
 * online-status switch is on.
 */
package app.chat.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.AppGlobals;
import app.groupnotice.GroupNoticeText;
import app.network2.CurrentUser;
import app.recall.FeatureSwitches;
import app.userstatus.UserStatusText;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

/**
 * 带有标记头像的组件
 */
public class InfoTagView extends DefaultInfoView {
    public TextView tagView;
    public TextView statusView;
    /**
     * Compared with a user's cross-cloud id; a user from another positive cross-cloud id gets the
     * cross-cloud tag.
     */
    public int crossCloudId;
    public InfoTagView(boolean isAutoWebInfo) {
        super(isAutoWebInfo);
    }

    @Override
    public void showNameAndAvatar(String name, String avatarUrl) {
        super.showNameAndAvatar(name, avatarUrl);
        if (tagView != null){
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnavailable(ContactType contactType) {
        // Only group and user types get error text; any other type leaves the views unchanged.
        switch (contactType) {
            case group:
                String err = AppGlobals.appContext.getString(R.string.err_get_group_info);
                // Avatar is drawn with id 0 and the inherited avatarUrl, passing the error text,
                // and the same text replaces the name.
                ContactViews.setUserAvatar(this.avatarView, 0, avatarUrl, err);
                ContactViews.setTextSafe(this.nameView, err);
                break;
            case user:
                String userErr = AppGlobals.appContext.getString(R.string.user_info_can_not_get);
                ContactViews.setUserAvatar(this.avatarView, 0, avatarUrl, userErr);
                ContactViews.setTextSafe(this.nameView, userErr);
                break;
            default:
                break;
        }
    }

    public TextView getTagView() {
        return tagView;
    }

    public void setCrossCloudId(int crossCloudId){
        this.crossCloudId = crossCloudId;
    }

    public void setTagView(TextView tagView) {
        this.tagView = tagView;
    }

    @Override
    public void showAppInfo(KKAppInfo kkAppInfo) {
        super.showAppInfo(kkAppInfo);
        if (tagView != null){
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDefult(ContactType contactType) {
        super.showDefult(contactType);
        if (tagView != null){
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGroup(KKGroupInfo kkGroupInfo) {
        // The tag is set before super.showGroup runs; a null group or missing tag view leaves the
        // tag untouched.
        TextView target = tagView;
        if (target != null && kkGroupInfo != null) {
            int labelRes = GroupNoticeText.groupTypeLabel(kkGroupInfo);
            // A label of -1 means the group has no type label, so the tag is cleared and hidden.
            if (labelRes == -1) {
                target.setText("");
                target.setVisibility(View.GONE);
            } else {
                target.setText(labelRes);
                target.setVisibility(View.VISIBLE);
            }
        }
        super.showGroup(kkGroupInfo);
    }

    @Override
    public void showUser(KKUserInfo kkUserInfo) {
        if (tagView != null && kkUserInfo != null ){
            // Cross-cloud wins first: for example, a user with cross-cloud id 5 shown in a view
            // with crossCloudId 0 gets the cross-cloud tag whatever their membership.
            if (kkUserInfo.getCrossCloudId()>0 && kkUserInfo.getCrossCloudId()!= crossCloudId){
                tagView.setText(R.string.conversation_cross_cloud);
                tagView.setVisibility(View.VISIBLE);
            }else if (!kkUserInfo.isInternalMember() &&kkUserInfo.getmUlUid()!= CurrentUser.getCurrentUid()){
                if (kkUserInfo.isContact()){
                    tagView.setText(R.string.contact_user);
                    tagView.setVisibility(View.VISIBLE);
                }else {
                    tagView.setText(R.string.conversation_external_group);
                    tagView.setVisibility(View.VISIBLE);
                }
            }else {
                tagView.setVisibility(View.GONE);
            }
        }else{
            if (tagView != null){
                tagView.setVisibility(View.GONE);
            }
        }
        super.showUser(kkUserInfo);
    }

    @Override
    public void showUserStatus(KKUserStatus kkUserStatus) {
        super.showUserStatus(kkUserStatus);
        if (statusView != null) {
            // With the online-status switch on, the status view is left as it is.
            if (FeatureSwitches.isOnlineStatus()) {
                return;
            }
            String statusText = UserStatusText.getStatusText(statusView.getContext(), kkUserStatus);
            // Non-empty text is wrapped, so "away" becomes "[away]"; empty text is set as is,
            // which clears the view.
            if (!TextUtils.isEmpty(statusText)) {
                statusText = String.format("[%s]", statusText);
            }
            statusView.setText(statusText);
        }
    }
}
