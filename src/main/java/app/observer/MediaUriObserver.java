/*
 * Base ContentObserver that forwards changes to the abstract onUriChanged, but only while the app
 * is in the foreground. The URI it passes lives in one static field shared by all instances; the
 * two-argument constructor writes it and UriHolder reads it.
 */
package app.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.quaralia.core.util.EpointAppManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class MediaUriObserver extends ContentObserver {
    /**
     * Shared across all instances, so every observer reports the URI given to the most recently
     * built two-argument instance.
     */
    public static Uri contentUri;
    @NotNull public static final UriHolder holder = new UriHolder(null);

    public MediaUriObserver(@NotNull Handler handler) {
        super(handler);
        Intrinsics.checkNotNullParameter(handler, "handler");
    }

    public abstract void onUriChanged(@NotNull Uri uri);

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (EpointAppManager.getInstance().isForeground()) {
            // The URI passed is the shared static one, not the URI of the change that fired.
            onUriChanged(holder.getContentUri());
        }
    }

    public MediaUriObserver(@NotNull Uri uri, @NotNull Handler handler) {
        this(handler);
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(handler, "handler");
        holder.setContentUri(uri);
    }

    public static final class UriHolder {
        public UriHolder() {
        }

        public UriHolder(Object defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final Uri getContentUri() {
            Uri uri = MediaUriObserver.contentUri;
            if (uri != null) {
                return uri;
            }
            // Reading before any two-argument constructor has run throws
            // UninitializedPropertyAccessException.
            Intrinsics.throwUninitializedPropertyAccessException("contentUri");
            throw null;
        }
        public final void setContentUri(@NotNull Uri uri) {
            Intrinsics.checkNotNullParameter(uri, "<set-?>");
            MediaUriObserver.contentUri = uri;
        }
    }
}
