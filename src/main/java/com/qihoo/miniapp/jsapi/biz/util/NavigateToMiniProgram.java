/*
 * Opens a different mini app. The JSON request needs a non-empty appId that differs from the
 * caller's own, and an envVersion that defaults to release and must pass verification. A release
 * caller always targets the release build of the target; any other caller uses the requested
 * envVersion. The target's info is fetched asynchronously, and only on success is the target
 * launched, with scene miniapp and the fetched fid, name and logo.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.http.api.MiniAppInfoApi;
import com.qihoo.miniapp.http.respose.MiniAppInfoResponse;
import com.qihoo.miniapp.manager.MARouterManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.MiniAppInfoModel;
import com.qihoo.miniapp.model.MiniVerType;
import com.qihoo.miniapp.utils.GsonUtil;

/**
 * 【App】【Native】打开另一个小程序
 */
public class NavigateToMiniProgram extends MiniAppAbsBridgeHandler {

    public String TAG = NavigateToMiniProgram.class.getSimpleName();

    public NavigateToMiniProgram(MAContext maContext) {
        super(maContext);
    }

    @SuppressLint("CheckResult")
    @Override
    public void handler(String data, WJCallbacks wjCallbacks) {
        super.handler(data, wjCallbacks);

        // checkData comes from the base handler; when it returns false, this method returns
        // without sending a callback.
        if (!checkData()) return;

        NavigateToMiniProgramDao dao = GsonUtil.parseJsonString(data, NavigateToMiniProgramDao.class);
        // A null parse result is reported as -10 with "data parse error".
        if (dao == null) {
            doCallBackFailed(wjCallbacks, -10, "data parse error");
            return;
        }

        if (TextUtils.isEmpty(dao.appId)) {
            doCallBackFailed(wjCallbacks, -1, errorMsgEmpty(TAG, "appid"));
            return;
        }

        // The caller's app id is first reduced with parseOriginalAppIdFromInside, so the
        // comparison is made against the id the request uses.
        if (dao.appId.equals(MiniAppUtil.parseOriginalAppIdFromInside(maContext.getAppId()))) {
            doCallBackFailed(wjCallbacks, -10, "miniapp not launch itself");
            return;
        }

        if (TextUtils.isEmpty(dao.envVersion)) {
            // A missing envVersion means release; the value is still verified below.
            dao.envVersion = MiniVerType.release.name();
        }
        if (!MiniAppUtil.verifyEnvVersion(dao.envVersion)) {
            doCallBackFailed(wjCallbacks, -10, "envVersion field is error");
            return;
        }


        String appId;
        // For example, a release caller asking for any other envVersion still gets
        // generateInsideAppId(appId, "release").
        if (MiniAppUtil.isReleaseTypeMiniApp(maContext.getAppId())) {
            appId = MiniAppUtil.generateInsideAppId(dao.appId, MiniVerType.release.name());
        } else {
            appId = MiniAppUtil.generateInsideAppId(dao.appId, dao.envVersion);
        }
        // The lambdas capture this id, so the fetch and the launch use the same generated id.
        String finalAppId = appId;
        MiniAppInfoApi.getMiniAppInfo(finalAppId).subscribe((MiniAppInfoResponse miniAppInfoResponse) -> {
            // The success callback fires before the launch, with null data and code 0.
            doCallBack(wjCallbacks, null, 0);
            MiniAppInfoModel datas = miniAppInfoResponse.getDatas();
            // The launch passes the requested path and a config built from the fetched fid, name
            // and logoFid.
            MARouterManager.getInstance().launchNavigateToMiniProgram(maContext.getContext(), finalAppId, dao.path,
                    new MALaunchConfig(MALaunchConfig.LaunchScene.miniapp, datas.fid, datas.name, datas.logoFid));
        }, e -> {
            // A failed fetch reports -10 with the error message appended.
            doCallBackFailed(wjCallbacks, -10, "miniapp launch error :" + e.getMessage());
        });

    }

    public static class NavigateToMiniProgramDao {

        /**
         * The "" defaults stay for keys absent from the JSON, so path is "" when it is not given.
         */
        public String appId = "";
        public String path = "";
        public String envVersion = "";
    }
}
