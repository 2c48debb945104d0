package app.web.client.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The list dialogs of the applet UI API: an action sheet, a single choice and a multiple choice
 * (with cancel and confirm buttons). Each returns the dialog, not yet shown.
 */
public final class DialogFactory {

    public static final DialogFactory INSTANCE = new DialogFactory();

    private DialogFactory() {
    }

    /** A sheet at the bottom: tapping an item reports it and closes the sheet; cancelling reports through onCancel. */
    public Dialog actionSheet(Context context, List<String> items, OnItemClickListener onItemClick,
                              DialogInterface.OnCancelListener onCancel) {
        Dialog dialog = newDialog(context, null);
        SelectAdapter adapter = new SelectAdapter(items, false);
        adapter.setOnItemClickListener((a, view, position) -> {
            dialog.dismiss();
            if (onItemClick != null) {
                onItemClick.onItemClick(a, view, position);
            }
        });
        addList(dialog, context, new LinearLayoutManager(context), adapter);
        dialog.setOnCancelListener(onCancel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    /** A single choice: tapping an item reports it and closes the dialog. */
    public Dialog selectSingle(Context context, String title, RecyclerView.LayoutManager layoutManager, List<String> items,
                               OnItemClickListener onItemClick, DialogInterface.OnCancelListener onCancel) {
        Dialog dialog = newDialog(context, title);
        SelectAdapter adapter = new SelectAdapter(items, false);
        adapter.setOnItemClickListener((a, view, position) -> {
            dialog.dismiss();
            if (onItemClick != null) {
                onItemClick.onItemClick(a, view, position);
            }
        });
        addList(dialog, context, layoutManager != null ? layoutManager : new LinearLayoutManager(context), adapter);
        dialog.setOnCancelListener(onCancel);
        return dialog;
    }

    /**
     * A multiple choice starting with initSelect ticked. A tap goes first to onItemClick; when that
     * answers true it has handled the tap, else the row is ticked on or off. The buttons hand the
     * dialog, the adapter and the ticked positions (a set: removing 0 drops position 0) to their
     * actions, which close the dialog.
     */
    public Dialog selectMulti(Context context, String title, List<String> items, List<Integer> initSelect,
                              RecyclerView.LayoutManager layoutManager,
                              Function2<? super SelectAdapter, ? super Integer, Boolean> onItemClick,
                              String cancelText, Function3<? super Dialog, ? super SelectAdapter, ? super Collection<Integer>, Unit> onCancel,
                              String confirmText, Function3<? super Dialog, ? super SelectAdapter, ? super Collection<Integer>, Unit> onConfirm) {
        Dialog dialog = newDialog(context, title);
        SelectAdapter adapter = new SelectAdapter(items, true);
        adapter.setSelected(initSelect);
        adapter.setOnItemClickListener((a, view, position) -> {
            Boolean handled = onItemClick == null ? Boolean.FALSE : onItemClick.invoke(adapter, position);
            if (!Boolean.TRUE.equals(handled)) {
                adapter.toggle(position);
            }
        });
        LinearLayout root = addList(dialog, context, layoutManager != null ? layoutManager : new LinearLayoutManager(context), adapter);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button(context, cancelText, () -> {
            if (onCancel != null) {
                onCancel.invoke(dialog, adapter, new TreeSet<>(adapter.getSelectedPositions()));
            } else {
                dialog.dismiss();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button(context, confirmText, () -> {
            if (onConfirm != null) {
                onConfirm.invoke(dialog, adapter, new TreeSet<>(adapter.getSelectedPositions()));
            } else {
                dialog.dismiss();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        return dialog;
    }

    /** selectMulti with the layout manager (bit 0x10 of mask) left out. */
    public static Dialog selectMultiWithDefaults(DialogFactory factory, Context context, String title, List<String> items,
                                                 List<Integer> initSelect, RecyclerView.LayoutManager layoutManager,
                                                 Function2<? super SelectAdapter, ? super Integer, Boolean> onItemClick,
                                                 String cancelText, Function3<? super Dialog, ? super SelectAdapter, ? super Collection<Integer>, Unit> onCancel,
                                                 String confirmText, Function3<? super Dialog, ? super SelectAdapter, ? super Collection<Integer>, Unit> onConfirm,
                                                 int mask, Object marker) {
        return factory.selectMulti(context, title, items, initSelect, (mask & 0x10) != 0 ? null : layoutManager,
                onItemClick, cancelText, onCancel, confirmText, onConfirm);
    }

    private static Dialog newDialog(Context context, String title) {
        AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            int pad = dp(context, 14);
            titleView.setPadding(pad, pad, pad, pad);
            root.addView(titleView);
        }
        dialog.setContentView(root);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        rootOf.put(dialog, root);
        return dialog;
    }

    private static final WeakHashMap<Dialog, LinearLayout> rootOf = new WeakHashMap<>();

    private static LinearLayout addList(Dialog dialog, Context context, RecyclerView.LayoutManager layoutManager, SelectAdapter adapter) {
        LinearLayout root = rootOf.get(dialog);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static TextView button(Context context, String text, Runnable action) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF057DFF);
        int pad = dp(context, 12);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
