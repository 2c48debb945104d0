package com.quaralia.valvirio.service.impl;

import com.quaralia.ec.delegators.IECThirdLibDelegatorServiceProvider;

import app.ec.delegate.AudioDelegator;
import app.core.bridge.audio.delegate.GlideImageLoader;
import app.ec.delegate.ImageEngineDelegator;
import app.ec.delegate.LocationDelegator;
import app.ec.delegate.ScanDelegator;
import app.ec.delegate.SpeechDelegator;
import app.ec.delegate.WebSocketDelegator;

import org.jetbrains.annotations.Nullable;

/**
 * The app's capabilities for the applet container. Images load through Glide, and audio is
 * recorded and played by app.audio.delegate.AudioDelegator, location by app.audio.delegate.LocationActor; the app has no scanner,
 * web socket or speech module that compiles yet, so those stay null
 * and the applet APIs that need them answer that no delegator is bound.
 */
public class ECThirdLibDelegatorServiceImpl implements IECThirdLibDelegatorServiceProvider {

    @Nullable
    @Override
    public ScanDelegator provideScanDelegator() {
        return null;
    }

    @Nullable
    @Override
    public ImageEngineDelegator provideImageEngineDelegator() {
        return new GlideImageLoader();
    }

    @Nullable
    @Override
    public AudioDelegator provideAudioDelegator() {
        return new app.audio.delegate.AudioDelegator();
    }

    @Nullable
    @Override
    public LocationDelegator provideLocationDelegator() {
        return new app.audio.delegate.LocationActor();
    }

    @Nullable
    @Override
    public WebSocketDelegator provideWebSocketDelegator() {
        return null;
    }

    @Nullable
    @Override
    public SpeechDelegator provideSpeechDelegator() {
        return null;
    }
}
