package framework.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout person_work_detail.
 */
public final class PersonWorkDetailBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final ImageView ivExpand;
    public final FrameLayout layoutContainer;
    public final RecyclerView rvWorkInfo;
    public final TextView tvResponsibility;
    public final TextView tvResponsibilityTitle;

    private PersonWorkDetailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        ivExpand = rootView.findViewById(R.id.iv_expand);
        layoutContainer = rootView.findViewById(R.id.layout_container);
        rvWorkInfo = rootView.findViewById(R.id.rv_work_info);
        tvResponsibility = rootView.findViewById(R.id.tv_responsibility);
        tvResponsibilityTitle = rootView.findViewById(R.id.tv_responsibility_title);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PersonWorkDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PersonWorkDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.person_work_detail, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PersonWorkDetailBinding bind(@NonNull View rootView) {
        return new PersonWorkDetailBinding((LinearLayout) rootView);
    }
}
