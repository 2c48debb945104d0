/*
 * Edits one free-text profile value of up to 600 characters and shows how many characters remain.
 * onCreateView loads the first string pair of the item passed under the "id" argument and fills
 * the field. initView then subscribes to text changes, which update the counter and enable the
 * menu only while the text differs from the loaded value. A menu tap writes the field text back
 * into that same pair object and submits it through the presenter for the current user.
 */
package com.zallavo.im.ui.setting.personal;

import android.os.Bundle;
import android.text.InputFilter;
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

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class EditCustomFragment extends EditItemFragment {
    public EditItemActivity activity;
    @BindView(R.id.cet_signture)
    public ClearEditText cetSignture;
    public KKStringPair stringPair;
    public String signature;
    @BindView(R.id.tv_sign_edit_size)
    public TextView tvSignEditSize;

    /**
     * The initial cut, the input filter and the counter all use this one limit, so changing it
     * here changes all three.
     */
    public int getMaxLength() {
        return 600;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_sign, container, false);
        ButterKnife.bind(this, view);
        activity = (EditItemActivity) getActivity();
        // Without arguments or a found item, stringPair and signature stay null, and a menu tap
        // then submits nothing.
        if (getArguments() != null) {
            String bindId = getArguments().getString("id");
            UserDetailItem item = (UserDetailItem) ObjectHolder.getInstance().remove(bindId);
            if (item != null) {
                stringPair = item.getStringPairs().get(0);
                signature = stringPair == null ? "" : stringPair.getValue();
            }
        }
        // A stored value longer than the limit is cut before it is shown: for example, 650
        // characters become the first 600. A null value stays null.
        signature = signature != null && signature.length() > getMaxLength() ? signature.substring(0, getMaxLength()) : signature;
        cetSignture.setText(signature);
        // Puts the cursor at the end of the loaded text, or at 0 when there is none.
        cetSignture.setSelection(signature == null ? 0 : signature.length());
        cetSignture.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxLength())});
        // Shows the full limit first; the text-change subscription in initView replaces it with
        // the remaining count for the loaded text.
        tvSignEditSize.setText(getString(R.string.word_nums, getMaxLength()));
        initView();
        return view;
    }

    public final void initView() {
        // This runs after setText above, so the first emission carries the loaded text, and the
        // menu starts disabled unless isChanged reports a difference.
        RxTextView.textChanges(cetSignture)
                .map(new Function<CharSequence, CharSequence>() {
                    @Override
                    public CharSequence apply(CharSequence charSequence) throws Exception {
                        int length = charSequence.length();

                        // Cutting the text makes the field emit again with 600 characters, so the
                        // counter updates a second time.
                        if (length > getMaxLength()) {
                            cetSignture.setText(charSequence.subSequence(0, getMaxLength()));
                        }
                        // For example, 120 characters leave 480; anything over the limit is
                        // clamped to 0 below.
                        int remainingLength = getMaxLength() - length;
                        if (remainingLength < 0) {
                            remainingLength = 0;
                        }
                        tvSignEditSize.setText(getString(R.string.word_nums, remainingLength));
                        return charSequence;
                    }
                })
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        return isChanged(signature, charSequence);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        ((EditItemActivity) getActivity()).setMenuEnabled(aBoolean);
                    }
                });

        activity.setMenuClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Consumes the click without submitting when no pair was loaded.
                if (stringPair == null) {
                    return true;
                }
                ArrayList<KKStringPair> pairs = new ArrayList<>();
                stringPair.setValue(cetSignture.getText().toString());
                pairs.add(stringPair);
                // The loading indicator appears only when showMembers returns true.
                if (presenter.showMembers(selfUserInfo.getmUlUid(), pairs)) {
                    showLoading();
                }
                return true;
            }
        });
    }

    /**
     * Accepts any text, unlike the email and English-name editors.
     */
    @Override
    public boolean isMuted(String txt) {
        return true;
    }

    @Override
    public String getUserName(String txt) {
        return txt;
    }

}
