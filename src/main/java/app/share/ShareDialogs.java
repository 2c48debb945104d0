/*
 * Opens bottom-sheet share dialogs for a web link and for a user's contact card, and routes the
 * tapped platform to the matching action. The built-in actions handled here are forwarding as a
 * chat message, opening the moments publish screen, opening a browser and copying the link. Other
 * platforms go to the static ShareHandler.handler and are skipped while it is null. Contact-card
 * shares to other platforms first settle on a department, directly or through
 * DeptSelectedActivity. They then call dispatchShare, which builds the card URL and hands
 * everything to the handler.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.model.chatmessage.LinkCardMessage;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.NameCardMessage;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.ui.common.DeptSelectedActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.dialog.share.CustomShareBottomSheetDialogFragment;

import app.media3.FrescoUtils2;
import app.moments.publish.MomentsPhotoHelper;
import app.recall.FeatureSwitches;
import app.share2.ShareItem;
import app.share2.SharePlatform;
import image.avatar.AvatarLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialogs {
    public static void showShareDialog(FragmentActivity activity, String title, String dialogTitle, String desc, String webUrl, boolean hasBrowser) {
        // Without a browser, only in-app forwarding and work circle are offered; with one, opening
        // in a browser and copying the link are added.
        SharePlatform[] items = hasBrowser
                ? new SharePlatform[]{SharePlatform.IN_APP, SharePlatform.WORK_CIRCLE, SharePlatform.BROWSER, SharePlatform.LINK_COPY}
                : new SharePlatform[]{SharePlatform.IN_APP, SharePlatform.WORK_CIRCLE};
        // With the moments switch on, WORK_CIRCLE is removed; for example, the four-item list
        // becomes IN_APP, BROWSER, LINK_COPY and the two-item list becomes IN_APP alone.
        if (FeatureSwitches.isMoments()) {
            List<SharePlatform> allPlatforms = new ArrayList<>();
            for (SharePlatform item : items) {
                if (item == SharePlatform.WORK_CIRCLE) continue;
                allPlatforms.add(item);
            }
            items = new SharePlatform[allPlatforms.size()];
            allPlatforms.toArray(items);
        }

        CustomShareBottomSheetDialogFragment dialogFragment = new CustomShareBottomSheetDialogFragment();
        dialogFragment.setTitle(dialogTitle);
        dialogFragment.addShareItems(items);
        dialogFragment.setListener(new CustomShareBottomSheetDialogFragment.ShareItemClickListener() {
            @Override
            public void onShareItemClick(DialogFragment dialog, ShareItem item, int position) {
                // The sheet is dismissed before acting, so it closes even when the chosen action
                // fails or starts another screen.
                dialog.dismiss();
                if (item.getPlatform() == SharePlatform.IN_APP) {
                    Message msg = new LinkCardMessage(EConvType.ECONV_TYPE_SINGLE, 1L, webUrl, title, "", desc, true);
                    ForwardUtils.startForword(activity, msg.getMessage());
                } else if (item.getPlatform() == SharePlatform.WORK_CIRCLE) {
                    MomentsPhotoHelper.openPublishWithText(activity, webUrl, title, webUrl);
                } else if (item.getPlatform() == SharePlatform.BROWSER) {
                    // Failures from parsing or from starting the activity, such as no app able to
                    // handle the URL, are caught and dropped, so the tap then has no visible
                    // effect.
                    try {
                        Uri uri = Uri.parse(webUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } catch (Exception ignore) {
                    }
                } else if (item.getPlatform() == SharePlatform.LINK_COPY) {
                    Message.copy(webUrl, activity);
                } else if (ShareHandler.handler != null) {
                    ShareHandler.handler.shareInApp(item, webUrl, title, activity);
                }
            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * 名片分享
     */
    public static void showContactShareDialog(Activity activity, FragmentManager fragmentManager, String nickname, String depName, File photoFile, long ulUserId, List<KKUserDept> depts) {
        // 名片分享默认只有自己
        SharePlatform[] platforms = new SharePlatform[]{SharePlatform.IN_APP};
        // Platforms outside the app are offered only when the user has at least one department and
        // the third-party switch is off; in every other case the list stays IN_APP alone.
        if (depts != null && depts.size() > 0) {
            if (FeatureSwitches.isShareToThird()) {
                platforms = new SharePlatform[]{SharePlatform.IN_APP};
            } else {
                platforms = new SharePlatform[]{SharePlatform.IN_APP, SharePlatform.DING_TALK, SharePlatform.QQ, SharePlatform.WE_CHAT};
            }
        }

        CustomShareBottomSheetDialogFragment dialogFragment = new CustomShareBottomSheetDialogFragment();
        dialogFragment.addShareItems(platforms);
        dialogFragment.setListener(new CustomShareBottomSheetDialogFragment.ShareItemClickListener() {
            @Override
            public void onShareItemClick(DialogFragment dialog, ShareItem item, int position) {
                dialog.dismiss();
                if (item.getPlatform() == SharePlatform.IN_APP) {
                    // The avatar URL comes from the cached user info; if the user is not cached,
                    // the card is sent with an empty avatar.
                    KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(ulUserId);
                    String avatarUrl = "";
                    if (userInfo != null) {
                        avatarUrl = userInfo.getmSAvatar();
                    }
                    Message msg = new NameCardMessage(EConvType.ECONV_TYPE_SINGLE, 1L, ulUserId, nickname, depName, avatarUrl);
                    ForwardUtils.startForword(activity, msg.getMessage());
                } else if (depts != null && depts.size() > 0) {
                    // 选择部门
                    if (depts.size() == 1) {
                        // With exactly one department, that department is used together with the
                        // photo file, nickname and department name passed into this method.
                        dispatchShare(activity, item.getPlatform(), depts.get(0), photoFile, nickname, depName);
                    } else {
                        // With several departments the user picks one, and the callback rebuilds
                        // the title, description (corp name instead of depName) and photo from
                        // cached data; it does nothing if the user is no longer cached.
                        DeptSelectedActivity.start(activity, depts, new DeptSelectedActivity.DeptSelectedCallback() {
                            @Override
                            public void onDeptSelected(KKUserDept dept) {
                                KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(ulUserId);
                                if (userInfo == null) return;
                                String corpName = KKClient.getService(CorpService.class).getCacheSelfCorpName();
                                // The photo is looked up in the image disk cache under the
                                // avatar's cache key; the file is not checked for existence before
                                // use.
                                File photoFile = FrescoUtils2.getDiskCacheFile(AvatarLoader.instance.getCacheKey(userInfo.getmSAvatar(), userInfo.getmUlUid()));
                                dispatchShare(activity, item.getPlatform(), dept, photoFile, userInfo.getmSName(), corpName);
                            }
                        });
                    }
                }
            }
        });
        dialogFragment.show(fragmentManager, null);
    }

    public static void dispatchShare(Activity activity, SharePlatform platform, KKUserDept dept, File photoFile, String title, String desc) {
        // The user id is read from the department record, not from the dialog's ulUserId argument.
        long ulUserId = dept.getmUlUid();
        // The card URL combines that department's corp id, department id and user id.
        String userUrl = KKVersionConfig.webUrl.getUserCardUrl(dept.getmUCid(), dept.getmUDeptId(), ulUserId);
        // With no handler registered, nothing is shared and nothing is reported back.
        if (ShareHandler.handler != null) {
            ShareHandler.handler.shareFile(activity, photoFile, title, desc, platform, ulUserId, userUrl);
        }
    }

}
