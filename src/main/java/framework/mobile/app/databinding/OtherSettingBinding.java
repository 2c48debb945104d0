package framework.mobile.app.databinding;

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
 * View binding of layout other_setting.
 */
public final class OtherSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final View clearCacheItem;
    public final View comingCallSettingItem;
    public final View imSettingItem;
    public final View languageItem;
    public final View noticeSettingItem;
    public final TextView tvHint;

    private OtherSettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        clearCacheItem = rootView.findViewById(R.id.clear_cache_item);
        comingCallSettingItem = rootView.findViewById(R.id.coming_call_setting_item);
        imSettingItem = rootView.findViewById(R.id.im_setting_item);
        languageItem = rootView.findViewById(R.id.language_item);
        noticeSettingItem = rootView.findViewById(R.id.notice_setting_item);
        tvHint = rootView.findViewById(R.id.tv_hint);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OtherSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OtherSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.other_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtherSettingBinding bind(@NonNull View rootView) {
        return new OtherSettingBinding((LinearLayout) rootView);
    }
}
