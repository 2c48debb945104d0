/*
 * Contract for the message screen. It handles item taps, long presses and menu actions on
 * map-based items, incoming events, and IM login and validation. It also refreshes quick start,
 * head photo, IM and tip messages, and exposes message types as integer–string pairs plus a tip
 * count.
 */
package com.quaralia.app.impl;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.event.AppEvent;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IMainMessage$IPresenter {


    void start();

    void onDestroy();

    void onClickMessageItem(@NonNull Map<String, Object> map);

    void onLongClickMessageItem(@NonNull Map<String, Object> map);

    void dealReceivedMessage(AppEvent event);


    void updateAppQuickStart();

    void updateHeadPhoto(boolean forceRefresh);

    void updateIMMsg();

    void updateTipMsg();

    void onImAuthChange();

    void getPCStatus();

    void onClickMenu(@NotNull Map<String, Object> map, int index);

    void validateIm();

    @NonNull
    List<Pair<Integer, String>> getMessageTypes();

    @NonNull
    Pair<Integer, String> getTypePair(int i);

    int getTips();

    void loginIM();

}
