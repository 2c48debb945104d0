package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

/**
 * The message types of the notification settings page: the type's name and its do-not-disturb
 * switch, whose tag is the row's position for the checked listener.
 */
public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.TypeHolder> {

    public final Context context;
    public final List<Map<String, Object>> dataList;
    public SwitchButton.OnCheckedChangeListener checkedListener;

    public MessageTypeAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setCheckedListener(SwitchButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(context).inflate(R.layout.message_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        Map<String, Object> type = dataList.get(position);
        Object name = type.get("typename");
        holder.name.setText(name == null ? "" : String.valueOf(name));
        // the stored state is shown without telling the listener
        holder.noDisturb.setOnCheckedChangeListener((SwitchButton.OnCheckedChangeListener) null);
        holder.noDisturb.setTag(position);
        holder.noDisturb.setChecked(Boolean.TRUE.equals(type.get("isnodisturb")));
        holder.noDisturb.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public static class TypeHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final SwitchButton noDisturb;

        public TypeHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            noDisturb = itemView.findViewById(R.id.tb_msg_nodisturb);
        }
    }
}
