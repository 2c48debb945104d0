/*
 * Shows conversation records as checkable rows, each map supplying msgId, msgTitle and msgContent.
 * Each row's choice is written back into that same map under "ischeck". Every row starts checked
 * except the one with a fixed msgId, whose title is also drawn in bold. The selection lives in the
 * passed maps, so whoever holds those maps can read it.
 */
package app.chat.choose;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;

import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;
import java.util.Map;

public class MessageChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Map<String, Object>> messages;
    public ItemClickListener itemClickListener;

    public MessageChooseAdapter(Context context, List<Map<String, Object>> datas) {
        this.context = context;
        this.messages = datas;
        // Runs once, overwriting any earlier ischeck in the maps. Each map needs a non-null msgId,
        // since toString is called on it.
        for (Map<String, Object> msg : this.messages) {
            if (TextUtils.equals("4081455881811612", msg.get("msgId").toString())) {
                msg.put("ischeck", false);
            } else {
                msg.put("ischeck", true);
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, Object> msg = messages.get(position);
        MessageViewHolder holder2 = (MessageViewHolder) holder;
        // msgTitle and msgContent must be present in every map, since toString is called on them.
        holder2.title.setText(msg.get("msgTitle").toString());
        if (TextUtils.equals("4081455881811612", msg.get("msgId").toString())) {
            holder2.title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder2.title.setTypeface(Typeface.DEFAULT);
        }
        holder2.content.setText(msg.get("msgContent").toString());
        // The tag is set before setChecked, so a listener left from an earlier bind of this reused
        // row writes the row's own value back to the current position.
        holder2.checkBox.setTag(position);
        // ischeck must hold a Boolean, as the constructor sets it, for this unboxing cast.
        holder2.checkBox.setChecked((boolean) msg.get("ischeck"));
        holder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read from the tag, so it always matches the row's latest bind.
                Integer indx = (Integer) buttonView.getTag();
                messages.get(indx).put("ischeck", isChecked);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_msg, parent, false);
        final RecyclerView.ViewHolder holder = new MessageViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored; the position is read at click time.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(MessageChooseAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;
        public CheckBox checkBox;

        public MessageViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_msg_title);
            content = (TextView) itemView.findViewById(R.id.tv_msg_content);
            checkBox = (CheckBox) itemView.findViewById(R.id.ck_msg_select);
        }
    }
}
