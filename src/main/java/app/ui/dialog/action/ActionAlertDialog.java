/*
 * Shows a centered alert with an optional title bar, a close button, a list of action items and a
 * bottom row for a message, and hands a tapped item to an ActionItemListener. Settings made before
 * the dialog is created are kept in fields such as title, hasTitle, hasClose and message; onCreate
 * looks up the views and replays them, and setters called later update the views directly. Items
 * are numbered by list position when the list is set or grown, and the inner adapter reads the
 * same list object the dialog holds.
 */
package app.ui.dialog.action;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.common.density.DensityUtil;

import java.util.List;

public class ActionAlertDialog extends AlertDialog {

    public boolean hasTitle = false;

    public boolean hasClose = false;

    public String title;

    public String message;

    public List<ActionItem> items = null;

    public AlertItemAdapter adapter = null;

    public ActionItemListener listener;

    public TextView cancelText;

    public TextView titleText;

    public View titleLayout;

    public ImageButton closeButton;

    public ListView listView;

    public LinearLayout cancelLayout;

    public Context context;

    /**
     * The list is kept by reference, so outside changes appear after refresh(); its items are
     * numbered 0, 1, 2 and so on right away.
     */
    public ActionAlertDialog(Context context, List<ActionItem> items) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.items = items;
        assignIndexes();
    }

    public void setListener(ActionItemListener listener) {
        this.listener = listener;
    }

    /**
     * Inserting shifts later items, so indexes are reassigned: adding at 1 into a list of three
     * turns the old indexes 1 and 2 into 2 and 3. Call refresh() if the dialog is already showing
     * so the list redraws.
     */
    public void addItem(int index, ActionItem item) {
        this.items.add(index, item);
        assignIndexes();
    }

    public final int getItemLayout() {
        return R.layout.custom_dialog_list_item;
    }

    public void refresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list is left untouched.
     */
    public final void assignIndexes() {
        if (this.items == null || this.items.isEmpty()) {
            return;
        }
        for (int index = 0; index < this.items.size(); index++) {
            this.items.get(index).setIndex(index);
        }
    }

    /**
     * Before onCreate this only stores the text, which onCreate applies later. The text goes into
     * the bottom row, which is hidden when the text is null or empty.
     */
    public void setMessage(String message) {
        this.message = message;

        if (cancelLayout == null) {
            return;
        }

        if (!TextUtils.isEmpty(message)) {
            cancelLayout.setVisibility(View.VISIBLE);
            cancelText.setText(message);
        } else {
            cancelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the resource through the stored context, then follows the same path as
        // setTitleText.
        this.title = context.getString(resId);
        hasTitle = !TextUtils.isEmpty(title);
        setTitleVisible(hasTitle);
        if (hasTitle && titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Updates hasTitle and the title bar's visibility; before onCreate the views are still null,
     * so only the fields change.
     */
    public void setTitleText(String title) {
        this.title = title;
        hasTitle = !TextUtils.isEmpty(title);
        setTitleVisible(hasTitle);
        if (hasTitle && titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Stored in hasClose so onCreate can apply it when the button does not exist yet.
     */
    public void setCloseVisible(boolean visible) {
        hasClose = visible;
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleVisible(boolean visible) {
        hasTitle = visible;
        if (titleLayout != null) {
            titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_alert_dialog_with_listview);
        LinearLayout linearLayout = findViewById(R.id.easy_alert_dialog_layout);
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        // The dialog width comes from DensityUtil instead of the layout.
        params.width = DensityUtil.getDialogWidth();
        linearLayout.setLayoutParams(params);
        // Replays the title and close settings made before creation, now that the views exist.
        titleLayout = findViewById(R.id.easy_dialog_title_view);
        if (titleLayout != null) {
            setTitleVisible(hasTitle);
        }
        titleText = findViewById(R.id.easy_dialog_title_text_view);
        if (titleText != null) {
            setTitleText(title);
        }
        closeButton = findViewById(R.id.easy_dialog_title_button);
        if (closeButton != null) {
            setCloseVisible(hasClose);
        }
        listView = findViewById(R.id.easy_dialog_list_view);
        adapter = new AlertItemAdapter();
        listView.setAdapter(adapter);
        // Taps are ignored while no listener is set. Otherwise the dialog closes first, and the
        // item's index is reset to its row before it reaches the listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    dismiss();
                    items.get(position).setIndex(position);
                    listener.onActionItem(items.get(position));
                }
            }
        });
        cancelLayout = findViewById(R.id.ll_cancel);
        cancelText = findViewById(R.id.tv_cancel);
        // The bottom row's text view cancels the dialog, so any OnCancelListener fires.
        cancelText.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        // Applies a message set before creation; with none the bottom row is hidden.
        setMessage(message);
        getWindow().setBackgroundDrawableResource(R.drawable.common_dialog_bg);
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    /**
     * Reads the dialog's items list directly, so the list must be non-null by the time the list
     * view asks for rows.
     */
    public class AlertItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Rows are inflated once and then recycled; the holder kept in the view tag avoids a
            // findViewById on each reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(getItemLayout(), null);
                AlertItemViewHolder holder = new AlertItemViewHolder();
                holder.textView = convertView.findViewById(R.id.custom_dialog_text_view);
                convertView.setTag(holder);
            }
            AlertItemViewHolder holder = (AlertItemViewHolder) convertView.getTag();
            ActionItem item = items.get(position);
            holder.textView.setText(item.getName());
            return convertView;
        }

        public class AlertItemViewHolder {

            public TextView textView;
        }
    }
}
