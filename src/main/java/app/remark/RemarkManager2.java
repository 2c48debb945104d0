/*
 * Keeps the remarks shown in TextViews, and the listeners that were registered, in step with a
 * RemarkCache. The constructor subscribes to the cache's update stream on the main thread. Each
 * update rewrites every live bound TextView tagged with the updated uid and calls each live
 * subscription that lists that uid. bindTextView and addListener fill the two soft-reference lists
 * that the update handler walks, and clear empties them. setRemark sends a new alias to the server
 * through RemarkApi and stores it in the cache on success.
 */
package app.remark;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.remark.RemarkData;

import app.common.AppGlobals;
import app.common.density.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemarkManager2 {

    /**
     * Source of remarks and aliases, keyed by the decimal string form of a uid.
     */
    public RemarkCache dtaOperator;
    /**
     * Cap for both lists: an add that brings a list to 100 entries drops its last (oldest) one, so
     * each list holds at most 99 after any add.
     */
    public final int maxSize = 100;


    /**
     * Soft references let bound views be collected; a cleared reference is skipped during updates
     * but stays in the list until the cap or clear removes it.
     */
    public List<SoftReference<TextView>> textViews = new ArrayList<>();
    public List<SoftReference<Subscription>> listeners = new ArrayList<>();

    public interface UpdateListener {
        void onUpdate(long uid);
    }

    public RemarkManager2(@NotNull RemarkCache dtaOperator) {
        this.dtaOperator = dtaOperator;
        try {
            RemarkCache temp = this.dtaOperator;
            Observable<RemarkData> updates = temp != null ? temp.getUpdates() : null;
            // The handler runs on the main thread because it sets text on views.
            updates
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RemarkData>() {
                        @Override
                        public final void accept(RemarkData data) {

                            List<SoftReference<TextView>> views = RemarkManager2.this.textViews;
                            if (views != null) {
                                for (SoftReference<TextView> reference : views) {
                                    TextView view = reference.get();
                                    if (view != null) {
                                        Object tag = view.getTag();
                                        if (tag != null) {
                                            // The uid tag is the boxed long set by bindTextView. A
                                            // view whose remark is empty or missing falls back to
                                            // the default text stored under R.id.remark_def, or is
                                            // cleared if there is none.
                                            Long taggedUid = (Long) tag;
                                            if (Intrinsics.areEqual(taggedUid, data.getUpdateUid())) {
                                                String remark = RemarkManager2.this.getRemark(taggedUid);
                                                if (!TextUtils.isEmpty(remark))
                                                    view.setText(remark);
                                                else if (view.getTag(R.id.remark_def) != null)
                                                    view.setText((CharSequence) view.getTag(R.id.remark_def));
                                                else
                                                    view.setText(null);
                                            }
                                        }
                                    }
                                }
                            }

                            List<SoftReference<Subscription>> subscriptions = RemarkManager2.this.listeners;
                            if (subscriptions != null) {
                                for (SoftReference<Subscription> reference : subscriptions) {
                                    Subscription subscription = reference.get();
                                    if (subscription != null) {

                                        long[] uids = subscription.getUids();

                                        // There is no break, so a uid listed twice in one
                                        // subscription notifies its listener twice.
                                        for (long uid : uids) {
                                            if (uid == data.getUpdateUid()) {
                                                subscription.getListener().onUpdate(data.getUpdateUid());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, ErrorPrinter.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registration is keyed by the listener object through equals. If the listener is already
     * present the call returns and the new uids are ignored, leaving the old uid set in place.
     */
    public final void addListener(@NotNull UpdateListener onUpdateListener, @NotNull long... uid) {
        // An already registered listener is not added twice
        SoftReference<Subscription> existing = null;
        List<SoftReference<Subscription>> registered = this.listeners;
        if (registered != null) {
            for (SoftReference<Subscription> reference : registered) {
                Subscription subscription = reference.get();
                if (Intrinsics.areEqual(subscription != null ? subscription.getListener() : null, onUpdateListener)) {
                    existing = reference;
                    break;
                }
            }
        }

        if (existing != null) {
            return;
        }

        List<SoftReference<Subscription>> current = listeners;
        if (current != null) {
            // The varargs array is copied, so later changes to the caller's array do not alter the
            // subscription.
            Subscription subscription = new Subscription(onUpdateListener, Arrays.copyOf(uid, uid.length));

            // Newest first, so the size cap evicts the oldest registration.
            current.add(0, new SoftReference<>(subscription));
            if (current.size() >= maxSize)
                current.remove(current.size() - 1);
        }
    }

    /**
     * Drops all bound views and listeners. The update subscription made in the constructor stays
     * active, and later updates find nothing to refresh.
     */
    public final void clear() {

        List<SoftReference<TextView>> views = this.textViews;
        if (views != null)
            views.clear();
        List<SoftReference<Subscription>> subscriptions = this.listeners;
        if (subscriptions != null)
            subscriptions.clear();
    }

    public final static class Subscription {
        @NotNull
        public long[] uids;
        @NotNull
        public UpdateListener listener;

        @NotNull
        public final long[] getUids() {
            return this.uids;
        }

        @NotNull
        public final UpdateListener getListener() {
            return this.listener;
        }


        public Subscription(@NotNull UpdateListener updateListener, @NotNull long... uid) {
            super();
            this.listener = updateListener;
            this.uids = uid;
        }
    }

    @Nullable
    public final String getNickname(long uid) {

        // Alias lookup keyed by the uid's decimal string, e.g. 42 becomes "42"; returns whatever
        // the cache returns, possibly null.
        return this.dtaOperator.getAlias(String.valueOf(uid));
    }

    @Nullable
    public final String getRemark(long uid) {
        return this.dtaOperator.getRemark(String.valueOf(uid));
    }


    /**
     * Tags the view so the update handler can match it, then shows the current remark at once.
     * Unlike the update path, only a null remark falls back to defaultText here, so an empty
     * remark is shown as empty text.
     */
    public final void bindTextView(long uid, @NotNull TextView textView, @Nullable CharSequence defaultText) {

        textView.setTag(uid);
        textView.setTag(R.id.remark_def, defaultText);


        List<SoftReference<TextView>> views = this.textViews;
        if (views != null) {
            SoftReference<TextView> reference = new SoftReference<>(textView);
            // Binding the same view twice adds a second reference, so that view is refreshed once
            // per reference.
            views.add(0, reference);
            if (views.size() >= this.maxSize)
                views.remove(views.size() - 1);
        }

        String remark = this.dtaOperator.getRemark(String.valueOf(uid));
        if (remark == null) {
            textView.setText(defaultText);
        } else {
            textView.setText(remark);
        }
    }

    public interface ResultCallback {

        void onSetSuccess();

        void onError(int code, @Nullable String message);
    }


    /**
     * Without a network connection a toast is shown and the method returns without calling the
     * callback. Otherwise the alias goes to RemarkApi, and the cache is written only when the
     * server reports success. On a server failure the callback gets the server's error code and
     * message, and a thrown stream error reaches it as code -1.
     */
    public final void setRemark(@NotNull String uid, final int type
            , @Nullable String alias,
                                @Nullable final ResultCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(AppGlobals.appContext)) {
            Toast.makeText(AppGlobals.appContext, R.string.kk_network_err, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        RemarkApi.INSTANCE.setAlias(uid, type, alias)
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public final void accept(BaseResponse response) {
                        if (response.isSucceed()) {
                            RemarkManager2.this.dtaOperator.setRemark(uid, type, alias);
                            if (callback != null)
                                callback.onSetSuccess();
                        } else {
                            if (callback != null)
                                callback.onError(response.getErrorCode(), response.getErrMsg());
                        }
                    }
                }, new ErrorCallback(callback));
    }

}
