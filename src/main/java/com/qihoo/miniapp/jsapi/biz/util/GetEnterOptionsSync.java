/*
 * Returns the launch options of the mini app's top page as a JSON success string. The string holds
 * the numeric scene value, plus the conversation id and type under extraData when the launch scene
 * is conversation. A JSON error becomes a fail string that carries the exception message.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.manager.MAPageStackManager;
import com.qihoo.miniapp.model.MALaunchConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEnterOptionsSync extends MiniAppAbsBridgeHandler {

    public GetEnterOptionsSync(MAContext maContext) {
        super(maContext);
    }

    @Override
    public String handlerSync(String methodName) {

        try {
            // The launch config is read from the activity of the top page on this app's stack, so
            // it reflects how that page was entered.
            MALaunchConfig entrance = MAPageStackManager.getInstance().getTopPageInfo(maContext.getAppId()).activity.getLaunchConfig();
            int scence = entrance.getLaunchScene().getValue();

            JSONObject data = new JSONObject();
            data.put("scene", scence);
            // Only conversation launches get extraData; every other scene returns just {"scene":
            // n}.
            if (entrance.getLaunchScene() == MALaunchConfig.LaunchScene.conversation) {
                JSONObject extra = new JSONObject();
                extra.put("conversationId", entrance.getConversationId());
                extra.put("conversationType", entrance.getConversationType());
                data.putOpt("extraData", extra);
            }
            return callbackSuccessString(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return callbackFailString(e.getMessage());
        }

    }
}
