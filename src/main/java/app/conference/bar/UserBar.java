/*
 * Shows one conference user's avatar, name, status text, connecting spinner and mute icon.
 * bindUser stores the user, updates the static selectedUid and tells the UserBarListener before
 * refresh redraws the views. updateUser redraws the same user or, once the user carries the remove
 * flag, clears the selection and reports the removal. selectedUid is shared by every UserBar and
 * is reset to 0 on removal, on a null bind and on any orientation change.
 */
package app.conference.bar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetra.model.ConferenceUser;
import com.raldetra.view.VoiceAnim;
import com.quaralia.ccim.R;
import com.zallavo.view.avatar.AvatarImageView;

import app.network2.CurrentUser;
import app.common.density.DensityUtil;
import image.avatar.FrescoImageHelper;
import app.helper.ColorUtils;
import app.conference2.ConferenceViewController.LayoutMode;
import conference.status.ConferenceStatus;

/**
 * 用户信息条: 显示用户头像，用户名，状态图标
 */
public class UserBar extends BaseBar {
    /**
     * Static, so one value is shared by all instances; 0 stands for no selected user.
     */
    public static long selectedUid = 0;
    public ConferenceUser user;
    public RelativeLayout avatarGroup;
    public AvatarImageView avatarView;
    public TextView nameText;
    public ImageView connectIcon;
    public ProgressBar statusProgress;
    public TextView statusText;
    public VoiceAnim voiceAnim;

    public UserBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_user_bar;
    }

    @Override
    public void initViews() {
        avatarView = (AvatarImageView) findView(R.id.iv_avatar);
        nameText = (TextView) findView(R.id.tv_name);
        voiceAnim = (VoiceAnim) findView(R.id.iv_mute);
        connectIcon = (ImageView) findView(R.id.iv_connect);
        statusProgress = (ProgressBar) findView(R.id.pb_status);
        statusText = (TextView) findView(R.id.tv_status);
        avatarGroup = (RelativeLayout) findView(R.id.group_avatar);
        // The cast needs avatarGroup to sit in a LinearLayout; this pushes the avatar 150 dp down
        // from its top.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avatarGroup.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dpToPx(150.0f);
        avatarGroup.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onOrientationChanged(LayoutMode mode) {
        selectedUid = 0;
    }

    public ConferenceUser getUser() {
        return user;
    }

    /**
     * 刷新用户信息，用户被移除时通知监听
     */
    public void updateUser() {
        if (user == null) {
            return;
        }
        // A removed user is never redrawn. The selection is cleared and the listener told only
        // when the inherited users list is non-empty.
        if (user.isRemoveFlag()) {
            if (users.size() > 0) {
                selectedUid = 0;
                if (getListener() != null) {
                    getListener(UserBarListener.class).onUserRemoved();
                }
            }
            return;
        }
        refresh();
    }

    public void bindUser(ConferenceUser user) {
        // The previous user loses its select flag before it is replaced.
        if (this.user != null) {
            this.user.setSelect(false);
        }
        this.user = user;
        // A null user still triggers onUserChanged but skips refresh, which dereferences user.
        if (user == null) {
            selectedUid = 0;
            if (getListener() != null) {
                getListener(UserBarListener.class).onUserChanged();
            }
            return;
        }else {
            selectedUid = user.getUid();
            if (getListener() != null) {
                getListener(UserBarListener.class).onUserChanged();
            }
        }
        refresh();
    }

    /**
     * Requires a non-null user. The current user gets the "me" label, is never dimmed or badged,
     * and gets no spinner or status text. Other users are dimmed and badged through setMbFlag
     * while not meeting.
     */
    public final void refresh() {
        nameText.setText(user.getName());
        long uid = user.getUid();
        if (uid == CurrentUser.getCurrentUid()) {
            nameText.setText(R.string.kk_conference_user_me);
            avatarView.setMbFlag(false);
            statusProgress.setVisibility(View.GONE);
            nameText.setTextColor(Color.WHITE);
            statusText.setText("");
        } else {
            if (user.isMeeting()) {
                nameText.setTextColor(Color.WHITE);
            } else {
                nameText.setTextColor(ColorUtils.applyAlphaFactor(Color.WHITE));
            }
            statusProgress.setVisibility(user.isConnecting() ? View.VISIBLE : View.GONE);
            avatarView.setMbFlag(!user.isMeeting());
            statusText.setText(ConferenceStatus.getStatusText(user.getStatus()));
        }

        voiceAnim.setLargeSize();

        // The mute icon shows only for a user who is meeting with the mic closed; otherwise it is
        // hidden.
        if (user.isMeeting()) {
            if (user.isMicOpen()) {
                voiceAnim.hide();
            } else {
                voiceAnim.show();
                voiceAnim.setAnimBackground(R.drawable.ic_voice_close_white);
            }
        } else {
            voiceAnim.hide();
        }

        String avatar = user.getAvatar();

        FrescoImageHelper.setImageWithLowRes(avatarView, user.getName(), avatar, user.getUlUid(), true);
    }

    public interface UserBarListener extends BarListener {
        void onUserChanged();

        void onUserRemoved();
    }
}
