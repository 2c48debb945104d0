package f.platform.share.widget.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout share.
 */
public final class ShareBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button closeButton;
    public final Button shareButton;
    public final WebView webView;

    private ShareBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        closeButton = rootView.findViewById(R.id.btn_close);
        shareButton = rootView.findViewById(R.id.btn_share);
        webView = rootView.findViewById(R.id.webView);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.share, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareBinding bind(@NonNull View rootView) {
        return new ShareBinding((LinearLayout) rootView);
    }
}
