package lib.common.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * wpl_activity_auth 布局的 ViewBinding
 */
public final class WplActivityAuthBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final Button btnAuth;
    @NonNull
    public final Button btnClose;
    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final TextView tvAuthApply;

    private WplActivityAuthBinding(@NonNull View rootView, @NonNull Button btnAuth, @NonNull Button btnClose, @NonNull ImageView ivLogo, @NonNull TextView tvAuthApply) {
        this.rootView = rootView;
        this.btnAuth = btnAuth;
        this.btnClose = btnClose;
        this.ivLogo = ivLogo;
        this.tvAuthApply = tvAuthApply;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WplActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WplActivityAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_activity_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplActivityAuthBinding bind(@NonNull View rootView) {
        Button btnAuth = rootView.findViewById(R.id.btn_auth);
        if (btnAuth == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_auth));
        }
        Button btnClose = rootView.findViewById(R.id.btn_close);
        if (btnClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_close));
        }
        ImageView ivLogo = rootView.findViewById(R.id.iv_logo);
        if (ivLogo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_logo));
        }
        TextView tvAuthApply = rootView.findViewById(R.id.tv_auth_apply);
        if (tvAuthApply == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_auth_apply));
        }
        return new WplActivityAuthBinding(rootView, btnAuth, btnClose, ivLogo, tvAuthApply);
    }
}
