/*
 * Web activity base that binds to ECMessengerService when it is created and reports its page
 * status over a Messenger. When the binding connects, it stores the service Messenger and sends a
 * what=1 message carrying the subclass's process name and the intent's pageUrl, else appId, else
 * "busy". On destruction it sends the same message type with "hang" if it is still connected. The
 * disconnect callback clears the Messenger, so later sends are skipped. Back presses move the task
 * to the background instead of finishing the activity.
 */
package com.quaralia.ec.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.quaralia.ec.view.ECWebActivity;

import app.log.LogFormatter;
import app.log.LogTags;
import timber.log.Timber;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ECKeepAliveActivity extends ECWebActivity {

    @NotNull
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(@Nullable ComponentName name, @Nullable IBinder service) {
            serviceMessenger = new Messenger(service);
            LogTags logTags = LogTags.INSTANCE;
            Timber.tag(LogTags.getTag()).d(
                    LogFormatter.INSTANCE.encode(ECKeepAliveActivity.this.getClass().getSimpleName() + " connected")
            );
            // 将当前进程正在展示的页面 url 通知给保活服务
            Messenger serviceMessenger = ECKeepAliveActivity.this.serviceMessenger;
            if (serviceMessenger == null) return;
            Message message = new Message();
            message.what = 1;
            Bundle data = new Bundle();
            data.putString("processName", getProcessName());
            Intent intent = getIntent();
            // 优先查看 pageUrl，其次查看 appId
            String url = intent.getStringExtra("pageUrl");
            if (url == null) {
                url = intent.getStringExtra("appId");
            }
            // Example: an intent with only appId "x" sends message "x", and an intent with neither
            // extra sends "busy".
            data.putString("message", url == null ? "busy" : url);
            message.obj = data;
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                // The RemoteException leaves this callback unwrapped and unchecked.
                throw sneakyThrow(e);
            }
        }

        @Override
        public void onServiceDisconnected(@Nullable ComponentName name) {
            serviceMessenger = null;
            LogTags logTags = LogTags.INSTANCE;
            Timber.tag(LogTags.getTag()).d(
                    LogFormatter.INSTANCE.encode(ECKeepAliveActivity.this.getClass().getSimpleName() + " disconnected")
            );
        }

    };

    {
        // 客户端 Messenger 仅被创建，不保留引用
        new Messenger(new AliveHandler(Looper.getMainLooper()));
    }

    /**
     * Set on connect and cleared on disconnect, so it is null before the first connection and
     * after a disconnect; onDestroy checks it before sending.
     */
    @Nullable
    public Messenger serviceMessenger;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindAliveService();
    }

    @Override
    public void onBackPressed() {
        // Keeps the activity alive in the background; default back handling would finish it and
        // run onDestroy's "hang" report.
        moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        LogTags logTags = LogTags.INSTANCE;
        Timber.tag(LogTags.getTag()).d(
                LogFormatter.INSTANCE.encode(getClass().getSimpleName() + " destroy")
        );
        // Reports "hang" for this process, the same value the service falls back to when a message
        // has no text.
        if (null != serviceMessenger) {
            Message message = new Message();
            message.what = 1;
            Bundle data = new Bundle();
            data.putString("processName", getProcessName());
            data.putString("message", "hang");
            message.obj = data;
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                throw sneakyThrow(e);
            }
        }
        super.onDestroy();
    }

    public final void bindAliveService() {
        String ACTION = "com.quaralia.ec.process.alive";
        Intent service = new Intent(this, ECMessengerService.class);
        service.setAction(ACTION);
        // BIND_AUTO_CREATE starts the service if needed; the connection callback arrives
        // asynchronously, so serviceMessenger is still null right after onCreate returns.
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sent as processName in every status message; each subclass returns its own fixed name.
     */
    @NotNull
    public abstract String getProcessName();

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause, and the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) throwable;
    }

}
