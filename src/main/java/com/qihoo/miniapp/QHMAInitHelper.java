/*
 * One-time startup for the mini app module. It stores the application context and starts Fresco
 * once, then runs network setup with the configuration and the host-process manager. Next it calls
 * startPreProcess with 2000 ms. Last it fills the QHMiniApp singleton and MMKV.
 */
package com.qihoo.miniapp;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qihoo.miniapp.http.NetPipelineFactory;
import com.qihoo.miniapp.manager.HostProcessMAManager;
import com.qihoo.miniapp.manager.MAProcessUtil;
import com.qihoo.miniapp.utils.ContextHolder;
import com.qihoo.miniapp.utils.MMKVUtil;

public class QHMAInitHelper {

    public static void init(Context context, QHMiniAppConfiguration config) {
        ContextHolder.context = context.getApplicationContext();
        // The guard lets init run when the host app has already set up Fresco itself.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
        NetPipelineFactory.init(config);

        HostProcessMAManager.init(context);
        MAProcessUtil.startPreProcess(context, 2000L);

        QHMiniApp.getInstance().init(context, config);
        MMKVUtil.init(context);
    }
}
