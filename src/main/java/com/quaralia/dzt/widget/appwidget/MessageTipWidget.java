/*
 * Home-screen widget provider that shows three counters read from PreferenceStore, plus today's
 * date, and turns taps on the counters into an activity launch. updateWidget builds the
 * RemoteViews, formats each stored count with formatCount and wires each counter area to a
 * broadcast back to this class. onReceive handles those broadcasts by recording which counter was
 * tapped before starting EpointAppWidgetActivity, and handles update broadcasts by refreshing
 * through onUpdate.
 */
package com.quaralia.dzt.widget.appwidget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;

import com.quaralia.valvirio.epoint.oa.R;

import app.common.PreferenceStore;
import app.common.util.DateFormatUtil;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of App Widget functionality.
 */
public final class MessageTipWidget extends AppWidgetProvider {

    /**
     * Turns a stored count string into display text: null or empty becomes "0", values above 99
     * are capped to "99+", and anything else is returned as parsed, e.g. "7" gives "7" and "150"
     * gives "99+". A non-numeric string makes Integer.parseInt throw NumberFormatException, which
     * is not caught here.
     */
    public final String formatCount(String countText) {
        int count;
        if (TextUtils.isEmpty(countText)) {
            count = 0;
        } else {
            count = Integer.parseInt(countText);
            if (count > 99) {
                return "99+";
            }
        }
        return String.valueOf(count);
    }

    /**
     * Builds the broadcast that a tap sends back to this provider, with the counter type as an
     * extra. The view id serves as the request code because PendingIntent matching ignores extras.
     * With one shared request code, the three counters would share one PendingIntent, and
     * FLAG_UPDATE_CURRENT would leave all of them with the last type written.
     */
    public final PendingIntent createPendingIntent(Context context, @IdRes int id, int type) {
        Intent intent = new Intent(context, MessageTipWidget.class);
        intent.setAction("messagetipwidget_action");
        intent.putExtra("messagetipwidget_type", type);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * Pushes the views by ComponentName rather than by appWidgetId, so each call sends the same
     * views to every placed instance of this widget. Nothing is pushed when appWidgetManager is
     * null.
     */
    @SuppressLint("RemoteViewLayout")
    public final void updateWidget(@NotNull Context context, @Nullable AppWidgetManager appWidgetManager, @Nullable Integer appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_messagetip);
        String todo = formatCount(PreferenceStore.instance.get("waithandle"));
        String mail = formatCount(PreferenceStore.instance.get("mail"));
        String message = formatCount(PreferenceStore.instance.get("ejs_msgtips"));

        views.setTextViewText(R.id.tv_todo, todo);
        views.setTextViewText(R.id.tv_mail, mail);
        views.setTextViewText(com.quaralia.ui.R.id.tv_message, message);
        // Two-line date label: month/day on the first line and the weekday from DateFormatUtil on
        // the second.
        views.setTextViewText(R.id.tv_date, DateFormatUtil.format(new Date(), "MM/dd") + '\n' + DateFormatUtil.getWeekday());
        views.setOnClickPendingIntent(R.id.ll_todo, createPendingIntent(context, R.id.ll_todo, 4));
        views.setOnClickPendingIntent(R.id.ll_mail, createPendingIntent(context, R.id.ll_mail, 5));
        views.setOnClickPendingIntent(R.id.ll_message, createPendingIntent(context, R.id.ll_message, 3));

        ComponentName componentName = new ComponentName(context, MessageTipWidget.class);
        if (appWidgetManager != null) {
            appWidgetManager.updateAppWidget(componentName, views);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(@Nullable Context context, @Nullable AppWidgetManager appWidgetManager, int appWidgetId, @Nullable Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(@Nullable Context context, @Nullable int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(@Nullable Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(@Nullable Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(@NotNull Context context, @Nullable Intent intent) {
        super.onReceive(context, intent);
        String str = intent == null ? null : intent.getAction();
        if (str != null) {
            // The hash comparison only pre-selects a branch. Each branch still confirms the action
            // with equals, so a colliding hash cannot run the wrong branch.
            int hashCode = str.hashCode();
            if (hashCode != 1619576947) {
                if (hashCode == 1895707101 && str.equals("messagetipwidget_action")) {
                    Intent gotoIntent = new Intent(context, EpointAppWidgetActivity.class);
                    // a receiver context is not an activity, so a new task is needed
                    gotoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The tapped counter's type is saved as text under "clicktype" before the
                    // activity starts. A broadcast without the extra stores "-1".
                    PreferenceStore.instance.put("clicktype", String.valueOf(intent.getIntExtra("messagetipwidget_type", -1)));
                    context.startActivity(gotoIntent);
                }
            } else if (str.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Asks for every widget id of this provider and refreshes only when at least one
                // is placed. A null or empty array skips onUpdate.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MessageTipWidget.class));
                if (appWidgetIds != null) {
                    boolean isEmpty = false;
                    if (appWidgetIds.length == 0) {
                        isEmpty = true;
                    }
                    if (!isEmpty) {
                        AppWidgetManager instance = AppWidgetManager.getInstance(context);
                        onUpdate(context, instance, appWidgetIds);
                    }
                }
            }
        }
    }

    @Override
    public void onRestored(@Nullable Context context, @Nullable int[] oldWidgetIds, @Nullable int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(@NotNull Context context, @NotNull AppWidgetManager appWidgetManager, @NotNull int[] appWidgetIds) {
        // Calls updateWidget once per id, so an empty array leaves the widget untouched.
        int length = appWidgetIds.length;

        for (int i = 0; i < length; ++i) {
            int appWidgetId = appWidgetIds[i];
            this.updateWidget(context, appWidgetManager, appWidgetId);
        }

    }

    @Override
    @NotNull
    public IBinder peekService(@Nullable Context myContext, @Nullable Intent service) {
        return super.peekService(myContext, service);
    }
}
