package com.quaralia.appboot.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.appboot.R;
import com.quaralia.appboot.bean.AppBootJsMethodBean;
import com.quaralia.appboot.bean.AppBootUpdateJsonBean;
import com.quaralia.appboot.databinding.ActivityWebAppBootBinding;
import com.quaralia.appboot.utils.AppBootDelegate;
import com.quaralia.appboot.widget.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppBootWebActivity extends AppCompatActivity {

    /**
     * Under this name the page reaches the bridge as a global JavaScript object.
     */
    public static final String JS_BRIDGE_TAG = "AppBootJSBridge";
    /**
     * These strings must equal the part before "://" in a message; any other name is decoded but
     * then ignored by the switch.
     */
    public static final String METHOD_CONTINUE = "runContinueApp";
    public static final String METHOD_REPAIR = "runRepairApp";
    public static final String METHOD_RESET = "runResetApp";
    public static final String METHOD_EXIT = "runExitApp";
    public static final String METHOD_OPENURL = "runOpenUrl";
    public static final Companion Companion = new Companion();
    public ActivityWebAppBootBinding binding;
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Stays null when onCreate returns early for a missing URL, which is why the repair path
     * checks it before show and dismiss.
     */
    @Nullable
    public LoadingDialog dialog;

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityWebAppBootBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        String url = getIntent().getStringExtra("linkUrl");
        // Returning here skips building the dialog and setting up the WebView, so nothing is
        // loaded and the bridge is never attached.
        if (url == null || url.length() == 0) {
            AppBootDelegate.INSTANCE.launchContinue(this, "empty link url: " + url);
            return;
        }
        this.dialog = new LoadingDialog.Builder(this)
                .setMessage(getString(R.string.appboot_loading))
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        // JavaScript must be on for the page to call the bridge, while file access and geolocation
        // are turned off.
        this.binding.wvContainer.getSettings().setJavaScriptEnabled(true);
        this.binding.wvContainer.getSettings().setAllowFileAccessFromFileURLs(false);
        this.binding.wvContainer.getSettings().setAllowFileAccess(false);
        this.binding.wvContainer.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.binding.wvContainer.getSettings().setGeolocationEnabled(false);
        // Registered before loadUrl so the object is present for the first page that loads.
        this.binding.wvContainer.addJavascriptInterface(new InnerJavascriptInterface(this), JS_BRIDGE_TAG);
        this.binding.wvContainer.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        this.compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * The activity field and the outer instance are the same object for the one instance created
     * in onCreate.
     */
    public final class InnerJavascriptInterface {
        public final AppBootWebActivity activity;
        public final Regex keyRegex;
        public final Regex valueRegex;

        public InnerJavascriptInterface(@NotNull AppBootWebActivity activity) {
            this.activity = activity;
            // The key regex matches word characters ending in "://", and the value regex matches
            // "://" plus the rest of the line.
            this.keyRegex = new Regex("\\w*://");
            this.valueRegex = new Regex("://(.*)");
        }

        // Splits a "method://json" message into the method name and the parsed JSON body.
        private Pair<String, AppBootJsMethodBean> decodeMessages(String message) {
            String key;
            String value;
            MatchResult m = this.keyRegex.find(message, 0);
            if (m != null) {
                String v = m.getValue();
                key = v.substring(0, v.length() - 3);
            } else {
                key = null;
            }
            MatchResult m2 = this.valueRegex.find(message, 0);
            if (m2 != null) {
                String v2 = m2.getValue();
                value = v2.substring(3);
            } else {
                value = null;
            }

            Pair<String, AppBootJsMethodBean> result = null;
            // The regexes can produce an empty key (for "://x") or an empty value, and both are
            // rejected. A Gson failure is printed and yields null as well, so bad messages are
            // dropped without any feedback.
            if (key != null && key.length() != 0 && value != null && value.length() != 0) {
                try {
                    AppBootJsMethodBean b = new Gson().fromJson(value, AppBootJsMethodBean.class);
                    result = new Pair<>(key, b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * JavascriptInterface methods run on a WebView background thread, so work is moved to the
         * main thread by emitting one item on the Android main scheduler. The disposable is
         * tracked so a pending dispatch is cancelled when the activity is destroyed.
         */
        private void runOnMainThread(Function0<Unit> func) {
            Disposable disposable = Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> func.invoke());
            AppBootWebActivity.this.compositeDisposable.add(disposable);
        }

        private void toast() {
            Toast.makeText(AppBootWebActivity.this.getApplication(), R.string.appboot_load_fail, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        @Keep
        public final void postMessage(@NotNull String jsMethod) {
            runOnMainThread(() -> {
                Pair<String, AppBootJsMethodBean> messages = decodeMessages(jsMethod);
                if (messages == null) {
                    return Unit.INSTANCE;
                }
                String first = messages.getFirst();
                // The key cannot be null here because decodeMessages returns null instead of a
                // pair with a null key.
                switch (first) {
                    case AppBootWebActivity.METHOD_CONTINUE:
                        AppBootDelegate.INSTANCE.launchContinue(this.activity, "continue");
                        break;
                    case AppBootWebActivity.METHOD_REPAIR:
                        // The dialog is shown on subscribe, and doFinally hides it on success, on
                        // error and on disposal alike.
                        Observable<AppBootUpdateJsonBean> observable = AppBootDelegate.INSTANCE.checkDownloadJson()
                                .doOnSubscribe(subscription -> {
                                    if (AppBootWebActivity.this.dialog != null) {
                                        Dialog d = AppBootWebActivity.this.dialog;
                                        d.show();
                                    }
                                })
                                .doFinally(() -> {
                                    if (AppBootWebActivity.this.dialog != null) {
                                        Dialog d = AppBootWebActivity.this.dialog;
                                        d.dismiss();
                                    }
                                });
                        Disposable disposable = observable
                                .subscribe(
                                        updateBean -> {
                                            // A failed browser hand-off and a fetch error both end
                                            // in the same failure toast.
                                            if (!AppBootDelegate.INSTANCE.tryDownloadFromThirdPartyBrowser(this.activity, updateBean)) {
                                                InnerJavascriptInterface.this.toast();
                                            }
                                        },
                                        throwable -> InnerJavascriptInterface.this.toast());
                        AppBootWebActivity.this.compositeDisposable.add(disposable);
                        break;
                    case AppBootWebActivity.METHOD_RESET:
                        AppBootDelegate.INSTANCE.resetApp();
                        break;
                    case AppBootWebActivity.METHOD_EXIT:
                        AppBootDelegate.INSTANCE.exitApp(this.activity);
                        break;
                    case AppBootWebActivity.METHOD_OPENURL:
                        // Data is optional; only when it has a "url" entry does the same WebView
                        // navigate to that string, with the bridge still attached.
                        JsonObject data = messages.getSecond().getData();
                        if (data != null && data.has("url")) {
                            activity.binding.wvContainer.loadUrl(messages.getSecond().getData().get("url").getAsString());
                        }
                        break;
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Holds no members; the public constants sit on the activity class itself.
     */
    public static final class Companion {
        public Companion() {
        }

    }
}
