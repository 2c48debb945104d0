package common.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout contact_group_edit_dialog.
 */
public final class ContactGroupEditDialogBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final Button cancelButton;
    public final Button confirmButton;
    public final EditText groupNameInput;
    public final TextView titleText;

    private ContactGroupEditDialogBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        cancelButton = rootView.findViewById(R.id.cancel_button);
        confirmButton = rootView.findViewById(R.id.confirm_button);
        groupNameInput = rootView.findViewById(R.id.group_name_input);
        titleText = rootView.findViewById(R.id.title_text);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactGroupEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactGroupEditDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.contact_group_edit_dialog, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactGroupEditDialogBinding bind(@NonNull View rootView) {
        return new ContactGroupEditDialogBinding((LinearLayout) rootView);
    }
}
