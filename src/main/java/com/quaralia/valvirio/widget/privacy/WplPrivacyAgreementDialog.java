/*
 * Shows a privacy agreement page in a WebView inside a dialog sized to 80% of the screen width and
 * 60% of its height. The constructors put the title and page URL into the fragment arguments, and
 * onCreateView reads them back with fallbacks to the asset defaults. initViews then places the
 * window, loads the page with a language query and installs the button and link handlers. Agree or
 * a second refuse dismisses the dialog, and onDismiss passes agreed to resultCallback. The nested
 * AgreementNavigator turns agreement paths into server page URLs for both in-dialog links and the
 * static show methods.
 */
package com.quaralia.valvirio.widget.privacy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;
import app.provider.ServiceLocator;
import app.auth.ServerConfig;
import lib.common.platform.util.LanguageManager;
import app.fragment.PageNavigator;
import app.base.ui.databinding.PrivacyAgreementDialogBinding;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;
import com.quaralia.valvirio.service.provider.IWplPrivacyServiceProvider;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public class WplPrivacyAgreementDialog extends FrmBaseDialogFragment {

    @Nullable
    public PrivacyAgreementDialogBinding binding;
    /**
     * Read by onDismiss. Only onAgreeClicked sets it to true, so any other way of closing reports
     * false.
     */
    public boolean agreed;

    /**
     * The default page, replaced in onCreateView by the argument value when one is present.
     */
    @NotNull
    public String privacyUrl = "file:///android_asset/service_privacy.html";

    /**
     * Neither constructor writes a privacyRefuseUrl argument, so this default holds unless the
     * arguments are set some other way.
     */
    @NotNull
    public String privacyRefuseUrl = "file:///android_asset/service_privacy_refuse.html";

    @NotNull
    public String title = "";

    /**
     * A plain field that is not saved in the arguments, so a recreated dialog shows the first page
     * and button labels again.
     */
    public boolean firstPrompt = true;

    /**
     * Not stored in the arguments, so a recreated dialog instance has no callback until the caller
     * sets one again.
     */
    @Nullable
    public Function1<? super Boolean, Unit> resultCallback;

    /**
     * 协议导航器
     */
    @NotNull
    public static final AgreementNavigator navigator = new AgreementNavigator();

    /**
     * 公共信息管理提供商
     */
    @NotNull
    public static final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * 隐私服务
     */
    @NotNull
    public static final IWplPrivacyServiceProvider privacyServiceProvider = ServiceLocator.getService(IWplPrivacyServiceProvider.class);


    /**
     * Both constructors write into this one bundle. The two-argument constructor therefore ends up
     * with both "title" and "privacyUrl".
     */
    @NotNull
    public final Bundle args = new Bundle();


    /**
     * Delegates to the navigator, which first lets the privacy service provider handle the
     * request.
     */
    public static final void showPrivacyPolicy(@NotNull LifecycleOwner lifecycleOwner) {
        navigator.openPrivacyPolicy(lifecycleOwner);
    }

    public static final void showServiceAgreement(@NotNull LifecycleOwner lifecycleOwner) {
        navigator.openServiceAgreement(lifecycleOwner);
    }

    public WplPrivacyAgreementDialog() {
    }

    public WplPrivacyAgreementDialog(@NotNull String title) {
        // Chains to the no-arg constructor so that framework recreation and explicit construction
        // share the same field setup.
        this();

        Intrinsics.checkNotNullParameter(title, "title");

        args.putString("title", title);
        setArguments(args);
    }

    public WplPrivacyAgreementDialog(@NotNull String title, @NotNull String privacyUrl) {
        // this(title) has already stored the title and set the arguments. This constructor only
        // adds the URL and sets the same bundle again.
        this(title);

        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(privacyUrl, "privacyUrl");

        args.putString("privacyUrl", privacyUrl);
        setArguments(args);
    }

    @Override
    public void setDefaultAttributes() {
        // On a 1080 x 2400 screen, for example, this gives height 1440 and width 864 pixels.
        height = 0.6F * AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
        width = 0.8F * AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }


    public void bindListeners() {
        if (binding != null) {
            Button button = binding.refuseButton;
            if (button != null) {
                button.setOnClickListener(view -> {
                    onRefuseButtonClick(this, view);
                });
            }
        }

        if (binding != null) {
            Button button = binding.agreeButton;
            if (button != null) {
                button.setOnClickListener(view -> {
                    onAgreeButtonClick(this, view);
                });
            }
        }

        WebView webView = binding == null ? null : binding.webView;
        if (webView != null) {
            // The client intercepts every link the page follows and returns true, so the WebView
            // itself never navigates away from the agreement page.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull String url) {

                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(url, "url");

                    // Only these two exact pseudo-URLs are mapped to server agreement paths. Any
                    // other URL goes to PageNavigator unchanged.
                    if (Intrinsics.areEqual(url, "file:///android_asset/service")) {
                        navigator.openAgreementPage(WplPrivacyAgreementDialog.this, "/frame/pages/agreement/service.html");
                    } else if (Intrinsics.areEqual(url, "file:///android_asset/privacy")) {
                        navigator.openAgreementPage(WplPrivacyAgreementDialog.this, "/frame/pages/agreement/privacy.html");
                    } else {
                        PageNavigator.instance.openPage(WplPrivacyAgreementDialog.this, url);
                    }

                    return true;
                }
            });
        }
    }


    public final void setResultCallback(@Nullable Function1<? super Boolean, Unit> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void showDialog(@Nullable FragmentManager manager) {
        if (manager != null) {
            // Showing commits a fragment transaction, which fails after the state has been saved,
            // so the dialog is skipped in that case.
            if (!manager.isStateSaved()) {
                show(manager, "privacy_dialog");
            }
        }
    }


    @Override
    public void initViews(@NotNull View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");

        //窗口上移并设置弹出动画
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attr = window.getAttributes();

                // A negative y offset relative to the window gravity lifts the dialog by 50 dp.
                attr.y = DensityUtils.dp2px(-50.0F);

                attr.windowAnimations = R.style.Animation_AppCompat_Dialog;

                window.setAttributes(attr);
            }
        }

        if (binding != null) {
            // onCreateView has already replaced a missing title with the hint string, so this
            // fallback only matters when an empty title was passed.
            String str = TextUtils.isEmpty(title) ? getString(R.string.open_privacy_agreement_hint) : title;

            binding.titleView.setText(str);

            binding.webView.getSettings().setJavaScriptEnabled(true);

            // The language type is appended as a query parameter. Both the agreement page and the
            // refusal page rely on this to localize.
            binding.webView.loadUrl(privacyUrl + "?language=" + LanguageManager.instance.getLanguageType());

            binding.webView.setHorizontalScrollBarEnabled(false);

            binding.webView.setVerticalScrollBarEnabled(false);
        }

        // Listeners are bound after the first load, but the link client is in place before the
        // user can tap anything.
        bindListeners();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // binding stays null until this runs, which is why the other methods check it before
        // touching views.
        binding = PrivacyAgreementDialogBinding.inflate( inflater ,  container ,  false);

        Bundle arguments = getArguments();

        // A null argument falls back to the hint string resource. An empty string is kept here and
        // handled in initViews.
        title = arguments == null ? null : arguments.getString("title");
        if (title == null) {
            title = getString(R.string.open_privacy_agreement_hint);

            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.open_privacy_agreement_hint)");
        }

        Bundle arguments2 = getArguments();

        // These fallbacks match the field initializers, so a dialog built with the no-arg
        // constructor loads the default asset pages.
        String privacyUrlStr = arguments2 == null ? null : arguments2.getString("privacyUrl");
        if (privacyUrlStr == null) {
            privacyUrlStr = "file:///android_asset/service_privacy.html";
        }
        privacyUrl = privacyUrlStr;

        Bundle arguments3 = getArguments();

        String privacyRefuseUrlStr = arguments3 == null ? null : arguments3.getString("privacyRefuseUrl");
        if (privacyRefuseUrlStr == null) {
            privacyRefuseUrlStr = "file:///android_asset/service_privacy_refuse.html";
        }
        privacyRefuseUrl = privacyRefuseUrlStr;


        return binding == null ? null : binding.getRoot();
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");

        super.onDismiss(dialog);

        Function1<? super Boolean, Unit> function1 = this.resultCallback;
        if (function1 != null && !(getActivity() != null && getActivity().isChangingConfigurations())) {
            // This runs on every dismissal except during a configuration change, including back
            // or outside cancel. agreed is false unless the agree button was tapped.
            function1.invoke(agreed);
        }
    }

    public static final void onRefuseButtonClick(WplPrivacyAgreementDialog dialog, View it) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.onRefuseClicked();
    }

    public static final void onAgreeButtonClick(WplPrivacyAgreementDialog dialog, View it) {

        Intrinsics.checkNotNullParameter(dialog, "this$0");

        dialog.onAgreeClicked();
    }

    public void onAgreeClicked() {
        // Set before dismiss because the dismissal path reads agreed in onDismiss to build the
        // callback result.
        agreed = true;

        dismiss();

    }


    // 第一次拒绝时展示拒绝说明页，再次拒绝才关闭弹窗
    public void onRefuseClicked() {


        // After the refusal page loads, the agree button still calls onAgreeClicked, so the user
        // can accept from either page.
        if (firstPrompt) {
            firstPrompt = false;

            if (binding != null) {
                WebView webView = binding.webView;
                if (webView != null) {
                    // The same language suffix is added as for the first page.
                    webView.loadUrl(privacyRefuseUrl + "?language=" + LanguageManager.instance.getLanguageType());
                }
            }

            Button button = (binding == null ? null : binding.refuseButton);
            if (button != null) {
                button.setText(getString(R.string.open_bt_privacy_no_agreement_exit));
            }

            Button button2 = (binding == null ? null : binding.agreeButton);
            if (button2 != null) {
                button2.setText(getString(R.string.open_bt_privacy_agreement_continue));
            }
        } else {
            // The assignment keeps the reported result false on this path.
            agreed = false;

            dismiss();
        }
    }


    /**
     * Builds agreement page URLs on the configured server and opens them through PageNavigator.
     * Its public methods route through the dialog's static service providers.
     */
    public static final class AgreementNavigator {

        @NotNull
        public final ICommonInfoProvider getCommonInfoProvider() {
            return WplPrivacyAgreementDialog.commonInfoProvider;
        }

        public final void openAgreementUrl(LifecycleOwner lifecycleOwner, String url) {

            // The path replaces the "/rest/mobile/" segment, so "<server>/rest/mobile/" plus
            // "/frame/pages/agreement/privacy.html" becomes
            // "<server>/frame/pages/agreement/privacy.html". The app key and language type are
            // then appended as query parameters. If the server URL lacks that segment, it is used
            // unchanged.
            String url2 = StringsKt.replace(ServerConfig.instance.getServerUrl(), "/rest/mobile/", url, false) + "?appguid=" + getCommonInfoProvider().getAppKey();

            String url3 = url2 + "&languagetype=" + LanguageManager.instance.getLanguageType();

            PageNavigator.instance.openPage(lifecycleOwner, url3);
        }

        public final void openAgreementPage(WplPrivacyAgreementDialog privacyDialogFragment, String url) {
            openAgreementUrl(privacyDialogFragment, url);
        }


        public final void openPrivacyPolicy(@NotNull LifecycleOwner lifecycleOwner) {
            Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
            // The web page opens only when the provider returns false from showPrivacyDialog.
            if (!WplPrivacyAgreementDialog.privacyServiceProvider.showPrivacyDialog(lifecycleOwner)) {
                openAgreementUrl(lifecycleOwner, "/frame/pages/agreement/privacy.html");
            }
        }


        public final void openServiceAgreement(@NotNull LifecycleOwner lifecycleOwner) {
            Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
            // This works like openPrivacyPolicy, but it asks showPrivacyNotice and falls back to
            // the service agreement path.
            if (!WplPrivacyAgreementDialog.privacyServiceProvider.showPrivacyNotice(lifecycleOwner)) {
                openAgreementUrl(lifecycleOwner, "/frame/pages/agreement/service.html");
            }
        }
    }
}
