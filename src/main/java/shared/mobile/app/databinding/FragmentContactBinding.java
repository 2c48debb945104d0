package shared.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout fragment_contact.
 */
public final class FragmentContactBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final RecyclerView contactList;
    public final RecyclerView ouRecyclerView;
    public final RecyclerView parentRecyclerView;
    public final TextView titleView;

    private FragmentContactBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        contactList = rootView.findViewById(R.id.contact_list);
        ouRecyclerView = rootView.findViewById(R.id.ou_recycler_view);
        parentRecyclerView = rootView.findViewById(R.id.parent_recycler_view);
        titleView = rootView.findViewById(R.id.title_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_contact, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContactBinding bind(@NonNull View rootView) {
        return new FragmentContactBinding((LinearLayout) rootView);
    }
}
