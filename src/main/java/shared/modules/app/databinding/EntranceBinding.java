package shared.modules.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout entrance.
 */
public final class EntranceBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final ImageView entranceIcon;
    public final LinearLayout entranceLayout;

    private EntranceBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        entranceIcon = rootView.findViewById(R.id.entrance_icon);
        entranceLayout = rootView.findViewById(R.id.entrance_layout);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EntranceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EntranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.entrance, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EntranceBinding bind(@NonNull View rootView) {
        return new EntranceBinding((LinearLayout) rootView);
    }
}
