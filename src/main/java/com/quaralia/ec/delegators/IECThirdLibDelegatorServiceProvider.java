package com.quaralia.ec.delegators;

import app.ec.delegate.AudioDelegator;
import app.ec.delegate.ImageEngineDelegator;
import app.ec.delegate.LocationDelegator;
import app.ec.delegate.ScanDelegator;
import app.ec.delegate.SpeechDelegator;
import app.ec.delegate.WebSocketDelegator;
import app.plugin.PluginMarker;

import org.jetbrains.annotations.Nullable;

/**
 * Hands the applet container the app's third-party capabilities (scan, images, audio, location,
 * web socket, speech); ThirdLibDelegatorHolder asks ServiceLocator for it once. Any may be null.
 */
public interface IECThirdLibDelegatorServiceProvider extends PluginMarker {

    @Nullable
    ScanDelegator provideScanDelegator();

    @Nullable
    ImageEngineDelegator provideImageEngineDelegator();

    @Nullable
    AudioDelegator provideAudioDelegator();

    @Nullable
    LocationDelegator provideLocationDelegator();

    @Nullable
    WebSocketDelegator provideWebSocketDelegator();

    @Nullable
    SpeechDelegator provideSpeechDelegator();
}
