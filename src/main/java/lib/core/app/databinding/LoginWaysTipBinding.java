package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout login_ways_tip.
 */
public final class LoginWaysTipBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnBack;
    public final LinearLayout layoutContainer;
    public final TextView tvTitle;

    private LoginWaysTipBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnBack = rootView.findViewById(R.id.btn_back);
        layoutContainer = rootView.findViewById(R.id.layout_container);
        tvTitle = rootView.findViewById(R.id.tv_title);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginWaysTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginWaysTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_ways_tip, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginWaysTipBinding bind(@NonNull View rootView) {
        return new LoginWaysTipBinding((LinearLayout) rootView);
    }
}
