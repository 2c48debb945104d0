/*
 * Android service that moves the app into the foreground with an ongoing notification while a
 * conference runs. Callers use startConference and stopConference, which pass through the
 * companion to startService and stopService and log any exception instead of throwing it.
 * onStartCommand builds the notification and calls startForeground, using the foreground field so
 * later start calls skip this. onDestroy drops the notification and resets that field. onBind
 * returns null, so the service cannot be bound.
 */
package com.raldetra.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.raldetra.ui.ConferenceActivity;
import com.quaralia.ccim.R;

import app.common.Logger;
import app.common.NotificationHelper;
import app.common.density.ContextHolder2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * description: 通话在进程中服务
 */
public final class ConferenceService extends Service {
    /**
     * The string resource id doubles as the notification id and as the PendingIntent request code.
     */
    public static int notificationId = R.string.conference_in_process;
    public boolean foreground;

    @Nullable
    public NotificationHelper notifier;

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new NotificationHelper(getBaseContext());
    }

    @Override
    public void onDestroy() {
        // true also removes the ongoing notification.
        stopForeground(true);
        foreground = false;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(@NotNull Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        try {
            NotificationHelper h = notifier;
            // Skips the work when already in the foreground or the notification is already
            // showing, so repeated start calls do not rebuild it.
            if ((h != null) && !foreground && !h.isNotificationShowing(notificationId)) {

                // A tap opens ConferenceActivity; FLAG_IMMUTABLE is added only from API 23, where
                // it exists, and FLAG_UPDATE_CURRENT refreshes an existing intent with the same
                // request code.
                PendingIntent
                    p = PendingIntent.getActivity(
                        h.getBaseContext(),
                        R.string.conference_in_process, ConferenceActivity.createIntent(h.getBaseContext()),
                        PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
                    );

                String title = ContextHolder2.getTitle(h.getBaseContext()).toString();
                Notification n =
                    notifier != null
                        ? notifier.buildNotification(title, h.getString((R.string.conference_in_process)), h.getString(
                            R.string.conference_in_process), p, 0)
                        : null;
                startForeground(notificationId, n);
                // Set only after startForeground returns, so a failed attempt leaves it false and
                // the next start call tries again.
                foreground = true;
            }
        } catch (Exception e) {
            // Any failure while building or posting the notification is printed and swallowed, and
            // the service keeps running.
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static final class Companion {

        /**
         * A null context is ignored and start errors are logged, not thrown.
         */
        public final void start(@Nullable Context context) {
            try {
                if (context != null) {
                    context.startService(new Intent(context, ConferenceService.class));
                }
            } catch (Exception e) {
                Logger.errorWithThrowable("ConferenceService start error", e);
            }
        }

        /**
         * Same null and error handling as start.
         */
        public final void stop(@Nullable Context context) {
            try {
                if (context != null) {
                    context.stopService(new Intent(context, ConferenceService.class));
                }
            } catch (Exception e) {
                Logger.errorWithThrowable("ConferenceService stop error", e);
            }
        }
    }

    /**
     * A single shared instance; the static wrappers below delegate to it.
     */
    public static final Companion companion = new Companion();
    public static final void startConference(@Nullable Context context) {
        companion.start(context);
    }
    public static final void stopConference(@Nullable Context context) {
        companion.stop(context);
    }
}
