/*
 * Edits the user's English name in one input capped at 32 characters. onCreateView reads the first
 * string pair of the item passed under the "id" argument. initView fills and configures the field
 * before setupListeners subscribes, so the first text event compares the loaded value with itself.
 * The menu is enabled only while the text differs, and a tap writes the text into the loaded pair
 * and submits it through the presenter. isMuted rejects any CJK ideograph and reports it with
 * showError.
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

public class EditEnNameFragment extends EditItemFragment {

    @BindView(R.id.cet_input)
    public ClearEditText cetInput;

    public KKStringPair stringPair;

    public String text;
    public EditItemActivity activity;
    @BindView(R.id.edit_below_text)
    public TextView editBelowText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.single_input_layout, container, false);
        ButterKnife.bind(this, view);
        activity = (EditItemActivity) getActivity();
        if (getArguments() != null) {
            String bindId = getArguments().getString("id");
            UserDetailItem item = (UserDetailItem) ObjectHolder.getInstance().remove(bindId);
            if (item != null) {
                stringPair = item.getStringPairs().get(0);
                text = stringPair == null ? "" : stringPair.getValue();
            }
        }
        // Order matters here: the field must hold the loaded text before setupListeners subscribes
        // to its changes.
        initView();
        setupListeners();
        return view;
    }

    public final void setupListeners() {

        RxTextView.textChanges(cetInput)
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        // Text longer than 32 characters is cut to the first 32; the new text then
                        // emits again and is checked once more.
                        if (charSequence.length() > 32) {
                            cetInput.setText(charSequence.subSequence(0, 32));
                        }
                        return isChanged(text, charSequence);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        activity.setMenuEnabled(aBoolean);
                    }
                });

        activity.setMenuClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Nothing is submitted when no pair was loaded, but the click is still consumed.
                if (stringPair != null) {
                    ArrayList<KKStringPair> pairs = new ArrayList<>();
                    stringPair.setValue(cetInput.getText().toString());
                    pairs.add(stringPair);
                    // showLoading runs only when showMembers returns true.
                    if (presenter.showMembers(selfUserInfo.getmUlUid(), pairs)) {
                        showLoading();
                    }
                }
                return true;
            }
        });
    }

    public final void initView() {
        cetInput.setText(DefaultValueUtils.orEmpty(text));
        cetInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        cetInput.setSelection(DefaultValueUtils.orEmpty(text).length());
        cetInput.setSelection(text == null ? 0 : text.length());
        // Keeps typed input within 32 characters, matching the cut in setupListeners.
        cetInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        cetInput.setHint(R.string.plz_input_en_name);
    }

    @Override
    public boolean isMuted(String txt) {
        // Empty text passes.
        if (TextUtils.isEmpty(txt)) {
            return true;
        }
        if (txt.matches(".*[\\u4e00-\\u9fa5].*")) {
            showError(0, getString(R.string.kk_user_enname_err));
            return false;
        }
        return true;
    }

    @Override
    public String getUserName(String txt) {
        // Trims surrounding whitespace.
        return txt.trim();
    }
}
