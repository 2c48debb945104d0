/*
 * Bound service that receives status updates and queries from other processes through one
 * Messenger, whose handler runs on the main looper. A what=1 message carries a Bundle of
 * processName and message, defaulted to "" and "hang", which is passed to
 * ProcessRouter.updateProcessUrl. A what=2 message is answered on its replyTo Messenger with a
 * what=3 message. That reply's Bundle maps each aliveMap key, written as a decimal string, to its
 * value. aliveMap is static and shared by every instance, and Companion only exposes it.
 */
package com.quaralia.ec.process;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.alive.ProcessRouter;
import app.log.LogFormatter;
import app.log.LogTags;
import timber.log.Timber;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECMessengerService extends Service {

    @NotNull
    public static final Companion companion = new Companion();

    /**
     * 保活数据管理容器
     */
    @NotNull
    public static final HashMap<Integer, String> aliveMap = new HashMap<>();

    @NotNull
    public final Messenger messenger = new Messenger(new MessageHandler());

    @Override
    @Nullable
    public IBinder onBind(@Nullable Intent intent) {
        // Every client binding receives the same Messenger binder, so all their messages reach one
        // MessageHandler.
        return messenger.getBinder();
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static final class MessageHandler extends Handler {

        public MessageHandler() {
            // Bound to the main looper, so messages are handled on the main thread whichever
            // binder thread delivered them.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@Nullable Message msg) {
            // A null message maps to -1 and matches neither branch, so it is ignored, as is any
            // what value other than 1 or 2.
            int what = msg == null ? -1 : msg.what;
            if (what == 1) {
                LogTags logTags = LogTags.INSTANCE;
                Timber.tag(LogTags.getTag()).d(
                        LogFormatter.INSTANCE.encode("update on service")
                );
                // A missing bundle or key yields processName "" and message "hang"; for example, a
                // bundle with only processName "ECAliveB" updates ECAliveB to "hang".
                Bundle bundle = (Bundle) msg.obj;
                String processName = "";
                if (bundle != null) {
                    String tmp = bundle.getString("processName");
                    processName = tmp == null ? "" : tmp;
                }
                String message = "hang";
                if (bundle != null) {
                    String tmp = bundle.getString("message");
                    message = tmp == null ? "hang" : tmp;
                }
                ProcessRouter.INSTANCE.updateProcessUrl(processName, message);
            } else if (what == 2) {
                LogTags logTags = LogTags.INSTANCE;
                Timber.tag(LogTags.getTag()).d(
                        LogFormatter.INSTANCE.encode("query on service")
                );
                Messenger replyTo = msg.replyTo;
                Message message = new Message();
                message.what = 3;
                Bundle bundle = new Bundle();
                // Keys become strings, so key 3 with value "u" is stored as "3" -> "u"; an empty
                // map replies with an empty bundle.
                for (Integer key : aliveMap.keySet()) {
                    String pair = ECMessengerService.companion.getAliveMap().get(key);
                    bundle.putString(String.valueOf(key.intValue()), pair);
                }
                message.obj = bundle;
                try {
                    replyTo.send(message);
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final HashMap<Integer, String> getAliveMap() {
            // Returns the static map itself, so changes through it affect what queries report.
            return aliveMap;
        }
    }
}
