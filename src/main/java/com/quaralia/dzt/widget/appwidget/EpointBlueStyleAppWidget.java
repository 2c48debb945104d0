/*
 * Draws a home-screen widget with four icon buttons, an open-app text and today's date, and routes
 * its taps into EpointAppWidgetActivity. updateWidget binds each view to a broadcast back to this
 * provider that carries a type: 0 to 3 for the icons and 7 for the open-app text. onReceive turns
 * that broadcast into a ConfigStore write of the type under clicktype, followed by an activity
 * start. On an update broadcast it redraws every instance through onUpdate.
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
import android.widget.RemoteViews;

import androidx.annotation.IdRes;

import app.db.ConfigStore;
import app.common.util.DateFormatUtil;
import com.quaralia.valvirio.epoint.oa.R;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EpointBlueStyleAppWidget extends AppWidgetProvider {
    public final PendingIntent getPendingIntent(Context context, @IdRes int id, int type) {
        Intent intent = new Intent(context, EpointBlueStyleAppWidget.class);
        intent.setAction("epointbluestyleappwidget_action");
        intent.putExtra("epointbluestyleappwidget_type", type);
        // The view id serves as the request code. The intents differ only in extras, which
        // PendingIntent matching ignores, so a shared request code would make all buttons share
        // one PendingIntent, and FLAG_UPDATE_CURRENT would leave every button with the last type.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @SuppressLint("RemoteViewLayout")
    public final void updateWidget(@NotNull Context context, @NotNull AppWidgetManager appWidgetManager, @Nullable Integer appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.oa_blue_style_widget);
        views.setOnClickPendingIntent(R.id.rl_icon1, getPendingIntent(context, R.id.rl_icon1, 0));
        views.setOnClickPendingIntent(R.id.rl_icon2, getPendingIntent(context, R.id.rl_icon2, 1));
        views.setOnClickPendingIntent(R.id.rl_icon3, getPendingIntent(context, R.id.rl_icon3, 2));
        views.setOnClickPendingIntent(R.id.rl_icon4, getPendingIntent(context, R.id.rl_icon4, 3));
        views.setOnClickPendingIntent(R.id.tv_openapp, getPendingIntent(context, R.id.tv_openapp, 7));
        // For example, "03/07" followed by a space and the weekday from DateFormatUtil.
        String date = DateFormatUtil.format(new Date(), "MM/dd");
        String week = DateFormatUtil.getWeekday();
        views.setTextViewText(R.id.tv_time_value, date + " " + week);
        // Updating by ComponentName applies these views to every instance of this provider, so the
        // appWidgetId argument does not select a single widget.
        appWidgetManager.updateAppWidget(new ComponentName(context, EpointBlueStyleAppWidget.class), views);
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
        if ("epointbluestyleappwidget_action".equals(action)) {
            Intent activityIntent = new Intent(context, EpointAppWidgetActivity.class);
            // Needed because the activity is started from a receiver context, which has no task of
            // its own.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The type is stored before the activity starts; a missing extra stores -1.
            ConfigStore.INSTANCE.setValue("clicktype", String.valueOf(intent.getIntExtra("epointbluestyleappwidget_type", -1)));
            context.startActivity(activityIntent);
        } else if ("android.appwidget.action.APPWIDGET_UPDATE".equals(action)) {
            // Instances are looked up for EpointBlueStyleAppWidget, and onUpdate runs only when at
            // least one exists.
            int[] appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, EpointBlueStyleAppWidget.class));
            if (appWidgetIds != null && appWidgetIds.length != 0) {
                onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
            }
        }
    }

    @Override
    public void onUpdate(@NotNull Context context, @NotNull AppWidgetManager appWidgetManager,
            @NotNull int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each pass redraws all instances, since updateWidget targets the provider rather than the
        // given id.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
