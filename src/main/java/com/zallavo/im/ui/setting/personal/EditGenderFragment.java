/*
 * Lets the user pick a gender from a two-row list, with the toolbar menu hidden, and saves a
 * choice as soon as it is tapped. The stored value is parsed as a row index and held as both
 * originalIndex and selectedIndex. A tap on a row other than the original writes the index into
 * the loaded string pair and submits it through the presenter. Once showEmpty runs, the submitted
 * flag blocks any further taps.
 */
package com.zallavo.im.ui.setting.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.ui.setting.EditItemActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;

import app.common.ObjectHolder;
import app.common.AuthLogger;

import java.util.ArrayList;
import java.util.List;

public class EditGenderFragment extends EditItemFragment {

    @BindView(R.id.rv_selection)
    public RecyclerView rvSelection;
    public ArrayList<String> options;
    public int selectedIndex = 0;
    public int originalIndex = 0;
    public EditGenderFragment.GenderAdapter adapter;
    public KKStringPair stringPair;
    public boolean submitted;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gender_setting_activity, container, false);
        // Keeps the soft keyboard hidden, since this screen has no text input.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Row order defines the stored value: index 0 is female and index 1 is male.
        options = new ArrayList<>();
        options.add(getString(R.string.female));
        options.add(getString(R.string.male));

        ButterKnife.bind(EditGenderFragment.this, view);
        ((EditItemActivity) getActivity()).setMenuVisible(false);
        if (getArguments() != null) {
            String bindId = getArguments().getString("id");
            UserDetailItem item = (UserDetailItem) ObjectHolder.getInstance().remove(bindId);
            if (item != null) {
                stringPair = item.getStringPairs().get(0);
                try {
                    // A missing pair parses the empty string, which throws. The catch logs the
                    // error and falls back to 0, so an unreadable value shows female as selected.
                    originalIndex = Integer.parseInt(stringPair == null ? "" : stringPair.getValue());
                } catch (Exception e) {
                    AuthLogger.errorWithThrowable("onCreateView: ",e);
                    originalIndex = 0;
                }
            }
        }
        // Both indexes start equal, so nothing is submitted until a different row is tapped.
        selectedIndex = originalIndex;
        initView();
        return view;
    }

    public final void initView() {
        adapter = new GenderAdapter(options);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvSelection.setLayoutManager(linearLayoutManager);
        rvSelection.setAdapter(adapter);
        rvSelection.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // After a save is recorded, further taps are ignored.
                if (submitted) {
                    return;
                }
                selectedIndex = position;
                EditGenderFragment.this.adapter.notifyDataSetChanged();
                // Tapping the already saved row only redraws the list. For example, with original
                // 0, tapping row 1 sends "1".
                if (selectedIndex != originalIndex && stringPair != null) {
                    ArrayList<KKStringPair> pairs = new ArrayList<>();
                    stringPair.setValue(String.valueOf(selectedIndex));
                    pairs.add(stringPair);
                    if (presenter.showMembers(selfUserInfo.getmUlUid(), pairs)) {
                        showLoading();
                    }
                }
            }
        });
    }

    @Override
    public boolean isMuted(String srcStr) {
        return true;
    }

    @Override
    public String getUserName(String txt) {
        return txt;
    }

    public class GenderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public GenderAdapter(@Nullable List<String> data) {
            super(R.layout.edit_item_selection, data);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.edit_item_text, item);
            int position = helper.getAdapterPosition();
            // Passes true for the chosen row and false for the rest; a stored index outside 0–1
            // marks no row.
            if (position == selectedIndex) {
                helper.setGone(R.id.edit_item_selected, true);
            } else {
                helper.setGone(R.id.edit_item_selected, false);
            }
            // Only the last row gets false for the divider.
            if (getItemCount() - 1 == position) {
                helper.setGone(R.id.edit_item_divide, false);
            }
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // Records the saved choice as the new original and marks the screen as submitted.
        originalIndex = selectedIndex;
        submitted = true;
    }
}
