/*
 * Bottom sheet dialog showing a title, an app icon, a cancel button and a four-column grid of
 * CustomAction entries. Callers configure it through chained setters before it is shown, and
 * setupDialog then inflates the layout and wires everything from those fields. Choosing a grid
 * entry reports the fragment, the action and its position to the listener, then dismisses the
 * sheet.
 */
package com.qihoo.miniapp.share;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomSheetFragment extends BottomSheetDialogFragment {

    public List<CustomAction> items = new ArrayList<>();
    public OnItemClickListener listener;
    public String icon;
    public String title;

    public interface OnItemClickListener {
        void onItemClick(DialogFragment fragment, CustomAction item, int position);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        initView(dialog);
    }

    private void initView(Dialog dialog) {
        // Skips building when there is no dialog or the fragment is not attached, because
        // getContext and getActivity are used below.
        if (dialog == null || !isAdded()) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.qh_ma_fragment_share, null);
        dialog.setContentView(contentView);
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // The peek height equals the full real screen height, so the sheet opens at full height
        // rather than partly collapsed.
        behavior.setPeekHeight(dm.heightPixels);

        LinearLayout linearLayout = contentView.findViewById(R.id.qh_ma_ll_sheet_root);
        View parent = (View) linearLayout.getParent();
        // Clears the background of the sheet container that holds the root layout, so only the
        // inflated layout's own background shows.
        parent.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        // With an empty title, the layout's default text stays.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = contentView.findViewById(R.id.tvShareTitle);
            tvTitle.setText(title);
        }

        TextView tvCancel = contentView.findViewById(R.id.tv_cancel_share);
        SimpleDraweeView ivIcon = contentView.findViewById(R.id.iv_applogo);
        ivIcon.setImageURI(icon);

        tvCancel.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_sheet);
        // The listener runs first, while the fragment is still showing, and the sheet is dismissed
        // even when no listener is set.
        CustomAdapter adapter = new CustomAdapter(items, position -> {
            if (listener != null) {
                listener.onItemClick(this, items.get(position), position);
            }
            this.dismiss();
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
    }

    public ShareBottomSheetFragment setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Replaces the list by reference; this is the list the adapter will bind.
     */
    public ShareBottomSheetFragment setItems(List items) {
        this.items = items;
        return this;
    }

    public ShareBottomSheetFragment setListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;

    }

    public ShareBottomSheetFragment setTitle(String title) {
        this.title = title;
        return this;
    }
}
