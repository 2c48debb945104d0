/*
 * Keeps the current user's image url and a boolean flag, each in its own java.util.Observable
 * holder, and lets Observers register for changes to either one. The url is cached in memory and
 * also persisted through PreferenceUtils, under a key built from the self user's two ids taken
 * from UserService. getSelfUrl reloads the url from preferences whenever the cached value is
 * blank. The setters mark the holder as changed, but they notify observers only when the new value
 * differs from the old one.
 */
package app.manager;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.common.PreferenceUtils;

import java.util.Observable;
import java.util.Observer;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelfInfoStore {

    /**
     * Created eagerly when the class loads; ObserverHolder and DebugUtils both hand out this same
     * object.
     */
    @NotNull
    public static final SelfInfoStore instance = new SelfInfoStore();
    @NotNull
    public final FlagObservable flagObservable = new FlagObservable();
    @NotNull
    public final UrlObservable urlObservable = new UrlObservable();

    public final void addUrlObserver(@NotNull Observer observer) {
        this.urlObservable.addObserver(observer);
    }

    public final void addFlagObserver(@NotNull Observer observer) {
        this.flagObservable.addObserver(observer);
    }

    public final void removeUrlObserver(@NotNull Observer observer) {
        this.urlObservable.deleteObserver(observer);
    }

    public final void removeFlagObserver(@NotNull Observer observer) {
        this.flagObservable.deleteObserver(observer);
    }

    @NotNull
    public final String getSelfUrl() {
        // isBlank also treats whitespace-only urls as missing. Because the preference default is
        // "", an unset url stays blank, so every call re-reads the preference.
        if (!StringsKt.isBlank(this.urlObservable.getUrl())) {
            return this.urlObservable.getUrl();
        } else {
            // Fall back to the url stored for the current user
            KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
            String url = PreferenceUtils.getToolPreference(PreferenceUtils.mainImageUrlKey(selfUserInfo.getmUCid(), selfUserInfo.getmUlUid()), "");
            // setUrl marks the holder as changed without notifying, so the next notifyUrlObservers
            // call fires even if the caller changed nothing.
            this.urlObservable.setUrl(url);
            return url;
        }
    }

    public final boolean isFlagEnabled() {
        return this.flagObservable.getFlag();
    }

    public final void notifyUrlObservers() {
        this.urlObservable.notifyObservers();
    }

    public final void notifyFlagObservers() {
        this.flagObservable.notifyObservers();
    }


    public final void setSelfUrl(@Nullable String url) {
        // The comparison runs before null is normalised and treats null as "". Passing null while
        // the cached url is "" therefore counts as no change and sends no notification.
        boolean changed = !(url != null ? url : "").equals(this.urlObservable.getUrl());
        if (url == null) {
            url = "";
        }
        this.urlObservable.setUrl(url);
        KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
        // The preference is written on every call, even when the url is unchanged.
        PreferenceUtils.putToolPreference(PreferenceUtils.mainImageUrlKey(selfUserInfo.getmUCid(), selfUserInfo.getmUlUid()), url);
        if (changed) {
            this.notifyUrlObservers();
        }

    }

    public final void setFlagEnabled(boolean enable) {
        // Notifies only on a real transition. Calling setFlagEnabled(true) twice notifies once.
        if (this.flagObservable.getFlag() != enable) {
            this.flagObservable.setFlag(enable);
            this.notifyFlagObservers();
        }

    }

    /** The user's background image url and its observers, in the static form the home screens use. */
    public static final class DebugUtils {
        @NotNull
        public static String getBackgroundUrl() {
            return instance.getSelfUrl();
        }

        public static void register(@NotNull Observer observer) {
            instance.addUrlObserver(observer);
        }

        public static void unregister(@NotNull Observer observer) {
            instance.removeUrlObserver(observer);
        }
    }

    public static final class FlagObservable extends Observable {
        public boolean flag;

        public final boolean getFlag() {
            return this.flag;
        }

        public final void setFlag(boolean flag) {
            this.flag = flag;
            // Observable.notifyObservers does nothing unless setChanged was called since the last
            // notification, so every setter must go through here.
            setChanged();
        }
    }

    public static final class UrlObservable extends Observable {
        @NotNull
        public String url = "";

        @NotNull
        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(@NotNull String url) {
            this.url = url;
            // Same rule as setFlag: without setChanged, notifyObservers would skip all observers.
            setChanged();
        }
    }
}
