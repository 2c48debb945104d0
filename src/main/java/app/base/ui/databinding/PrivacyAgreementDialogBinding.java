package app.base.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * privacy_agreement_dialog 布局的 ViewBinding
 */
public final class PrivacyAgreementDialogBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final Button agreeButton;
    @NonNull
    public final Button refuseButton;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final WebView webView;

    private PrivacyAgreementDialogBinding(@NonNull View rootView, @NonNull Button agreeButton,
                                          @NonNull Button refuseButton, @NonNull TextView titleView,
                                          @NonNull WebView webView) {
        this.rootView = rootView;
        this.agreeButton = agreeButton;
        this.refuseButton = refuseButton;
        this.titleView = titleView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacyAgreementDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyAgreementDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(R.layout.privacy_agreement_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacyAgreementDialogBinding bind(@NonNull View rootView) {
        int id = R.id.agree_button;
        Button agreeButton = rootView.findViewById(id);
        if (agreeButton != null) {
            id = R.id.refuse_button;
            Button refuseButton = rootView.findViewById(id);
            if (refuseButton != null) {
                id = R.id.title_view;
                TextView titleView = rootView.findViewById(id);
                if (titleView != null) {
                    id = R.id.webView;
                    WebView webView = rootView.findViewById(id);
                    if (webView != null) {
                        return new PrivacyAgreementDialogBinding(rootView, agreeButton, refuseButton, titleView, webView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
