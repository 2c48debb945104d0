/*
 * Edits a single phone-number item. onCreateView takes a UserDetailItem out of ObjectHolder and
 * uses its first string pair as the value. initView fills the box, limits input to 25 phone
 * characters and enables the toolbar menu only while the text differs from the starting value. On
 * a menu click it writes the text into the pair and hands it to the presenter. isMuted checks a
 * value against the phone pattern.
 */
package com.zallavo.im.ui.setting.personal;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.ui.setting.EditItemActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.view.ClearEditText;

import com.jakewharton.rxbinding2.widget.RxTextView;
import app.common.ObjectHolder;
import app.common.DefaultValueUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class EditCellPhoneFragment extends EditItemFragment {

    @BindView(R.id.cet_input)
    public ClearEditText cetInput;
    @BindView(R.id.edit_below_text)
    public TextView editBelowText;

    public EditItemActivity activity;
    public KKStringPair pair;
    /**
     * The value at load; null when no item was found, which initView turns into an empty string
     * through orEmpty.
     */
    public String originalValue;

    @Override
    public String getUserName(String userName) {
        // Removes spaces only; for example, "12 34 56" becomes "123456".
        return userName.replace(" ", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_input_layout, container, false);
        // Assigned before initView, which registers the menu listener on it.
        this.activity = (EditItemActivity) getActivity();
        if (getArguments() != null) {
            String uid = getArguments().getString("id");
            UserDetailItem userDetailInfo = (UserDetailItem) ObjectHolder.getInstance().remove(uid);
            if (userDetailInfo != null) {
                // The item must carry at least one pair; only the first one is edited.
                pair = userDetailInfo.getStringPairs().get(0);
                originalValue = pair == null ? "" : pair.getValue();
            }
        }
        // Binding comes before initView, which uses cetInput.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    public final void initView() {
        cetInput.setText(DefaultValueUtils.orEmpty(originalValue));
        cetInput.setSelection(DefaultValueUtils.orEmpty(originalValue).length());
        cetInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        cetInput.setInputType(InputType.TYPE_CLASS_PHONE);
        cetInput.setHint(R.string.input_mobile_number);
        activity.setMenuClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no pair, the click does nothing but is still consumed.
                if (pair != null) {
                    ArrayList<KKStringPair> list = new ArrayList<>();
                    pair.setValue(cetInput.getText().toString());
                    list.add(pair);
                    // Loading is shown only when the presenter call returns true.
                    if (presenter.showMembers(selfUserInfo.getmUlUid(), list)) {
                        showLoading();
                    }
                }
                return true;
            }
        });
        // Each change is compared with originalValue, so typing the original back disables the
        // menu again.
        RxTextView.textChanges(cetInput).map(new Function<CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence s) throws Exception {
                return isChanged(originalValue, s);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                activity.setMenuEnabled(aBoolean);
            }
        });
    }

    @Override
    public boolean isMuted(String content) {
        if (TextUtils.isEmpty(content)) {
            return true;
        } else if (content.length() <= 25 && content.matches("^\\+?[\\d\\-|#|\\*]+$")) {
            return true;
        }
        showError(0, getString(R.string.user_mobile_err));
        return false;
    }

}
