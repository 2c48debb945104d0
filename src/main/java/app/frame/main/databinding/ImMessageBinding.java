package app.frame.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout im_message.
 */
public final class ImMessageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final FrameLayout flStatus;
    public final SwipeRecyclerView rvMessage;

    private ImMessageBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        flStatus = rootView.findViewById(R.id.fl_status);
        rvMessage = rootView.findViewById(R.id.rv_message);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.im_message, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImMessageBinding bind(@NonNull View rootView) {
        return new ImMessageBinding((LinearLayout) rootView);
    }
}
