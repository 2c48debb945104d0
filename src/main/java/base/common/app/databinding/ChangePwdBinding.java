package base.common.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout change_pwd.
 */
public final class ChangePwdBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final TextView confirmPwdEdit;
    public final TextView newPwdEdit;
    public final TextView oldPwdEdit;

    private ChangePwdBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        confirmPwdEdit = rootView.findViewById(R.id.confirm_pwd_edit);
        newPwdEdit = rootView.findViewById(R.id.new_pwd_edit);
        oldPwdEdit = rootView.findViewById(R.id.old_pwd_edit);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChangePwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChangePwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.change_pwd, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChangePwdBinding bind(@NonNull View rootView) {
        return new ChangePwdBinding((LinearLayout) rootView);
    }
}
