/*
 * Keeps a foreground service alive during calls and shows a floating overlay with caller info
 * while the phone is not idle. The static start, startWithNotification and stop methods send
 * commands through intent extras. onStartCommand reads those extras in a fixed order: enter the
 * foreground if asked, stop if asked, show the notification if asked, then store phoneState and
 * info in fields. A 500 ms ticker reads those two fields to show, update or hide the overlay.
 * onDestroy releases the notification fields and ticker and hides the overlay.
 */
package com.quaralia.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.quaralia.app.R;
import com.quaralia.core.util.reflect.ResManager;

import app.overlay.ToastOverlay;
import app.common.util.ActivityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PhoneService extends Service {
    /**
     * The ticker subscription is created once per service instance and disposed in onDestroy.
     */
    public Disposable disposable;

    public NotificationManager notificationManager;
    public Notification notification;
    public Integer notificationId;
    /**
     * It starts at idle, so the ticker keeps the overlay hidden until a command delivers another
     * state.
     */
    public int phoneState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Caller text is shown only while ringing; every other state resets it to an empty string.
     */
    public String info = "";

    /**
     * Static accessor the ticker's Consumer uses to read the current state of its enclosing
     * service.
     */
    public static int getPhoneState(PhoneService phoneService) {
        return phoneService.phoneState;
    }

    /**
     * 传入info信息 以及电话状态
     */
    public static void start(Context context, String info, int phoneState) {
        try {
            Context applicationContext = context.getApplicationContext();
            Intent phoneServiceIntent = new Intent(applicationContext, PhoneService.class);
            phoneServiceIntent.putExtra("info", info);
            phoneServiceIntent.putExtra("phoneState", phoneState);
            // From Android O the service is started with startForegroundService, and the
            // foregroundStart flag makes onStartCommand call startForeground as that API demands.
            // Any failure to start is printed and swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                phoneServiceIntent.putExtra("foregroundStart", true);
                applicationContext.startForegroundService(phoneServiceIntent);
            } else {
                applicationContext.startService(phoneServiceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示notification
     */
    public static void startWithNotification(Context context, boolean show) {
        try {
            Context applicationContext = context.getApplicationContext();
            Intent phoneServiceIntent = new Intent(applicationContext, PhoneService.class);
            phoneServiceIntent.putExtra("showNotification", show);
            // The foreground start is used only when show is true, because then the
            // showNotification branch calls startForeground. This command carries no phoneState
            // extra, so it also resets the state to idle and hides the overlay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && show) {
                applicationContext.startForegroundService(phoneServiceIntent);
            } else {
                applicationContext.startService(phoneServiceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止电话服务
     */
    public static void stop(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            Intent phoneServiceIntent = new Intent(applicationContext, PhoneService.class);
            // Stopping is sent as a start command with this flag. onStartCommand enters the
            // foreground if required, then checks it and calls stopSelf.
            phoneServiceIntent.putExtra("stopService", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                phoneServiceIntent.putExtra("foregroundStart", true);
                applicationContext.startForegroundService(phoneServiceIntent);
            } else {
                applicationContext.startService(phoneServiceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 要在onStartCommand中调用
     */
    public void createNotification() {
        // The fixed id 1 means startForeground and notify replace one notification instead of
        // stacking new ones.
        notificationId = 1;
        // The channel id is notificationId's text followed by a fixed suffix, so with id 1 it
        // begins with "1".
        String channelId = notificationId.toString() + "202201221239000";
        String contentText = getString(R.string.coming_call_title) + " 正在驻守运行";
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            NotificationChannel channel = null;
            boolean isCreate = true;
            // Creating the channel is skipped only when a channel with this id already exists and
            // has the expected name; otherwise it is created with default importance.
            if (notificationChannel != null && "NotificationFromPhoneService".equals(notificationChannel.getName())) {
                isCreate = false;
            }
            if (isCreate) {
                channel = new NotificationChannel(channelId, "NotificationFromPhoneService", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setSmallIcon(ResManager.getMipmapInt("ic_launcher"));
        Intent launchIntent;
        launchIntent = ActivityUtils.createIntent(this);
        // Tapping the notification opens the intent built by ActivityUtils.createIntent;
        // FLAG_UPDATE_CURRENT refreshes any earlier pending intent with request code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(contentText)
                .setTicker(contentText)
                .setAutoCancel(false)
                .setDeleteIntent(PendingIntent.getService(this, 0, new Intent(this, PhoneService.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentIntent(contentIntent);
        notification = notificationBuilder.build();
        // The ongoing and no-clear flags keep the user from swiping the notification away while
        // the service runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These fields are cleared so a later onStartCommand on a new instance rebuilds them
        // through createNotification.
        if (notificationManager != null) {
            notificationManager = null;
        }
        if (notificationId != null) {
            notificationId = null;
        }
        if (notification != null) {
            notification = null;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The overlay is hidden here because after disposal no further ticks would hide it.
        if (ToastOverlay.isShowing()) {
            ToastOverlay.hide(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A command sent through startForegroundService must enter the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null && intent.getBooleanExtra("foregroundStart", false)) {
            createNotification();
            startForeground(notificationId, notification);
        }
        // A stop request ends handling here, and no further extras are read.
        if (intent != null && intent.getBooleanExtra("stopService", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            } else if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            this.stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // On Android O and later the notification is shown by entering the foreground; below O it
        // is posted through the manager that createNotification just fetched.
        if (intent != null && intent.getBooleanExtra("showNotification", false)) {
            createNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(notificationId, notification);
            } else {
                notificationManager.notify(notificationId, notification);
            }
        }
        if (intent != null) {
            // The state is read from every non-null command and defaults to idle when absent. For
            // example, after start(context, "x", CALL_STATE_RINGING) phoneState is ringing and
            // info is "x".
            phoneState = intent.getIntExtra("phoneState", TelephonyManager.CALL_STATE_IDLE);
        }
        // A later command with CALL_STATE_OFFHOOK keeps the overlay visible, because the state is
        // not idle, but updates its text to "".
        if (phoneState == TelephonyManager.CALL_STATE_RINGING && intent != null) {
            info = intent.getStringExtra("info");
        } else {
            info = "";
        }

        // interval(0, 500) fires at once and then every 500 ms, and observeOn moves each tick to
        // the main thread, where the overlay calls run. The ticker is built only on the first
        // command, and later commands just change the fields it reads.
        if (disposable == null) {
            disposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long count) throws Exception {
                            // On idle the overlay is hidden. Otherwise it is shown with info if
                            // not yet visible, or its text is updated, so a change in info appears
                            // within one tick.
                            if (getPhoneState(PhoneService.this) == TelephonyManager.CALL_STATE_IDLE) {
                                ToastOverlay.hide(getApplicationContext());
                            } else if (!ToastOverlay.isShowing()) {
                                ToastOverlay.show(getApplicationContext(), info);
                            } else {
                                ToastOverlay.updateText(info);
                            }
                        }
                    });
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
