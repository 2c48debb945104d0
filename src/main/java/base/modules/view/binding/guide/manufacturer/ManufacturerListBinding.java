package base.modules.view.binding.guide.manufacturer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.valvirio.epoint.oa.R;

/**
 * View binding of layout manufacturer_list: the list of manufacturer guides and the contact button.
 */
public final class ManufacturerListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout listLayout;
    @NonNull
    public final Button contactButton;

    private ManufacturerListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout listLayout, @NonNull Button contactButton) {
        this.rootView = rootView;
        this.listLayout = listLayout;
        this.contactButton = contactButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ManufacturerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ManufacturerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.manufacturer_list, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ManufacturerListBinding bind(@NonNull View rootView) {
        LinearLayout listLayout = rootView.findViewById(R.id.list_layout);
        Button contactButton = rootView.findViewById(R.id.contact_button);
        if (listLayout == null || contactButton == null) {
            throw new NullPointerException("Missing required view in manufacturer_list");
        }
        return new ManufacturerListBinding((LinearLayout) rootView, listLayout, contactButton);
    }
}
