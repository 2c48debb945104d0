/*
 * Edits one telephone string pair of the user's profile. onCreateView takes a UserDetailItem from
 * ObjectHolder under the "id" argument and keeps its first pair, with that pair's value as the
 * original. initView then fills the field and hooks the host activity's menu. The menu is enabled
 * only while the text differs from the original, and clicking it writes the text into the pair and
 * hands it to the presenter with the user's uid. isMuted checks the input against the allowed
 * length and characters.
 */
package com.zallavo.im.ui.setting.personal;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.ui.setting.EditItemActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.view.ClearEditText;

import com.jakewharton.rxbinding2.widget.RxTextView;
import app.common.DefaultValueUtils;
import app.common.ObjectHolder;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class EditTelFragment extends EditItemFragment {
    @BindView(R.id.cet_input)
    public ClearEditText cetInput;
    @BindView(R.id.edit_below_text)
    public TextView editBelowText;


    public KKStringPair stringPair;
    public EditItemActivity activity;
    public String originalValue;

    @Override
    public String getUserName(String uid) {
        // Removes every space, so "138 0013 8000" becomes "13800138000".
        return uid.replace(" ", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_input_layout, container, false);
        // This cast throws if the host is not an EditItemActivity; initView relies on it for the
        // menu.
        activity = (EditItemActivity) getActivity();
        Bundle arg = getArguments();
        if (arg != null) {
            String id = arg.getString("id");
            UserDetailItem userDetailItem = (UserDetailItem) ObjectHolder.getInstance().remove(id);
            // When no item is found, stringPair stays null and the menu click saves nothing.
            if (userDetailItem != null) {
                stringPair = userDetailItem.getStringPairs().get(0);
                originalValue = stringPair == null ? "" : stringPair.getValue();
            }
        }
        // Views must be bound before initView, which uses cetInput and editBelowText.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    public final void initView() {
        cetInput.setText(DefaultValueUtils.orEmpty(originalValue));
        // Puts the cursor after the existing text, or at 0 when there was no original value.
        cetInput.setSelection(originalValue == null ? 0 : originalValue.length());
        // The 20-character cap matches the length limit checked in isMuted.
        cetInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)}); //最大输入长度
        cetInput.setHint(R.string.input_tel);
        cetInput.setInputType(InputType.TYPE_CLASS_PHONE);
        editBelowText.setText(R.string.edit_telphone_example);
        activity.setMenuClickListener(item -> {
            List<KKStringPair> list = new ArrayList<KKStringPair>();
            // Writes the edited text back into the held pair; nothing is saved when no pair
            // was set from the arguments.
            if (stringPair == null) {
                return true;
            }
            stringPair.setValue(cetInput.getText().toString());
            list.add(stringPair);
            // Loading is shown only when showMembers returns true; the click is consumed either
            // way.
            if (presenter.showMembers(selfUserInfo.getmUlUid(), list))
                EditTelFragment.this.showLoading();
            return true;
        });
        // textChanges emits the current text on subscribe, so the menu starts disabled until the
        // text changes. The exception is a null originalValue, where the empty text already counts
        // as changed.
        RxTextView.textChanges(cetInput).map(new Function<CharSequence, Boolean>() {
            @Override
            public Boolean apply(@io.reactivex.annotations.NonNull CharSequence charSequence) throws Exception {
                return isChanged(originalValue, charSequence);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean o) {
                activity.setMenuEnabled(o);
            }
        });
    }

    @Override
    public boolean isMuted(String input) {
        // Empty input is accepted without showing an error dialog.
        if (TextUtils.isEmpty(input)) {
            return true;
        }
        // Only digits, '+', '-', '#' and '*' are accepted:
        // "+86-10#1*" passes and "12a" fails.
        if (input.length() > 20 || !input.matches("^[\\d\\+\\-#\\*]+$")) {
            showError(0, getString(R.string.user_tel_err));
            return false;
        } else {
            return true;
        }
    }
}
