/*
 * Edits one string pair of the profile, hinted as a work number, using the same single-input
 * layout as the telephone editor. The pair and its original value come from the UserDetailItem
 * fetched from ObjectHolder under the "id" argument. Views are bound first, and then initView
 * fills the field. The menu is enabled while the text is non-empty and differs from the original.
 * Its click handler only consumes the click, and isMuted returns false for every input.
 */
package com.zallavo.im.ui.setting.personal;

import android.os.Bundle;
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

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class EditWorkNoFragment extends EditItemFragment {
  @BindView(R.id.cet_input) public ClearEditText cetInput;
  @BindView(R.id.edit_below_text) public TextView editBelowText;

  public KKStringPair stringPair;
  public EditItemActivity activity;
  public String originalValue;
  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.single_input_layout, container, false);
    activity = (EditItemActivity) getActivity();
    ButterKnife.bind(this, view);
    Bundle arg = getArguments();

    if (arg != null) {
      String id = arg.getString("id");
      UserDetailItem userDetailItem = (UserDetailItem) ObjectHolder.getInstance().remove(id);
      if (userDetailItem != null) {
        // Only the first pair is edited; a null pair leaves originalValue as "".
        stringPair = userDetailItem.getStringPairs().get(0);
        originalValue = stringPair == null ? "" : stringPair.getValue();
      }
    }
    initView();
    return view;
  }


  @Override public String getUserName(String uid) {
    // Returns the id unchanged, unlike the telephone editor, which strips spaces.
    return uid;
  }

  public final void initView() {
    cetInput.setText(DefaultValueUtils.orEmpty(originalValue));
    cetInput.setHint(R.string.plz_input_work_number);
    activity.setMenuClickListener(item -> {
      // Returning true marks the click as handled; nothing is sent to the presenter.
      return true;
    });

    RxTextView.textChanges(cetInput).map(new Function<CharSequence, Boolean>() {
      @Override public Boolean apply(@NonNull CharSequence charSequence) throws Exception {
        // Uses String.equals rather than isChanged, so a null originalValue never matches, and
        // empty text keeps the menu disabled in every case.
        return !TextUtils.isEmpty(charSequence)
                && !charSequence.toString().equals(originalValue);
      }
    }).subscribe(new Consumer<Boolean>() {
      @Override public void accept(Boolean o) {
        activity.setMenuEnabled(o);
      }
    });
  }

  @Override public boolean isMuted(String input) {
    // Returns false for every input, including empty input.
    return false;
  }
}
