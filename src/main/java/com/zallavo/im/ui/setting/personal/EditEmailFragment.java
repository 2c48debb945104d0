/*
 * Edits the user's email address in a single input capped at 64 characters. onCreateView reads the
 * first string pair from the item passed under the "id" argument and binds the views. initView
 * then fills the field, enables the menu only while the text differs from the loaded value, and on
 * a menu tap writes the text into that pair and submits it through the presenter. isMuted checks
 * an address against an email pattern and reports a mismatch through showError.
 */
package com.zallavo.im.ui.setting.personal;

import android.os.Bundle;
import android.text.InputFilter;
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

public class EditEmailFragment extends EditItemFragment {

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
        View view = inflater.inflate(R.layout.single_input_layout, container, false);
        activity = (EditItemActivity) getActivity();
        if (getArguments() != null) {
            String bindId = getArguments().getString("id");
            // Without arguments or an item, stringPair and text stay null, and a menu tap submits
            // nothing.
            UserDetailItem item = (UserDetailItem) ObjectHolder.getInstance().remove(bindId);
            if (item != null) {
                stringPair = item.getStringPairs().get(0);
                text = stringPair == null ? "" : stringPair.getValue();
            }
        }
        // The views are bound here, after the lookup and before initView uses them.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    public final void initView() {
        cetInput.setHint(R.string.plz_input_your_email);
        cetInput.setText(DefaultValueUtils.orEmpty(text));
        // The cursor goes to the end of the loaded address, or to 0 when none was loaded.
        cetInput.setSelection(text == null ? 0 : text.length());
        // Caps typed or pasted input at 64 characters.
        cetInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        editBelowText.setText(R.string.email_must_contain_at_char);
        // This subscribes after setText, so the first emission is the loaded text itself.
        RxTextView.textChanges(cetInput)
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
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

    @Override
    public boolean isMuted(String txt) {
        // Empty text is accepted without an error.
        if (TextUtils.isEmpty(txt)) {
            return true;
        }
        String reg = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$";
        if (!txt.matches(reg)) {
            showError(0, getString(R.string.user_email_err));
            return false;
        }
        return true;
    }

    @Override
    public String getUserName(String txt) {
        // Strips leading and trailing whitespace.
        return txt.trim();
    }
}
