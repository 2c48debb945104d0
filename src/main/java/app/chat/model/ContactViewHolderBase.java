/*
 * Renders user, group and app data into an optional name TextView, an avatar view and an optional
 * follow icon. Each show method draws the received data or, when it is null or incomplete, falls
 * back to the name and avatarUrl stored in the parent model. Disabled users and groups are routed
 * to showUnavailable, which subclasses implement. The views are plain fields set from outside, and
 * rendering writes into whatever views are assigned when data arrives.
 */
package app.chat.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.AppGlobals;

import io.reactivex.functions.Consumer;

public abstract class ContactViewHolderBase extends ContactViewModel {

    /**
     * Placeholder drawable for app avatars, used when there is no app data and passed to the app
     * avatar loader.
     */
    public
    @DrawableRes
    int defaultAvatarRes = R.drawable.avatar_default;


    public ContactViewHolderBase() {
    }

    public ContactViewHolderBase(boolean lazy) {
        super(lazy);
    }




    public TextView getNameView() {
        return nameView;
    }



    public void setAvatarView(AvatarImageView avatarView) {
        this.avatarView = avatarView;
    }

    public void setDefaultAvatarRes(@DrawableRes int defaultAvatarRes) {
        this.defaultAvatarRes = defaultAvatarRes;
    }

    @Override
    public long getTargetId() {
        return targetId;
    }

    @Override
    public ContactType getType() {
        return type;
    }

    public void setFollowIcon(ImageView followIcon) {
        this.followIcon = followIcon;
    }

    @Override
    public void showNameAndAvatar(String name, String avatarUrl) {
        // The name view is optional here; the avatar always goes through setCorpAvatar with its
        // corp default drawable.
        if (nameView != null) {
            nameView.setText(name);
        }
        ContactViews.setCorpAvatar(avatarView, avatarUrl);
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;

    }




    public TextView nameView;
    public AvatarImageView avatarView;
    public ImageView followIcon;


    @Override
    public void showAppInfo(KKAppInfo data) {
        if (data != null) {
            ContactViews.loadAppAvatar(avatarView, data, defaultAvatarRes);
            ContactViews.setAppName(nameView, data);
        } else {
            // Without app data, the stored avatarUrl is shown with fid 0 and the stored name is
            // used.
            ContactViews.showDefaultAvatar(avatarView, avatarUrl, 0, defaultAvatarRes);
            ContactViews.setTextSafe(nameView, getName());
        }

    }

    @Override
    public void showGroup(KKGroupInfo data) {
        if (data != null) {
            // A disabled group skips name and icon handling entirely and is shown as unavailable.
            if (!data.isExtDisable()) {

                if (!TextUtils.isEmpty(data.getmName()))
                    ContactViews.setGroupName(nameView, data);
                else {
                    ContactViews.setTextSafe(nameView, getName());
                }
                // An empty group icon falls back to loading the stored avatarUrl keyed by the
                // target id.
                if (!TextUtils.isEmpty(data.getmIcon())) {
                    ContactViews.loadGroupAvatarForced(avatarView, data);
                } else
                    ContactViews.loadUserAvatarById(avatarView, getTargetId(), avatarUrl);
            } else {
                showUnavailable(ContactType.group);
            }

        } else {

            ContactViews.loadUserAvatarById(avatarView, getTargetId(), avatarUrl);
            ContactViews.setTextSafe(nameView, getName());

        }
    }

    @Override
    public void showUser(final KKUserInfo data) {
        if (data != null) {

            // Name and avatar each fall back to the stored values when the server copy is empty. A
            // user that does not exist then has its name overridden with a fixed string.
            String finalName = data.getmSName();
            String finalAvatar = data.getmSAvatar();
            if (TextUtils.isEmpty(finalName))
                finalName = name;
            if (TextUtils.isEmpty(finalAvatar))
                finalAvatar = avatarUrl;

            if (data.isNotExist()) {
                finalName = AppGlobals.app.getString(R.string.user_not_exist);
            }

            // Checked after the fallbacks, so a disabled user still renders normally if a stored
            // name exists. Example: a disabled user with an empty server name and stored name Ann
            // gives finalName Ann and takes the else branch.
            if (data.isExtDisable()&&TextUtils.isEmpty(finalName)&&TextUtils.isEmpty(finalAvatar)) {
                showUnavailable(ContactType.user);

            } else {
                ContactViews.setUserAvatar(avatarView, data.getmUlUid(), finalAvatar, finalName);

                ContactViews.setTextSafe(nameView, finalName);
            }
            // The follow state is fetched asynchronously. The callback re-reads followIcon because
            // setFollowIcon may have replaced or cleared it before the result arrives.
            if (followIcon != null) {
                KKClient.getService(UserService.class).isMyFollow(data.getmUCid(), data.getmUlUid())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {

                                if (followIcon != null) {
                                    if (aBoolean) {
                                        followIcon.setVisibility(View.VISIBLE);
                                    } else{
                                        followIcon.setVisibility(View.GONE);
                                    }
                                }


                            }
                        }, new Consumer<Throwable>() {
                            // On error the icon is hidden, the same as when the user is not
                            // followed.
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                if (followIcon != null) {
                                    followIcon.setVisibility(View.GONE);
                                }

                            }
                        });
            }


        } else {
            // With no user data, the stored name is used, or a could-not-get message when that
            // name is empty.
            ContactViews.setUserAvatar(avatarView, getTargetId(), avatarUrl, name);

            String finalName = getName();
            if (TextUtils.isEmpty(finalName)) {
                finalName = AppGlobals.app.getString(R.string.user_info_can_not_get);
            }
            ContactViews.setTextSafe(nameView, finalName);
        }
    }

    public abstract void showUnavailable(ContactType userinfo);
}
