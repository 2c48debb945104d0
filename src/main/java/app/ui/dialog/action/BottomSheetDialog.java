/*
 * Shows action items in a Material bottom sheet from a layout holding a list, a hidden title bar
 * and a cancel row. initView inflates the layout, gives the adapter the bottom-sheet row layout
 * and wires the list and the cancel row. The sheet closes before a tapped item goes to the
 * ActionItemListener, and without a listener a tap only closes it.
 */
package app.ui.dialog.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import java.util.List;

public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    public ListView listView;

    public ActionItemAdapter adapter;

    public TextView cancelView;

    public View titleView;

    public TextView titleText;

    public ActionItemListener actionListener;

    public BottomSheetDialog(@NonNull Context context, List<ActionItem> items) {
        super(context);
        initView(context, items);
    }

    /**
     * 每项观察者
     */
    public void setActionListener(ActionItemListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * The title bar starts hidden; this call shows it and nothing hides it again, even for empty
     * text.
     */
    public void setTitleText(String text) {
        titleView.setVisibility(View.VISIBLE);
        titleText.setText(text);
    }

    public final void initView(Context context, List<ActionItem> items) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet_list_with_cancel, null);
        listView = dialogView.findViewById(R.id.easy_dialog_list_view);
        cancelView = dialogView.findViewById(R.id.cancel);
        titleView = dialogView.findViewById(R.id.dialog_title_view);
        // Hidden until setTitleText is called.
        titleView.setVisibility(View.GONE);
        titleText = dialogView.findViewById(R.id.dialog_title_text_view);
        adapter = new ActionItemAdapter(context, items);
        adapter.setLayoutRes(R.layout.custom_bottom_sheet_dialog_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onActionItem(adapter.getItem(position));
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(dialogView);
        // Clears the background of the Material sheet container so only the inflated layout's own
        // background shows; it runs after setContentView, which places the layout inside that
        // container.
        if (getWindow() != null) {
            View view = getWindow().findViewById(R.id.design_bottom_sheet);
            if (view != null) {
                view.setBackgroundResource(android.R.color.transparent);
            }
        }
    }
}
