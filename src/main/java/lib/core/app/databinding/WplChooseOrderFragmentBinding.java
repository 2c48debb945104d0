package lib.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout wpl_choose_order_fragment.
 */
public final class WplChooseOrderFragmentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button btnConfirm;
    public final Button btnClose;
    public final LinearLayout contentLayout;
    public final LinearLayout llClear;
    public final LinearLayout llEmpty;
    public final RecyclerView rvDiscussion;
    public final RecyclerView rvGroup;
    public final RecyclerView rvOu;
    public final RecyclerView rvPerson;
    public final LinearLayout titleBar;
    public final TextView tvSummary;
    public final TextView tvTitle;

    private WplChooseOrderFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        btnClose = rootView.findViewById(R.id.btn_close);
        contentLayout = rootView.findViewById(R.id.content_layout);
        llClear = rootView.findViewById(R.id.ll_clear);
        llEmpty = rootView.findViewById(R.id.ll_empty);
        rvDiscussion = rootView.findViewById(R.id.rv_discussion);
        rvGroup = rootView.findViewById(R.id.rv_group);
        rvOu = rootView.findViewById(R.id.rv_ou);
        rvPerson = rootView.findViewById(R.id.rv_person);
        titleBar = rootView.findViewById(R.id.title_bar);
        tvSummary = rootView.findViewById(R.id.tv_summary);
        tvTitle = rootView.findViewById(R.id.tv_title);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WplChooseOrderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WplChooseOrderFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_choose_order_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplChooseOrderFragmentBinding bind(@NonNull View rootView) {
        return new WplChooseOrderFragmentBinding((LinearLayout) rootView);
    }
}
