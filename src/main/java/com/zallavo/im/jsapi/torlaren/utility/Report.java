/*
 * Sends an analytics event from the web page to the cloud service. The whole data string is parsed
 * by Gson into an Event, wrapped in a KKReportEventInfo and passed to reportDataInfo. No reply
 * goes back to the page.
 */
package com.zallavo.im.jsapi.torlaren.utility;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.misc.model.Event;
import com.zallavo.sdk.wrapper.misc.model.KKReportEventInfo;

import app.common.JsonHelper;
import app.cloud.service.CloudService;

public class Report extends AbsBridgeHandler {

    public Report(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        super.handler(data, jsCallback);
        // When checkData() fails, the event is dropped without a reply.
        if (!checkData()) {
            return;
        }
        // The wrapper is built with an empty string argument, and the parsed event is attached on
        // the next line.
        KKReportEventInfo eventInfo = new KKReportEventInfo("");
        eventInfo.setEvent(JsonHelper.gson.fromJson(data, Event.class));
        KKClient.getService(CloudService.class).reportDataInfo(eventInfo);
    }
}
