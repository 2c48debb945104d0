/*
 * Supplies the rows of the bottom-sheet action lists: one text row per action item, showing its
 * name and, when the item sets one, its own text color. The row layout defaults to a shared
 * list-item layout and can be swapped with setLayoutRes before the list first asks for views. Rows
 * are recycled through a holder stored in each view's tag.
 */
package app.ui.dialog.action;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import java.util.List;

public class ActionItemAdapter extends BaseAdapter {
    public List<ActionItem> items = null;
    public Context context;
    /**
     * -1 means createView inflates the default row layout.
     */
    public int layoutRes = -1;

    @Override
    public ActionItem getItem(int position) {
        return items.get(position);
    }

    public ActionItemAdapter(Context context, List<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    public View createView(Context context) {
        View view;
        if (layoutRes == -1) {
            view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_list_item, null);
        } else {
            view = LayoutInflater.from(context).inflate(layoutRes, null);
        }
        return view;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = createView(context);
            ItemViewHolder holder = new ItemViewHolder();
            holder.textView = convertView.findViewById(R.id.custom_dialog_text_view);
            // Saved when the row is first inflated, so a recycled row that showed a custom color
            // can return to the layout's own colors.
            holder.defaultTextColors = holder.textView.getTextColors();
            convertView.setTag(holder);
        }
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        ActionItem item = items.get(position);
        holder.textView.setText(item.getName());
        // A text color of -1 means no override. The row then shows the layout's original
        // text colors.
        if (item.getTextColor() != -1) {
            holder.textView.setTextColor(item.getTextColor());
        } else {
            holder.textView.setTextColor(holder.defaultTextColors);
        }
        return convertView;
    }

    public class ItemViewHolder {
        public TextView textView;
        public ColorStateList defaultTextColors;
    }

}
