package core.modules.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

/**
 * View binding of layout big_card_layout.
 */
public final class BigCardLayoutBinding implements ViewBinding {

    @NonNull
    private final QMUIRoundLinearLayout rootView;
    public final FrameLayout cardContainer;
    public final View cardPanel;
    public final ImageView ivClose;
    public final TextView tvTitle;

    private BigCardLayoutBinding(@NonNull QMUIRoundLinearLayout rootView) {
        this.rootView = rootView;
        cardContainer = rootView.findViewById(R.id.card_container);
        cardPanel = rootView;
        ivClose = rootView.findViewById(R.id.iv_close);
        tvTitle = rootView.findViewById(R.id.tv_title);
    }

    @Override
    @NonNull
    public QMUIRoundLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BigCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BigCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.big_card_layout, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BigCardLayoutBinding bind(@NonNull View rootView) {
        return new BigCardLayoutBinding((QMUIRoundLinearLayout) rootView);
    }
}
