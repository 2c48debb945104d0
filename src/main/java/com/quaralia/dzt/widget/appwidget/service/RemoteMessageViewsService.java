/*
 * Remote service that hands the widget host a MessageRemoteViewsFactory for the message widget's
 * collection view. Each onGetViewFactory call builds a new factory from the application context
 * and the incoming intent, stores it in remoteMessageViewFactory and returns that stored instance.
 */
package com.quaralia.dzt.widget.appwidget.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.message.MessageRemoteViewsFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
* 消息数小部件集合的远程服务提供者
* */
public final class RemoteMessageViewsService extends RemoteViewsService {
    /*
    * 消息数小部件集合视图的远程视图适配器对象
    * */
    public MessageRemoteViewsFactory remoteMessageViewFactory;

    @NotNull
    public final MessageRemoteViewsFactory getRemoteMessageViewFactory() {
        MessageRemoteViewsFactory factory = this.remoteMessageViewFactory;
        return factory;
    }

    public final void setRemoteMessageViewFactory(@NotNull MessageRemoteViewsFactory factory) {
        this.remoteMessageViewFactory = factory;
    }

    @Override
    @NotNull
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(@NotNull Intent intent) {
        int widgetId = MessageRemoteViewsFactory.widgetId;
        Context applicationContext = this.getApplicationContext();
        // The field is replaced on every call, so the getter returns the factory created by the
        // latest request.
        this.setRemoteMessageViewFactory(new MessageRemoteViewsFactory(applicationContext, intent));
        return this.getRemoteMessageViewFactory();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
