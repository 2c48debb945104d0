/*
 * Keeps one app-wide monitor that watches the internal and external MediaStore image tables for
 * changes. The monitor is built lazily on first access through the companion's getInstance, and
 * the Application is fetched lazily from AppContext. A caller sets the listener and then calls
 * register. register builds one observer per table, gives each the main-thread handler and the
 * current listener, and registers both with the content resolver. The registered flag makes every
 * later register call do nothing.
 */
package app.media;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.common.AppContext;
import app.callback.ResultCallback;
import app.common.screenshot.observer.ContentUriObserver;
import app.observer.MediaUriObserver;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediaMonitor {
    @NotNull
    public static final Companion companion = new Companion(null);
    @NotNull
    public static final Lazy<MediaMonitor> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, MonitorFactory.instance);
    @NotNull
    public final Lazy<Application> applicationLazy = LazyKt.lazy(ApplicationProvider.instance);
    /**
     * Set by the first register call and never cleared here, so later calls return early.
     */
    public boolean registered = false;
    @NotNull
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read only inside register, so it must be set before that call to reach the observers.
     */
    @Nullable
    public ResultCallback listener;
    @Nullable
    public MediaUriObserver internalObserver;
    @Nullable
    public MediaUriObserver externalObserver;

public static final class Companion {
    public Companion() {
    }

    public Companion(Object defaultConstructorMarker) {
        this();
    }

    @NotNull
    public final MediaMonitor getInstance() {
        return MediaMonitor.getInstanceLazy().getValue();
    }
}

public static final Lazy<MediaMonitor> getInstanceLazy() {
    return MediaMonitor.instanceLazy;
}

public final Application getApplication() {
    return this.applicationLazy.getValue();
}

public static final class ApplicationProvider extends Lambda<Application> implements Function0<Application> {
    public static final ApplicationProvider instance = new ApplicationProvider();

    public ApplicationProvider() {
        super(0);
    }

    @Override
    @NotNull
    public final Application invoke() {
        return AppContext.get();
    }
}

/**
 * Replaces the field only; observers already built in register keep the listener they were given
 * at that time.
 */
public void setListener(@NotNull ResultCallback resultCallback) {
    Intrinsics.checkNotNullParameter(resultCallback, "listener");
    this.listener = resultCallback;
}

public void register() {
    if (this.registered) {
        return;
    }
    this.registered = true;
    Object observerCompanion = ContentUriObserver.companion;
    Application application = getApplication();
    Uri uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
    Intrinsics.checkNotNullExpressionValue(uri, "INTERNAL_CONTENT_URI");
    // Each observer receives the listener value held right now; if setListener was not called
    // first, null is passed through.
    this.internalObserver = new ContentUriObserver(application, uri, this.handler, this.listener);
    Application application2 = getApplication();
    Uri uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    Intrinsics.checkNotNullExpressionValue(uri2, "EXTERNAL_CONTENT_URI");
    this.externalObserver = new ContentUriObserver(application2, uri2, this.handler, this.listener);
    // Passing true for notifyForDescendants also reports changes to child URIs under each table,
    // such as a single image row.
    getApplication().getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, this.internalObserver);
    getApplication().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.externalObserver);
}

public static final class MonitorFactory extends Lambda<MediaMonitor> implements Function0<MediaMonitor> {
    public static final MonitorFactory instance = new MonitorFactory();

    public MonitorFactory() {
        super(0);
    }

    @Override
    @NotNull
    public final MediaMonitor invoke() {
        return new MediaMonitor(null);
    }
}

public MediaMonitor() {
}

public MediaMonitor(Object defaultConstructorMarker) {
    this();
}
}
