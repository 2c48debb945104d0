/*
 * Shows action items as a plain white list in a Material bottom sheet, built in code without a
 * layout file. A tap goes to the ActionItemListener when one is set, otherwise to the item's own
 * onClick, and then the sheet closes.
 */
package app.ui.dialog.action;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.zallavo.view.dialog.aciondialog.ActionItem;

import java.util.List;

public class ActionListDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    public ActionItemAdapter adapter;
    public ActionItemListener actionListener;

    public ActionListDialog(@NonNull Context context, List<ActionItem> items) {
        super(context);
        initView(context, items);
    }

    /**
     * 每项观察者
     */
    public void setActionListener(ActionItemListener actionListener) {
        this.actionListener = actionListener;
    }

    public final void initView(Context context, List<ActionItem> items) {
        ListView listView = new ListView(getContext());
        adapter = new ActionItemAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener replaces the item's own click handling; the two never both run for
                // one tap.
                if (actionListener != null) {
                    actionListener.onActionItem(adapter.getItem(position));
                } else {
                    adapter.getItem(position).onClick(view.getContext(), null);
                }
                // Dismisses after the handler has run, in both branches.
                dismiss();
            }
        });
        setContentView(listView);
    }
}
