package app.web.client.popup;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.web.client.widget.dialog.OnItemClickListener;

/**
 * The rows of a toolbar popup menu: an icon (when the item has one) and the title.
 */
public class PopupItemAdapter extends RecyclerView.Adapter<PopupItemAdapter.Holder> {

    private final List<PopupItem> items;
    private OnItemClickListener listener;

    public PopupItemAdapter(List<PopupItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        row.setPadding(pad, pad, pad * 2, pad);
        ImageView icon = new ImageView(parent.getContext());
        int size = (int) (20 * density);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
        iconParams.rightMargin = pad;
        row.addView(icon, iconParams);
        TextView title = new TextView(parent.getContext());
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.addView(title);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row, icon, title);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PopupItem item = items.get(position);
        holder.title.setText(item.title);
        if (TextUtils.isEmpty(item.icon)) {
            holder.icon.setVisibility(android.view.View.GONE);
        } else {
            holder.icon.setVisibility(android.view.View.VISIBLE);
            Glide.with(holder.icon).load(item.icon).into(holder.icon);
        }
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(this, v, at);
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(LinearLayout row, ImageView icon, TextView title) {
            super(row);
            this.icon = icon;
            this.title = title;
        }
    }
}
