/*
 * Binds a list of action entries into grid cells, each with an icon and a checkable label. getView
 * reuses a recycled cell when one is offered and sets the icon placeholder from the entry's
 * drawable resource. It loads the entry's icon URL only when that is non-empty, then picks the
 * label. Entries tagged message_lock switch both label and placeholder on their checked state, and
 * all other entries use the entry's display name.
 */
package app.chat.plus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.chat.plus.item.ActionItem2;

import java.util.List;

public class ActionAdapter extends BaseAdapter {
    public final List<ActionItem2> items;
    public final Context context;

    public ActionAdapter(Context context, List<ActionItem2> items) {
        this.context = context;
        this.items = items;
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout attributes from the XML are not
            // applied; a cell is only created when no recycled view is offered.
            convertView = LayoutInflater.from(context).inflate(R.layout.actions_item_layout, null);
        }
        ActionItem2 action = items.get(position);
        SimpleDraweeView draweeView = convertView.findViewById(R.id.imageView);
        draweeView.getHierarchy().setPlaceholderImage(action.getIconResId());
        if (!TextUtils.isEmpty(action.getIconUrl())) {
            draweeView.setImageURI(Uri.parse(action.getIconUrl()));
        }

        CheckedTextView nameTextView = convertView.findViewById(R.id.textView);
        if ("message_lock".equals(action.getTag())) {
            if (action.isChecked()) {
                nameTextView.setText(R.string.input_panel_message_lock_close);
                draweeView.getHierarchy().setPlaceholderImage(R.drawable.kk_chat_plus_message_locked);
            } else {
                nameTextView.setText(R.string.input_panel_message_lock);
                draweeView.getHierarchy().setPlaceholderImage(action.getIconResId());
            }
        } else {
            nameTextView.setText(action.getShowName(context));
        }
        // The checked flag is applied to every entry, not only the lock entry, so each cell's
        // checked styling follows its model.
        nameTextView.setChecked(action.isChecked());
        return convertView;
    }
}
