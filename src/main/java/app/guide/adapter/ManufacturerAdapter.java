/*
 * Binds a list of permission types to RecyclerView rows, each showing the permission's name and a
 * status text taken from a parallel array of grant flags. Both the list and the array are read by
 * the same position, so the caller owns them and must keep their order and lengths aligned. A
 * click on a row's container goes to the listener set through setOnItemClickListener, with the
 * row's view and position.
 */
package app.guide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.valvirio.epoint.oa.R;

import app.guide.model.PermissionType;

import java.util.List;

/**
 * 权限列表项的展示，包括权限名称与开启状态
 */
public class ManufacturerAdapter extends RecyclerView.Adapter<ManufacturerAdapter.ManufacturerViewHolder> {
    /**
     * Read by index in onBindViewHolder; its size is the item count.
     */
    public List<PermissionType> manufacturers;
    public OnItemClickListener2 listener;
    /**
     * Grant flags matched to manufacturers by index; it needs at least getItemCount() entries, or
     * binding throws ArrayIndexOutOfBoundsException.
     */
    public boolean[] granted;

    public ManufacturerAdapter(List<PermissionType> manufacturers, boolean[] granted) {
        this.manufacturers = manufacturers;
        this.granted = granted;
    }

    @NonNull
    @Override
    public ManufacturerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manufacturer_list_item,
                parent, false);
        return new ManufacturerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ManufacturerViewHolder holder, final int position) {
        PermissionType name = manufacturers.get(position);
        boolean b = granted[position];
        holder.statusView.setText(b ? "已开启" : "去查看");
        holder.nameView.setText(name.getName());
        holder.container.setTag(name);
        // The lambda keeps the position from bind time, and listener must be set before any click,
        // or the click throws NullPointerException; the tag set above lets the handler read the
        // PermissionType back from the view.
        holder.container.setOnClickListener(v -> listener.onItemClick(v, position));
    }

    @Override
    public int getItemCount() {
        return manufacturers.size();
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    public class ManufacturerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout container;
        public TextView statusView;

        public ManufacturerViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_list_item);
            nameView = itemView.findViewById(com.quaralia.ec.R.id.name);
            statusView = itemView.findViewById(R.id.status);
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }
}
