package shared.modules.login.ui.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * View binding of layout forget_login_id.
 */
public final class ForgetLoginIdBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final EditText input;
    public final TextView tipText;
    public final Button verifyButton;

    private ForgetLoginIdBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        input = rootView.findViewById(R.id.input);
        tipText = rootView.findViewById(R.id.tip_text);
        verifyButton = rootView.findViewById(R.id.verify_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForgetLoginIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForgetLoginIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.forget_login_id, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForgetLoginIdBinding bind(@NonNull View rootView) {
        return new ForgetLoginIdBinding((LinearLayout) rootView);
    }
}
