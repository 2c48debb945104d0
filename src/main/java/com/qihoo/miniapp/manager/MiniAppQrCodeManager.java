/*
 * Recognises links whose host matches the configured QR-code host and launches the mini app they
 * name through HostProcessMAManager. A link with a conversation gets the conversation launch
 * scene; any other link gets the url-link scene.
 */
package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.miniapp.QHMiniApp;
import com.qihoo.miniapp.model.MALaunchConfig;

public class MiniAppQrCodeManager {

    public static final String OUT_LINK_URI_KEY = "umapp_uri";

    /**
     * Hosts are compared without regard to case. A link with no host, or any exception while
     * parsing either URI or reading the configured host, gives false.
     */
    public static boolean isMiniAppUrl(String url) {
        try {
            Uri muri = Uri.parse(url);
            if (muri != null && muri.getHost() != null) {
                Uri ouri = Uri.parse(QHMiniApp.getInstance().getConfig().qrCodeHost());
                return ouri.getHost().equalsIgnoreCase(muri.getHost());
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @SuppressLint("CheckResult")
    public static boolean launchMiniAppForQrCode(Context context, String url) {
        if (isMiniAppUrl(url)) {
            Uri uri = Uri.parse(url);
            String appId = uri.getQueryParameter("app_id");
            String versionType = uri.getQueryParameter("version_type");
            String path = uri.getQueryParameter("path");
            String conversationId = uri.getQueryParameter("conversation_id");
            String conversationType = uri.getQueryParameter("conversation_type");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(versionType)) {
                String insideAppId = MiniAppUtil.generateInsideAppId(appId, versionType);
                if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(conversationType)) {
                    long cid;
                    try {
                        cid = Long.parseLong(conversationId);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    HostProcessMAManager.getInstance().
                            launchFromWay(context, insideAppId, path, new MALaunchConfig(MALaunchConfig.LaunchScene.conversation, cid, conversationType));
                } else {
                    HostProcessMAManager.getInstance().
                            launchFromWay(context, insideAppId, path, new MALaunchConfig(MALaunchConfig.LaunchScene.urlLink));
                }
                return true;
            }
        }
        return false;
    }
}
