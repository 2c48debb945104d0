/*
 * Declares the card operations the bridge can call, each taking a nullable JSON argument object
 * and a nullable callback that would receive a JSON result. Every body is empty, so no argument is
 * read and no callback is ever invoked, and a caller waiting on the callback gets no reply.
 */
package com.quaralia.ec.api;

import com.google.gson.JsonObject;

import app.jsbridge.BridgeApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * 卡片相关接口，当前均为空实现
 */
public class ECAppletCardApi implements BridgeApi {

    /**
     * All nine methods share this signature, the same Function1-returning-Unit callback shape that
     * the wrappers' invoke methods receive.
     */
    public void setTitle(@Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callback) {
    }

    public void setTitleBtn(@Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callback) {
    }

    public void setContentHeight(@Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callback) {
    }

    public void showTip(@Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callback) {
    }

    public void hideTip(@Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callback) {
    }

    public void addActionBtns(@Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callback) {
    }

    public void hideActionBar(@Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callback) {
    }

    public void hide(@Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callback) {
    }

    public void hideTitleBar(@Nullable JsonObject args, @Nullable Function1<? super JsonObject, Unit> callback) {
    }

}
