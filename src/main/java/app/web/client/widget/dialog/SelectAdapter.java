package app.web.client.widget.dialog;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The rows of a select dialog: one text row per item; in a multiple choice each row is ticked on
 * and off, and the ticked positions are kept in order.
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.Holder> {

    private final List<String> items;
    private final boolean multiple;
    private final TreeSet<Integer> selected = new TreeSet<>();
    private OnItemClickListener listener;

    public SelectAdapter(List<String> items, boolean multiple) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        this.multiple = multiple;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Puts new rows in place of the old ones; null leaves the list empty. */
    public void setList(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    /** The ticked positions, in order. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selected);
    }

    public void setSelected(List<Integer> positions) {
        selected.clear();
        if (positions != null) {
            for (Integer p : positions) {
                if (p != null && p >= 0 && p < items.size()) {
                    selected.add(p);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void toggle(int position) {
        if (!selected.remove(position)) {
            selected.add(position);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            selected.add(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckedTextView text = new CheckedTextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (multiple) {
            text.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
        }
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(items.get(position));
        boolean on = selected.contains(position);
        holder.text.setChecked(on);
        if (multiple) {
            holder.text.setCheckMarkDrawable(on ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        }
        holder.text.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(this, v, at);
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        Holder(CheckedTextView text) {
            super(text);
            this.text = text;
        }
    }
}
