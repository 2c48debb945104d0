/*
 * Binds each receiver entry to a holder inflated from the receiver item layout. The list is kept
 * by reference, so the dialog and this adapter see the same entries. Names are shown only when
 * exactly one receiver is present.
 */
package app.miniapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;

import java.util.List;

public class ReceiverAdapter extends RecyclerView.Adapter<ReceiverViewHolder> {

    public List<ReceiverItem> items;
    public Context context;

    public ReceiverAdapter(List<ReceiverItem> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(ReceiverViewHolder holder, int position) {
        ReceiverItem item = items.get(position);
        // The flag is set again on every bind. With one receiver the name shows under the avatar;
        // with two or more, recycled holders show avatars only.
        holder.setShowName(getItemCount() == 1);
        holder.bind(item.getUser(), item.getUserId());

    }



    @Override
    public ReceiverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root's layout attributes from the item XML are not applied, so
        // the item takes default RecyclerView layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_receiver_item, null);
        ReceiverViewHolder holder = new ReceiverViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
