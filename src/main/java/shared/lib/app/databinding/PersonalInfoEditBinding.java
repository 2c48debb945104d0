package shared.lib.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout personal_info_edit.
 */
public final class PersonalInfoEditBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button clearButton;
    public final EditText inputEdit;

    private PersonalInfoEditBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        clearButton = rootView.findViewById(R.id.clear_button);
        inputEdit = rootView.findViewById(R.id.input_edit);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PersonalInfoEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.personal_info_edit, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PersonalInfoEditBinding bind(@NonNull View rootView) {
        return new PersonalInfoEditBinding((LinearLayout) rootView);
    }
}
