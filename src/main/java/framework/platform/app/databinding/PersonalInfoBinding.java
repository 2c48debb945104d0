package framework.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.app.R;
import com.quaralia.app.widget.view.EncryptTextView;

/**
 * View binding of layout personal_info.
 */
public final class PersonalInfoBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    public final LinearLayout headLayout;
    public final LinearLayout infoContainer;
    public final ImageView ivHead;
    public final TextView tvHead;
    public final EncryptTextView tvMobile;
    public final TextView tvName;
    public final TextView tvSex;
    public final TextView tvTitle;
    public final TextView tvUserValue;
    // the person detail page's rows (PersonalInfoFragment)
    public final FrameLayout layoutContainer;
    public final TextView tvMobileTip, lineCarNum;
    public final TextView tvOfficePhone, tvOfficePhoneTip, tvHomePhone, tvHomePhoneTip, tvEmail, tvEmailTip;
    public final TextView tvCarNum, tvCarNumTip, tvPostalCode, tvPostalCodeTip, tvNoGroup;
    public final View lineMobile, lineOfficePhone, lineHomePhone, lineEmail, linePostalCode;
    public final LinearLayout llMobile, llOfficePhone, llHomePhone, llEmail, llCarNum, llPostalCode, llAddToGroup;
    public final RecyclerView rvGroups;

    private PersonalInfoBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        headLayout = rootView.findViewById(R.id.head_layout);
        infoContainer = rootView.findViewById(R.id.info_container);
        ivHead = rootView.findViewById(R.id.iv_head);
        tvHead = rootView.findViewById(R.id.tv_head);
        tvMobile = rootView.findViewById(R.id.tv_mobile);
        tvName = rootView.findViewById(R.id.tv_name);
        tvSex = rootView.findViewById(R.id.tv_sex);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvUserValue = rootView.findViewById(R.id.tv_user_value);
        layoutContainer = rootView.findViewById(R.id.layout_container);
        tvMobileTip = rootView.findViewById(R.id.tv_mobile_tip);
        lineCarNum = rootView.findViewById(R.id.line_car_num);
        tvOfficePhone = rootView.findViewById(R.id.tv_office_phone);
        tvOfficePhoneTip = rootView.findViewById(R.id.tv_office_phone_tip);
        tvHomePhone = rootView.findViewById(R.id.tv_home_phone);
        tvHomePhoneTip = rootView.findViewById(R.id.tv_home_phone_tip);
        tvEmail = rootView.findViewById(R.id.tv_email);
        tvEmailTip = rootView.findViewById(R.id.tv_email_tip);
        tvCarNum = rootView.findViewById(R.id.tv_car_num);
        tvCarNumTip = rootView.findViewById(R.id.tv_car_num_tip);
        tvPostalCode = rootView.findViewById(R.id.tv_postal_code);
        tvPostalCodeTip = rootView.findViewById(R.id.tv_postal_code_tip);
        tvNoGroup = rootView.findViewById(R.id.tv_no_group);
        lineMobile = rootView.findViewById(R.id.line_mobile);
        lineOfficePhone = rootView.findViewById(R.id.line_office_phone);
        lineHomePhone = rootView.findViewById(R.id.line_home_phone);
        lineEmail = rootView.findViewById(R.id.line_email);
        linePostalCode = rootView.findViewById(R.id.line_postal_code);
        llMobile = rootView.findViewById(R.id.ll_mobile);
        llOfficePhone = rootView.findViewById(R.id.ll_office_phone);
        llHomePhone = rootView.findViewById(R.id.ll_home_phone);
        llEmail = rootView.findViewById(R.id.ll_email);
        llCarNum = rootView.findViewById(R.id.ll_car_num);
        llPostalCode = rootView.findViewById(R.id.ll_postal_code);
        llAddToGroup = rootView.findViewById(R.id.ll_add_to_group);
        rvGroups = rootView.findViewById(R.id.rv_groups);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PersonalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.personal_info, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PersonalInfoBinding bind(@NonNull View rootView) {
        return new PersonalInfoBinding((LinearLayout) rootView);
    }
}
