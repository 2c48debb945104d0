/*
 * Drives a message list screen by pulling message lists from MessageRepository and pushing them
 * into a BaseMessageFragment, and it also runs IM login, device state sync and app event handling.
 * Observable loads all go through loadFromSource, which sorts on an IO thread via
 * MessageListMapper and hands results to the fragment on the main thread. Callback loads call
 * setMessages and then finishLoading directly. In refresh and in events, mode 0 skips IM login and
 * IM reloads, while mode 1 skips common-message reloads. Subscriptions collect in one
 * CompositeDisposable that dispose() clears, and each fragment access tolerates a null fragment.
 */
package im.message.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.v820.basemessage.BaseMessageFragment;
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.common.PreferenceStore;
import app.event.AppEvent;
import app.image.util.CallbackHolder;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.ui.style.ImManager;
import app.base.page.PageControl;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessagePresenter {
    /**
     * Selects what is loaded: 0 and 1 pick one source each, and any other value loads both; 0 and
     * 3 also enable time sorting.
     */
    public int mode;
    public BaseMessageFragment fragment;
    @NotNull
    public MessageRepository repository = new MessageRepository(null, null, 3, null);
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Cleared by refresh before it logs in and set again only by a successful login, so
     * loginIfNeeded starts no second login while one is pending or after one failed.
     */
    public boolean autoLoginEnabled = true;
    /**
     * Static, so the 3280 event is acted on once per process, not once per presenter.
     */
    public static boolean authSent = false;
    /**
     * A value of 1 makes refresh log in with isUserLoginId true; a successful login resets it to
     * 0.
     */
    public int fromLogin;
    @NotNull
    public static final Companion Companion = new Companion(null);

    @Nullable
    public final BaseMessageFragment getFragment() {
        return fragment;
    }

    @NotNull
    public final MessageRepository getRepository() {
        return repository;
    }

    /**
     * Sorts in place with compareByMsgTime, so the newest message comes first.
     */
    public final void sortByTime(@NotNull List<BaseMessageBean> list) {
        Collections.sort(list, MessagePresenter::compareByMsgTime);
    }

    /**
     * Modes 1 and 2 keep the upstream order; only modes 0 and 3 sort. Returns the same list
     * instance it was given.
     */
    public static final ArrayList prepareList(MessagePresenter presenter, ArrayList list) {
        if (presenter.mode == 3 || presenter.mode == 0)
            presenter.sortByTime(list);

        return list;
    }

    /**
     * Runs on the main thread as the success consumer of loadFromSource; the fragment is re-read
     * before each call and skipped when null.
     */
    public static final void showMessages(MessagePresenter presenter, ArrayList it) {
        BaseMessageFragment fragment = presenter.fragment;
        if (fragment != null) {
            fragment.setMessages(it);
        }
        BaseMessageFragment fragment1 = presenter.fragment;
        if (fragment1 != null) {
            fragment1.finishLoading();
        }


    }

    /**
     * Error consumer of loadFromSource: it only stops the loading indicator and prints the trace,
     * and the shown list stays as it was.
     */
    public static final void handleError(MessagePresenter presenter, Throwable t) {
        BaseMessageFragment fragment = presenter.fragment;
        if (fragment != null) {
            fragment.finishLoading();
        }
        t.printStackTrace();
    }

    /**
     * Traced by mode: mode 0 loads local list 0 and common messages with no login; mode 1 loads
     * local list 1 and logs in; mode 2 loads local list -1, common messages and logs in.
     * Auto-login is switched off first so loginIfNeeded cannot race this login.
     */
    public void refresh() {
        loadByMode();
        if (mode != 1) {
            loadFromSource(repository.fetchCommonMessages());
        }
        if (mode != 0) {
            autoLoginEnabled = false;
            loginIM(fromLogin == 1);
        }
    }

    /**
     * Always passes true and ignores mode, unlike refresh and loginIfNeeded.
     */
    public void login() {
        loginIM(true);
    }

    public final void loadCurrent() {
        loadFromSource(repository.getLocalMessages(0));
    }

    /**
     * Mode 0 fetches common messages, mode 1 IM messages, and any other mode the combined list.
     */
    public void loadMessages() {
        if (this.mode == 0) {
            loadFromSource(repository.fetchCommonMessages());
        } else if (this.mode == 1) {
            loadFromSource(repository.fetchImMessages());
        } else {
            loadFromSource(repository.fetchAllMessages());
        }
    }

    /**
     * Maps mode 0, 1 and any other mode to the local list selectors 0, 1 and -1 respectively.
     */
    public void loadByMode() {
        if (this.mode == 0) {
            loadCurrent();
        } else if (this.mode == 1) {
            loadAfter();
        } else {
            loadBefore();
        }
    }

    /**
     * Picks the request by emsgType: 0 goes to the private path and 1 to the group path. Any other
     * type is ignored, so no loading callback ever fires for it.
     */
    public void dispatchLoad(@NotNull BaseMessageBean message) {
        if (message.getEmsgType() == 0) {
            loadPrivateMessage(message);
        } else if (message.getEmsgType() == 1) {
            loadGroupMessage(message);
        }
    }

    /**
     * Same emsgType split as dispatchLoad, but uses the sync requests; other types are ignored.
     */
    public void dispatchMessage(@NotNull BaseMessageBean message) {
        if (message.getEmsgType() == 0) {
            this.loadPrivateSync(message);
        } else if (message.getEmsgType() == 1) {
            this.loadGroupSync(message);
        }
    }

    public final void loadAfter() {
        loadFromSource(repository.getLocalMessages(1));
    }

    public final void loadBefore() {
        loadFromSource(repository.getLocalMessages(-1));
    }

    public final void loadPrivateHistory(@NotNull final BaseMessageBean message) {
        // The callback reads the fragment at delivery time, so a fragment detached meanwhile is
        // skipped. Success replaces the list and then ends loading, while failure only ends
        // loading.
        this.repository.loadPrivateHistory(message, new ApiCallback<ArrayList<BaseMessageBean>>() {
            @Override
            public void onResponse(@Nullable ArrayList<BaseMessageBean> t) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {
                    fragment.setMessages(t);
                }
                BaseMessageFragment fragment1 = MessagePresenter.this.getFragment();

                if (null != fragment1) {
                    fragment1.finishLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();

                if (null != fragment) {
                    fragment.finishLoading();
                }

            }
        });
    }

    /**
     * Only private messages (emsgType 0) start a history load; anything else does nothing.
     */
    public void loadPrivateUpdate(@NotNull BaseMessageBean message) {
        if (message.getEmsgType() == 0) {
            this.loadPrivateHistory(message);
        }
    }

    public final void loadPrivateMessage(@NotNull final BaseMessageBean message) {
        this.repository.loadPrivateMessage(message, new ApiCallback<ArrayList<BaseMessageBean>>() {
            @Override
            public void onResponse(@Nullable final ArrayList<BaseMessageBean> t) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {
                    fragment.setMessages(t);
                }

                BaseMessageFragment fragment1 = MessagePresenter.this.getFragment();
                if (null != fragment1) {
                    fragment1.finishLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {
                    fragment.finishLoading();
                }
            }
        });
    }

    public final void loadGroupMessage(@NotNull BaseMessageBean message) {
        this.repository.loadGroupMessage(message, new ApiCallback<ArrayList<BaseMessageBean>>() {
            @Override
            public void onResponse(@Nullable ArrayList<BaseMessageBean> t) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();

                if (null != fragment) {

                    fragment.setMessages(t);

                }
                BaseMessageFragment fragment1 = MessagePresenter.this.getFragment();
                if (null != fragment1) {
                    fragment1.finishLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {
                    fragment.finishLoading();
                }
            }
        });
    }

    /**
     * Only group messages (emsgType 1) reach the repository; for other types no callback runs and
     * finishLoading is not called.
     */
    public void loadGroupHistory(@NotNull BaseMessageBean message) {
        if (message.getEmsgType() == 1) {
            this.repository.loadGroupHistory(message, new ApiCallback<ArrayList<BaseMessageBean>>() {
                @Override
                public void onResponse(@Nullable ArrayList<BaseMessageBean> t) {
                    BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                    if (null != fragment) {
                        fragment.setMessages(t);
                    }
                    BaseMessageFragment fragment1 = MessagePresenter.this.getFragment();

                    if (null != fragment1) {
                        fragment1.finishLoading();
                    }

                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg,
                                      @Nullable JsonObject errorData) {
                    BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                    if (null != fragment) {
                        fragment.finishLoading();
                    }
                }
            });
        }
    }

    /**
     * Expects the response to carry "state", "devicestring" and "mutmobilenoti" as strings and
     * passes them to the fragment. A null response or a failure leaves the fragment unchanged.
     */
    public void syncDeviceState() {
        this.repository.fetchDeviceState(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject t) {
                if (null != t) {
                    String state = t.get("state").getAsString();
                    String deviceString = t.get("devicestring").getAsString();
                    String mutmobilenoti = t.get("mutmobilenoti").getAsString();
                    BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                    if (null != fragment) {
                        fragment.showDeviceState(state, deviceString, mutmobilenoti);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {

            }
        });
    }

    /**
     * Reports progress through the optional global listener and the fragment's IM state: 0 when
     * the request starts, 1 on success, and 2 with "code message" text on failure.
     */
    public final void loginIM(final boolean isUserLoginId) {
        Function2 listener = CallbackHolder.INSTANCE.getListener();
        if (listener != null) {
            listener.invoke("IM", "调用了loginIM函数，参数isUserLoginId值为" + isUserLoginId);
        }
        if (this.fragment != null) {
            this.fragment.showImState(0, "");
        }

        this.repository.loginIM(isUserLoginId, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject t) {
                Function2 listener = CallbackHolder.INSTANCE.getListener();
                if (listener != null) {
                    listener.invoke("IM", "即使通讯登录成功，参数" + (t == null ? null : t.toString()));
                }
                // Success re-enables auto-login and clears fromLogin, so a later refresh logs in
                // with isUserLoginId false.
                MessagePresenter.this.setAutoLoginEnabled(true);
                MessagePresenter.this.setFromLogin(0);
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {
                    fragment.showImState(1, "");
                }

                // Device state and the IM list are fetched only when ImManager does not report
                // isRongy.
                if (!ImManager.getInstance().isRongy()) {
                    MessagePresenter.this.syncDeviceState();
                    MessagePresenter.this.loadFromSource(MessagePresenter.this.getRepository().fetchImMessages());
                }

                ICommonInfoProvider sobasProvider = ServiceLocator.getService(ICommonInfoProvider.class);
                // Stores "1" under a key built from "IM_" and the current user's loginid, so the
                // key differs per user.
                PreferenceStore.INSTANCE.setValue("IM_" + sobasProvider.getUserInfo().optString("loginid"), "1");

            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                Function2 listener = CallbackHolder.INSTANCE.getListener();
                if (listener != null) {
                    listener.invoke("IM", "即使通讯登录失败，errorText: " + errorMsg + " , code: " + errorCode);
                }
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {

                    fragment.showImState(2, String.valueOf(errorCode) + " " + errorMsg);
                }

            }
        });
    }

    /**
     * Every subscription joins disposables. After dispose() the composite is disposed, and RxJava
     * disposes later additions at once, so loads started after that never deliver.
     */
    public final void loadFromSource(@NotNull Observable<ArrayList<BaseMessageBean>> upstreamSource) {
        // Mapping, and so sorting, runs on Schedulers.io(). The fragment callbacks are then moved
        // to the main thread, which both showMessages and handleError rely on.
        Disposable disposable = upstreamSource.observeOn(Schedulers.io()).map(new MessageListMapper(this)).observeOn(AndroidSchedulers.mainThread()).subscribe((o)->{showMessages(this, (ArrayList) o);}, (t)->{handleError(this, (Throwable) t);});
        this.disposables.add(disposable);
    }

    /**
     * Cancels all pending observable loads; callback-based repository requests are not tracked
     * here and can still reach the fragment.
     */
    public final void dispose() {
        this.disposables.dispose();
    }

    /**
     * Codes 3001 to 3005 and 8193 are handled only outside mode 0. The 4099 and 3280 handling
     * below runs for every mode.
     */
    public final void onEvent(@NotNull AppEvent event) {
        if (this.mode != 0) {
            switch (event.code) {
                case 3001:
                    BaseMessageFragment fragment = this.fragment;
                    if (null != fragment) {

                        // Missing extras turn into the string "null" through String.valueOf rather
                        // than being skipped.
                        fragment.showDeviceState(String.valueOf(event.extras.get("state")),
                                String.valueOf(event.extras.get("devicestring")),
                                String.valueOf(event.extras.get("mutmobilenoti")));

                    }
                    break;
                case 3002:
                    syncDeviceState();
                    // When the repository already holds messages, it is asked to update them; when
                    // it holds none, the IM list is fetched instead.
                    Collection collection = this.repository.getMessages();

                    boolean isNull = null == collection || collection.isEmpty();
                    if (!isNull) {
                        this.repository.updateMessages(null);
                    } else {
                        loadFromSource(this.repository.fetchImMessages());
                    }
                    break;
                case 3003:
                    BaseMessageFragment fragment2 = this.fragment;
                    if (null != fragment2) {
                        fragment2.showImState(2, "");
                    }
                    break;
                case 3004:
                    BaseMessageFragment fragment3 = this.fragment;
                    if (null != fragment3) {
                        fragment3.showImState(4, "");
                    }
                    break;
                case 3005:
                    Boolean ccim = ImManager.getInstance().isCcim();

                    boolean isAuth = ccim.booleanValue();
                    if (isAuth) {
                        // A missing "result" extra becomes "null", which counts as not OK, so
                        // setAuthResult receives true.
                        boolean resultOk = TextUtils.equals(String.valueOf(event.extras.get("result")), "1");

                        repository.setAuthResult(!resultOk);
                    } else {
                        Boolean rongY = ImManager.getInstance().isRongy();
                        rongY.booleanValue();
                    }
                    break;
                case 8193:
                    BaseMessageFragment fragment1 = this.fragment;
                    if (null != fragment1) {
                        fragment1.setMessages(this.repository.getMessages());
                    }
            }
        }

        // Unlike the switch above, this part runs for every mode.
        int code = event.code;
        String topic;
        if (4099 == code) {
            Map extras = event.extras;
            if (null != extras) {
                boolean isCommonTopic;

                // A missing topic becomes "null", which matches neither branch, so nothing
                // reloads.
                topic = String.valueOf(extras.get("topic"));
                // A common-message topic reloads common messages unless mode is 1; the IM topic
                // reloads IM messages unless mode is 0.
                isCommonTopic = topic.startsWith("topic-common-message-");
                if (isCommonTopic) {
                    if (this.mode != 1) {
                        loadFromSource(this.repository.fetchCommonMessages());
                    }
                } else {
                    boolean isImTopic = "EpointMsgClientTopic".equals(topic);
                    if (isImTopic) {
                        if (this.mode != 0) {
                            loadFromSource(this.repository.fetchImMessages());
                        }
                    }
                }
            }
        } else if (code == 3280) {

            // Only the first 3280 event in the process reaches setAuthNotified, because the flag
            // is static and is never reset here.
            if ( !authSent) {
                authSent = true;


                this.repository.setAuthNotified(true);

            }
        }

    }

    /**
     * Logs in only outside mode 0, while auto-login is enabled and the common info provider
     * reports a logged-in user; it passes false as isUserLoginId.
     */
    public final void loginIfNeeded() {
        if (mode != 0 && autoLoginEnabled) {


            if (ServiceLocator.getService(ICommonInfoProvider.class).isLogin()) {
                loginIM(false);
            }
        }
    }

    public final void setAutoLoginEnabled(boolean autoLoginEnabled) {
        this.autoLoginEnabled = autoLoginEnabled;
    }

    public final void setFromLogin(int fromLogin) {
        this.fromLogin = fromLogin;
    }

    public final void loadPrivateSync(@NotNull BaseMessageBean message) {
        this.repository.loadPrivateSync(message, new ApiCallback<ArrayList<BaseMessageBean>>() {
            @Override
            public void onResponse(@Nullable ArrayList<BaseMessageBean> t) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {
                    fragment.setMessages(t);
                }
                BaseMessageFragment fragment1 = MessagePresenter.this.getFragment();
                if (null != fragment1) {
                    fragment1.finishLoading();
                }

            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {
                    fragment.finishLoading();
                }
            }
        });
    }

    public final void loadGroupSync(@NotNull BaseMessageBean message) {
        this.repository.loadGroupSync(message, new ApiCallback<ArrayList<BaseMessageBean>>() {
            @Override
            public void onResponse(@Nullable ArrayList<BaseMessageBean> t) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {
                    fragment.setMessages(t);
                }
                BaseMessageFragment fragment1 = MessagePresenter.this.getFragment();
                if (null != fragment1) {
                    fragment1.finishLoading();
                }

            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                BaseMessageFragment fragment = MessagePresenter.this.getFragment();
                if (null != fragment) {
                    fragment.finishLoading();
                }

            }
        });
    }

    /**
     * Has no members; the extra-argument constructor just delegates to the default one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(Object marker) {
            this();
        }
    }

    /*
     * 时间最新排序
     */
    public static final int compareByMsgTime(BaseMessageBean o1, BaseMessageBean o2) {

        // Ordering is by plain string comparison of the two timestamps in reverse. For example,
        // "B" against "A" gives "B".compareTo("A") > 0, so the "B" message sorts first. A null
        // msgDateTime on either bean throws.
        String msgDateTime = o1.getMsgDateTime();
        String msgDateTime1 = o2.getMsgDateTime();
        return msgDateTime1.compareTo(msgDateTime);
    }

    /**
     * pageControl is accepted but not stored.
     */
    public MessagePresenter(int mode, PageControl pageControl, BaseMessageFragment
            fragment, int fromLogin) {
        this.mode = mode;
        this.fragment = fragment;
        this.fromLogin = fromLogin;
    }

    // Default-argument constructor: each set bit of mask replaces the matching argument with its default.
    public MessagePresenter(int mode, PageControl pageControl, BaseMessageFragment fragment, int fromLogin, int mask, Object marker) {
        // Example: mask 8 keeps the given fragment and reads fromLogin from its activity intent.
        // Mask 12 also drops the fragment, so readFromLogin sees null and yields 0. The marker
        // argument is ignored.
        this((mask & 1) != 0 ? 0 : mode,
                (mask & 2) != 0 ? null : pageControl,
                (mask & 4) != 0 ? null : fragment,
                (mask & 8) != 0 ? readFromLogin((mask & 4) != 0 ? null : fragment) : fromLogin);
    }

    // Reads the "fromlogin" extra of the fragment's activity intent, 0 when any part is missing.
    private static int readFromLogin(BaseMessageFragment fragment) {
        int fromLogin;
        if (null == fragment) {
            fromLogin = 0;
        } else {
            Activity activity = fragment.getActivity();
            if (null == activity) {
                fromLogin = 0;
            } else {
                Intent intent = activity.getIntent();
                if (null == intent) {
                    fromLogin = 0;
                } else {
                    // A fragment not yet attached has no activity and yields 0 in the branch
                    // above; here an intent without the extra also yields 0.
                    fromLogin = intent.getIntExtra("fromlogin", 0);
                }
            }
        }
        return fromLogin;
    }


}
