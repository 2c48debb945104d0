/*
 * Draws a home-screen widget with scan, sign-in and account buttons, the date and weekday, and
 * three counters read from ConfigStore under waithandle, mail and ejs_msgtips. Each tappable view
 * gets a broadcast back to this provider carrying a type: 0 to 2 for the buttons, and 4, 5 and 3
 * for the counters. onReceive stores that type under clicktype in ConfigStore and starts
 * EpointAppWidgetActivity; on an update broadcast it redraws every instance through onUpdate. The
 * counters change on screen only when updateWidget runs again.
 */
package com.quaralia.dzt.widget.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;

import app.db.ConfigStore;
import app.common.util.DateFormatUtil;
import com.quaralia.valvirio.epoint.oa.R;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EpointWhiteStyleAppWidget extends AppWidgetProvider {
    /**
     * Formats a stored count for display, capping it at "99+".
     */
    public final String formatCount(String count) {
        String result;
        if (TextUtils.isEmpty(count)) {
            result = "0";
        } else {
            int parseInt = Integer.parseInt(count);
            // For example, "150" shows "99+", "42" shows "42" and "007" shows "7". Null or empty
            // shows "0", and text that is not an integer makes parseInt throw
            // NumberFormatException.
            result = parseInt > 99 ? "99+" : String.valueOf(parseInt);
        }
        return result;
    }

    public final PendingIntent getPendingIntent(Context context, @IdRes int id, int type) {
        Intent intent = new Intent(context, EpointWhiteStyleAppWidget.class);
        intent.setAction("epointwhitestyleappwidget_action");
        intent.putExtra("epointwhitestyleappwidget_type", type);
        // The view id is the request code because the intents differ only in their extras; with
        // one shared code, every view would get the same PendingIntent carrying the type written
        // last.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void updateWidget(Context context, AppWidgetManager manager, Integer appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.oa_white_style_widget);
        views.setOnClickPendingIntent(R.id.iv_scan, getPendingIntent(context, R.id.iv_scan, 0));
        views.setOnClickPendingIntent(R.id.iv_signin, getPendingIntent(context, R.id.iv_signin, 1));
        views.setOnClickPendingIntent(R.id.iv_account, getPendingIntent(context, R.id.iv_account, 2));
        views.setTextViewText(R.id.tv_date_value, DateFormatUtil.format(new Date(), "MM/dd"));
        views.setTextViewText(R.id.tv_week_value, DateFormatUtil.getWeekday());
        // Each counter is read fresh from ConfigStore on every redraw and capped by formatCount.
        String waitHandleCount = formatCount(ConfigStore.INSTANCE.getValue("waithandle"));
        String mailCount = formatCount(ConfigStore.INSTANCE.getValue("mail"));
        String messageCount = formatCount(ConfigStore.INSTANCE.getValue("ejs_msgtips"));
        views.setTextViewText(R.id.tv_waithandle_num, waitHandleCount);
        views.setTextViewText(R.id.tv_email_num, mailCount);
        views.setTextViewText(R.id.tv_message_num, messageCount);
        // The counters use the row ids ll_todo, ll_mail and ll_message as request codes, which
        // keeps them apart from the button codes while the click sits on the number text.
        views.setOnClickPendingIntent(R.id.tv_waithandle_num, getPendingIntent(context, R.id.ll_todo, 4));
        views.setOnClickPendingIntent(R.id.tv_email_num, getPendingIntent(context, R.id.ll_mail, 5));
        views.setOnClickPendingIntent(R.id.tv_message_num, getPendingIntent(context, R.id.ll_message, 3));
        // Applies the views to every instance of this provider, not only the one whose id was
        // passed.
        manager.updateAppWidget(new ComponentName(context, EpointWhiteStyleAppWidget.class), views);
    }

    @Override
    public void onAppWidgetOptionsChanged(@Nullable Context context, @Nullable AppWidgetManager manager, int appWidgetId,
            @Nullable Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(@Nullable Context context, @Nullable int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(@NotNull Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(@NotNull Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if ("epointwhitestyleappwidget_action".equals(action)) {
            Intent activityIntent = new Intent(context, EpointAppWidgetActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A missing type extra stores -1; the write happens before the activity is started.
            ConfigStore.INSTANCE.setValue("clicktype", String.valueOf(intent.getIntExtra("epointwhitestyleappwidget_type", -1)));
            context.startActivity(activityIntent);
        } else if ("android.appwidget.action.APPWIDGET_UPDATE".equals(action)) {
            // Looks up instances of this provider, and onUpdate runs only when there is at least one.
            int[] appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, EpointWhiteStyleAppWidget.class));
            if (appWidgetIds != null && appWidgetIds.length != 0) {
                onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
            }
        }
    }

    @Override
    public void onUpdate(@NotNull Context context, @NotNull AppWidgetManager appWidgetManager,
            @NotNull int[] appWidgetIds) {
        // Redraws once per id, and each pass updates all instances, so the result matches a single
        // call.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
