package shared.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;

/**
 * View binding of layout activity_download.
 */
public final class ActivityDownloadBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final TextView fileNameView;
    public final ImageView iconView;
    public final Button openButton;
    public final Button pauseButton;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView restartButton;
    public final TextView sizeView;
    public final TextView statusText;
    public final Button transpondButton;

    private ActivityDownloadBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        fileNameView = rootView.findViewById(R.id.file_name_view);
        iconView = rootView.findViewById(R.id.iconView);
        openButton = rootView.findViewById(R.id.open_button);
        pauseButton = rootView.findViewById(R.id.pause_button);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressText = rootView.findViewById(R.id.progress_text);
        restartButton = rootView.findViewById(R.id.restart_button);
        sizeView = rootView.findViewById(R.id.size_view);
        statusText = rootView.findViewById(R.id.status_text);
        transpondButton = rootView.findViewById(R.id.transpond_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_download, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDownloadBinding bind(@NonNull View rootView) {
        return new ActivityDownloadBinding((LinearLayout) rootView);
    }
}
