package base.common.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.EditText;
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
    public final EditText confirmPwdEdit;
    public final EditText newPwdEdit;
    public final EditText oldPwdEdit;
    /** The same three fields under the names the customised page uses. */
    public final EditText etConfirmPwd;
    public final EditText etNewPwd;
    public final EditText etOldPwd;

    private ChangePwdBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        confirmPwdEdit = rootView.findViewById(R.id.confirm_pwd_edit);
        newPwdEdit = rootView.findViewById(R.id.new_pwd_edit);
        oldPwdEdit = rootView.findViewById(R.id.old_pwd_edit);
        etConfirmPwd = confirmPwdEdit;
        etNewPwd = newPwdEdit;
        etOldPwd = oldPwdEdit;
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
