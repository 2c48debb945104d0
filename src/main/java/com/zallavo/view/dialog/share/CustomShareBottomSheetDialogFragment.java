/*
 * Shows a bottom sheet with a four-column grid of share targets and reports the tapped one to a
 * callback. Callers chain addShareItems, setTitle and setListener before the sheet is shown,
 * because setupDialog hands the dialog to initView, which reads the item list and title once while
 * building the view. A tap passes the item and its position to the listener, if one is set, and
 * then closes the sheet.
 */
package com.zallavo.view.dialog.share;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.share2.SharePlatform;
import app.share2.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class CustomShareBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Grows only through addShareItems; the adapter built in initView is given this list, and the
     * click handler indexes into it by position.
     */
    public List<ShareItem> shareItems = new ArrayList<>();
    public ShareItemClickListener listener;
    public String title;

    /**
     * Converts each platform with SharePlatform.createItem and keeps only non-null results, so
     * values it cannot map are skipped silently; a null array adds nothing.
     */
    public CustomShareBottomSheetDialogFragment addShareItems(SharePlatform... items) {
        if (items != null) {
            for (SharePlatform shareItem : items) {
                ShareItem item = SharePlatform.createItem(shareItem);
                if (item != null) {
                    shareItems.add(item);
                }
            }
        }
        return this;

    }

    public CustomShareBottomSheetDialogFragment setListener(ShareItemClickListener shareListener) {
        listener = shareListener;
        return this;
    }

    public CustomShareBottomSheetDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Returns early when the dialog is null or the fragment is not attached, since the inflation
     * and getActivity calls below need a host.
     */
    public final void initView(Dialog dialog) {
        if (dialog == null || !isAdded()) {
            return;
        }
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_share, null);
        dialog.setContentView(view);

        // Peek height is set to the real display height, system bars included, so the collapsed
        // state already shows the whole sheet rather than a partial peek.
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(dialog.findViewById(R.id.design_bottom_sheet));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        behavior.setPeekHeight(dm.heightPixels);
        LinearLayout ll_sheet_root = (LinearLayout) view.findViewById(R.id.ll_sheet_root);

        ((View) ll_sheet_root.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        // With a null or empty title the text view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            TextView tvShareTitle = view.findViewById(R.id.tvShareTitle);
            tvShareTitle.setText(title);

        }

        RecyclerView rv_sheet = (RecyclerView) view.findViewById(R.id.rv_sheet);

        ShareItemAdapter shareItemAdapter = new ShareItemAdapter(shareItems);

        rv_sheet.setLayoutManager(new GridLayoutManager(getContext(), 4));

        rv_sheet.setAdapter(shareItemAdapter);

        // dismiss runs even without a listener, so every tap closes the sheet.
        rv_sheet.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onShareItemClick(CustomShareBottomSheetDialogFragment.this, shareItems.get(position), position);
                }
                dismiss();
            }
        });


    }

    /**
     * The framework calls this with the newly created dialog; all content setup is delegated to
     * initView.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        initView(dialog);
    }

    public static class ShareItemAdapter extends BaseQuickAdapter<ShareItem,BaseViewHolder> {
        public ShareItemAdapter(@Nullable List<ShareItem> data) {
            super(R.layout.bottom_sheet_item, data);
        }

        @Override
        public void convert(BaseViewHolder helper, ShareItem item) {
            helper.setText(R.id.tv_sheet_item, item.getLabelRes())
                    .setImageResource(R.id.iv_sheet_item, item.getIconRes());
        }
    }
    /**
     * Receives the fragment itself so the callback can act on it; the sheet is dismissed right
     * after this returns.
     */
    public interface ShareItemClickListener {
        void onShareItemClick(DialogFragment dialogFragment,ShareItem item, int position);
    }
}
