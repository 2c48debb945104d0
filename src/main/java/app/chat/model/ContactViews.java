/*
 * Static helpers shared by the contact views: target matching for dispatched updates, routing data
 * to InfoView show methods by type, conversation-type mapping, current-user checks, and small
 * setters that fill name TextViews and AvatarImageView instances. Avatar helpers that check
 * isFidChanged or needsReload skip the load call when that check reports no change.
 */
package app.chat.model;

import android.content.Context;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.KvStringMapping;

public class ContactViews {
    /**
     * Decides whether a dispatched value belongs to a bound target. With memoryCache false and a
     * non-user target, the value type must equal the target type, so a group target with id 7
     * rejects app data with id 7.
     */
    public static boolean matchesTarget(
            ContactType targetType,
            long targetId,
            Object value,
            ContactType valueType,
            boolean memoryCache
    )
    {
        // With memoryCache set or a user target, the type is not compared, but a user target never
        // accepts group or app data; a user target with id 5 also accepts a KKUserStatus whose uid is 5.
        if (memoryCache || targetType == ContactType.user || targetType == valueType) {
            if (value instanceof KKUserInfo)
                return ((KKUserInfo) value).getmUlUid() == targetId;
            else if (value instanceof KKGroupInfo)
                return targetType != ContactType.user && ((KKGroupInfo) value).getmGroupId() == targetId;
            else if (value instanceof KKAppInfo)
                return targetType != ContactType.user && ((KKAppInfo) value).getmAppId() == targetId;
            else if (value instanceof KKUserStatus) {
                return ((KKUserStatus) value).getUid() == targetId;
            }
            // Any other value class, including null, never matches.
            return false;
        } else
            return false;
    }




    /**
     * The cast follows dataType, not the object's class, so data must be of the matching class or
     * null; unknow and object do nothing.
     */
    public static void showData(InfoView view, Object data, ContactType dataType) {
        if (dataType == ContactType.user) {
            view.showUser((KKUserInfo) data);
        } else if (dataType == ContactType.group) {
            view.showGroup((KKGroupInfo) data);
        } else if (dataType == ContactType.app) {
            view.showAppInfo(((KKAppInfo) data));
        } else if (dataType == ContactType.userStatus) {
            view.showUserStatus(((KKUserStatus) data));
        }
    }

    /**
     * Returns null for any conversation type other than group, single and system.
     */
    public static ContactType toContactType(EConvType type) {
        ContactType contactType = null;
        if (type == EConvType.ECONV_TYPE_GROUP) {
            contactType = ContactType.group;
        } else if (type == EConvType.ECONV_TYPE_SINGLE) {
            contactType = ContactType.user;
        } else if (type == EConvType.ECONV_TYPE_SYSTEM) {
            contactType = ContactType.app;
        }
        return contactType;

    }

    public static boolean isCurrentUser(long uid) {
        return KKClient.getService(AuthService.class).getUid() == uid;
    }

    /**
     * True only for a single chat whose target is the signed-in uid.
     */
    public static boolean isSelfChat(EConvType convType,long targetId){
        return convType==EConvType.ECONV_TYPE_SINGLE&&ContactViews.isCurrentUser(targetId);
    }

    public static void loadAppAvatar(AvatarImageView view, KKAppInfo data, int res) {
        // Expects non-null data; the avatar is only reset when isFidChanged reports a new icon.
        if (view != null && view.isFidChanged(data.getmAppIcon())) {
            view.setAvatarCachedWithPlaceholder(data.getmAppIcon(), data.getmAppId(), res);
        }
    }

    public static void showUserAvatar(AvatarImageView view, KKUserInfo kkUserInfo) {
        if (view != null) {
            String userName=kkUserInfo.getmSName();
            // A user that does not exist is labelled with a fixed string, but only if the view has
            // a context to read it from.
            if(kkUserInfo.isNotExist()){
                Context context = view.getContext();
                if(context!=null) {
                    String string = context.getString(R.string.user_not_exist);
                    userName= string;
                }
            }
            setUserAvatar(view, kkUserInfo.getmUlUid(), kkUserInfo.getmSAvatar(), userName);
        }
    }

    public static void showDefaultAvatar(AvatarImageView view, String url, int fid,int res) {
        view.setAvatarCachedWithPlaceholder(url, fid, res);
    }

    public static void loadUserAvatarById(AvatarImageView view, long targetId, String url) {
        view.setAvatarOnly(url, targetId);
    }

    public static void setGroupAvatarOnly(AvatarImageView view, KKGroupInfo data) {
        if (view != null && view.isFidChanged(data.getmIcon())) {
            view.setAvatarOnly(data.getmIcon(), data.getmGroupId());
        }

    }

    /**
     * Differs from setGroupAvatarOnly by using setAvatarCached instead of setAvatarOnly; both skip
     * when the icon is reported unchanged.
     */
    public static void loadGroupAvatarForced(AvatarImageView view, KKGroupInfo data) {
        if (view != null && view.isFidChanged(data.getmIcon())) {
            view.setAvatarCached(data.getmIcon(), data.getmGroupId());
        }
    }

    public static void setMyComputerName(TextView view) {
        if(view!=null)
        view.setText(view.getContext().getString(R.string.my_computer));
    }

    public static void setMyComputerAvatar(AvatarImageView view) {
        view.setAvatarWithRadius("", 0L, R.drawable.icon_mycomputer);


    }

    /**
     * Disabled takes precedence over not-existing; the full name is shown only when neither
     * applies.
     */
    public static void setUserName(TextView view, KKUserInfo data) {
        if (view != null) {
            if (data.isExtDisable()) {
                view.setText(R.string.user_info_can_not_get);
            } else if (data.isNotExist()) {
                view.setText(R.string.user_not_exist);
            } else {
                view.setText(data.getFullName());
            }
        }
    }

    public static void setAppName(TextView view, KKAppInfo data) {
        if (view != null) {
            // A locally mapped string resource, when one exists for the app id, wins over the
            // server-provided name.
            Integer appNameRes = KvStringMapping.AppNameLookup.getAppNameRes(data.getmAppId());
            if (appNameRes != null) {
                view.setText(appNameRes.intValue());
            } else
                view.setText(data.getmAppName());
        }
    }

    public static void setGroupName(TextView view, KKGroupInfo data) {
        if (view != null) {

            // A disabled group shows an error string instead of its name.
            if (data.isExtDisable()) {
                view.setText(R.string.err_get_group_info);
            } else {
                view.setText(data.getmName());
            }
        }
    }

    public static void setTextSafe(TextView view, String text) {

        if (view != null) {
            view.setText(text);
        }
    }

    public static void setCorpAvatar(AvatarImageView view, String avatarUrl) {
        view.setAvatarWithRadius(avatarUrl, 0L, R.drawable.icon_corp_app_defult);
    }

    /**
     * Resets the avatar only when needsReload(userName, avatarUrl, true) returns true, so a
     * repeated bind that it reports as unchanged leaves the view untouched.
     */
    public static void setUserAvatar(AvatarImageView view, long uid, String avatarUrl, String userName) {
        if (view.needsReload(userName, avatarUrl, true))
            view.setAvatarInfoReset(userName, avatarUrl, uid, true);
    }
}
