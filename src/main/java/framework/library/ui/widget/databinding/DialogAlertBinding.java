package framework.library.ui.widget.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.platform.widget.R;

/**
 * View binding of the alert dialog's layout (frm_alert_dialog).
 */
public final class DialogAlertBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    public final TextView tvTitle;
    public final TextView tvMessage;
    public final Button btnNegative;
    public final Button btnPositive;

    private DialogAlertBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvMessage = rootView.findViewById(R.id.tv_message);
        btnNegative = rootView.findViewById(R.id.btn_negative);
        btnPositive = rootView.findViewById(R.id.btn_positive);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAlertBinding bind(@NonNull View view) {
        return new DialogAlertBinding((ConstraintLayout) view);
    }
}
