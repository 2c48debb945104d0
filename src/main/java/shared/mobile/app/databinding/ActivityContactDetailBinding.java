package shared.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.quaralia.ui.widget.DrawableText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout activity_contact_detail.
 */
public final class ActivityContactDetailBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final View contentView;
    public final ImageView headImage;
    public final TextView mobileView;
    public final DrawableText nameView;
    public final DrawableText ouView;
    public final LinearLayout phoneView;
    public final LinearLayout shortcutView;

    private ActivityContactDetailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        contentView = rootView.findViewById(R.id.content_view);
        headImage = rootView.findViewById(R.id.head_image);
        mobileView = rootView.findViewById(R.id.mobile_view);
        nameView = rootView.findViewById(R.id.name_view);
        ouView = rootView.findViewById(R.id.ou_view);
        phoneView = rootView.findViewById(R.id.phone_view);
        shortcutView = rootView.findViewById(R.id.shortcut_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_contact_detail, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContactDetailBinding bind(@NonNull View rootView) {
        return new ActivityContactDetailBinding((LinearLayout) rootView);
    }
}
