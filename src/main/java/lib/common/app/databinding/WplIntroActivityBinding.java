package lib.common.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.quaralia.app.R;

/**
 * View binding of layout wpl_intro_activity.
 */
public final class WplIntroActivityBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final TextView btnChangeLiginId;
    public final QMUIRoundButton btnSkip;
    public final RecyclerView pageList;
    public final ViewPager vp;

    private WplIntroActivityBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnChangeLiginId = rootView.findViewById(R.id.btnChangeLiginId);
        btnSkip = rootView.findViewById(R.id.btn_skip);
        pageList = rootView.findViewById(R.id.page_list);
        vp = rootView.findViewById(R.id.vp);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WplIntroActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WplIntroActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_intro_activity, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WplIntroActivityBinding bind(@NonNull View rootView) {
        return new WplIntroActivityBinding((LinearLayout) rootView);
    }
}
