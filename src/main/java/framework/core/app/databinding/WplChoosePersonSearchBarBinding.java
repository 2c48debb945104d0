package framework.core.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * View binding of layout wpl_choose_person_search_bar (the person chooser's search bar).
 */
public final class WplChoosePersonSearchBarBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout groupLayout;
    public final ImageView searchIcon;
    public final EditText searchInput;
    public final ImageView voiceButton;

    private WplChoosePersonSearchBarBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        groupLayout = rootView.findViewById(R.id.group_layout);
        searchIcon = rootView.findViewById(R.id.search_icon);
        searchInput = rootView.findViewById(R.id.search_input);
        voiceButton = rootView.findViewById(R.id.voice_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WplChoosePersonSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WplChoosePersonSearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_choose_person_search_bar, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplChoosePersonSearchBarBinding bind(@NonNull View rootView) {
        return new WplChoosePersonSearchBarBinding((LinearLayout) rootView);
    }
}
