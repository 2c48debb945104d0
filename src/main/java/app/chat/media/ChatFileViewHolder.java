/*
 * Holds one file row's child views, found by id once when the holder is created, so
 * ChatFileAdapter can refill the title, subtitle, type icon, cleared label and lock toggle each
 * time the row is reused without searching the layout again.
 */
package app.chat.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.view.CheckedImageView;

public class ChatFileViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView sizeView;
    public ImageView iconView;
    public TextView overdueView;
    public CheckedImageView lockView;

    public ChatFileViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_title);
        sizeView = itemView.findViewById(R.id.tv_size);
        iconView = itemView.findViewById(R.id.iv_icon_type);
        overdueView = itemView.findViewById(R.id.tv_overdue);
        lockView = itemView.findViewById(R.id.chk_img_lock);
    }
}
