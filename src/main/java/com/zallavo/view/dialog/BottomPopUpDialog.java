/*
 * A bottom popup dialog fragment that shows params.items as a column of rows above a cancel
 * button, and reports row clicks through params.listener. params must be assigned before the view
 * is created, because building the rows, the window background and cancel handling all read it.
 * onCreateView inflates the layout, then bindViews finds the container and adds one row per item,
 * then setListeners makes the cancel button and touch-downs on the root dismiss the dialog.
 * onViewCreated then applies params.backgroundResId to the dialog window.
 */
package com.zallavo.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.quaralia.ccim.R;

public class BottomPopUpDialog extends DialogFragment {
    public PopupParams params;
    public TextView cancelButton;
    public LinearLayout contentLayout;

    public interface OnPopupItemListener {
        void onItemClick(int position, String msg);
    }



    /**
     * Caller-filled settings. colorMap maps a row index to a text color, and an index with no
     * entry reads as 0 and keeps the default color. A lineColor of 0 also leaves the divider as it
     * is.
     */
    public static class PopupParams {
        public DialogInterface.OnCancelListener cancelListener;
        public String[] items;
        public OnPopupItemListener listener;
        public SparseIntArray colorMap;
        public boolean dismissOnClick;
        public int backgroundResId;
        public int lineColor;
    }

    /**
     * Rows are added in array order, so each row's index is its position in params.items, and only
     * the last row hides its divider. With three items, row 2 calls hideLine. The click handler
     * reads the index and text back from the row, then dismisses only when dismissOnClick is set.
     */
    public final void addItems() {

        for (int i = 0; i < params.items.length; i++) {
            PopupDialogItem item = new PopupDialogItem(getContext());
            item.setItem(i, params.items[i]);
            if (i == params.items.length - 1) {
                item.hideLine();
            }
            // An empty map skips the lookup, and a stored color of 0 counts the same as having no
            // entry.
            if (params.colorMap.size() != 0 && params.colorMap.get(i) != 0 ) {
                item.setTextColor(params.colorMap.get(i));
            }
            if (params.lineColor != 0) {
                item.setLineColor(params.lineColor);
            }
            contentLayout.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (params.listener != null) {
                        params.listener.onItemClick(item.getItemIndex(), item.getItemContent());
                    }
                    if (params.dismissOnClick) {
                        BottomPopUpDialog.this.dismiss();
                    }
                }
            });
        }
    }

    public final void bindViews(View view) {
        contentLayout = view.findViewById(R.id.pop_dialog_content_layout);
        cancelButton = view.findViewById(R.id.cancel);

        addItems();
    }

    public final void setListeners(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener runs for touches that no child consumes, such as taps on the space
                // around the rows. Returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    BottomPopUpDialog.this.dismiss();
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopUpDialog.this.dismiss();
            }
        });
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        if (params.cancelListener != null) {
            params.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_pop_up_dialog, null);
        bindViews(view);
        setListeners(view);
        setCancelable(true);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(params.backgroundResId);
        }
    }

    /**
     * Exceptions thrown while showing, such as committing after the fragment manager has saved its
     * state, are printed and swallowed. The caller then gets no dialog and no error.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
