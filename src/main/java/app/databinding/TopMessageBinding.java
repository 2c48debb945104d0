package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.contact.MaxHeightRecyclerView;

/**
 * View binding of layout top_message (the top-message popup: the list above its drop zone).
 */
public final class TopMessageBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    public final View dropZone;
    public final MaxHeightRecyclerView rvTopMessage;

    private TopMessageBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        dropZone = rootView.findViewById(R.id.drop_zone);
        rvTopMessage = rootView.findViewById(R.id.rv_top_message);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return new TopMessageBinding((FrameLayout) inflater.inflate(R.layout.top_message, null, false));
    }
}
