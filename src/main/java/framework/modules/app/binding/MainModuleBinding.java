package framework.modules.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding of layout main_module (the workbench tab).
 */
public final class MainModuleBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout cardContainer;
    public final FrameLayout statusLayout;
    public final LinearLayout editLayout;
    public final View editButton;

    private MainModuleBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        cardContainer = rootView.findViewById(R.id.cardContainer);
        statusLayout = rootView.findViewById(R.id.statusLayout);
        editLayout = rootView.findViewById(R.id.editLayout);
        editButton = rootView.findViewById(R.id.editButton);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainModuleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_module, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainModuleBinding bind(@NonNull View rootView) {
        return new MainModuleBinding((FrameLayout) rootView);
    }
}
