package shared.lib.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout search.
 */
public final class SearchBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final FrameLayout historyContainer;
    public final FrameLayout moduleContainer;
    public final RecyclerView moduleRecycler;
    public final FrameLayout resultContainer;
    public final LinearLayout resultTitleContainer;

    private SearchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        historyContainer = rootView.findViewById(R.id.history_container);
        moduleContainer = rootView.findViewById(R.id.module_container);
        moduleRecycler = rootView.findViewById(R.id.module_recycler);
        resultContainer = rootView.findViewById(R.id.result_container);
        resultTitleContainer = rootView.findViewById(R.id.result_title_container);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.search, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {
        return new SearchBinding((LinearLayout) rootView);
    }
}
