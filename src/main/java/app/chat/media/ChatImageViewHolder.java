/*
 * Holds the views of one image row: a date header and four parallel slots, each with an image, a
 * lock toggle and a locked label. All are found by id once when the holder is created.
 * ChatImageAdapter uses the fields numbered 1 to 4 for the images at positions 0 to 3 of a row, so
 * image, lock and label fields with the same number must refer to the same column.
 */
package app.chat.media;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.view.CheckedImageView;

public class ChatImageViewHolder extends RecyclerView.ViewHolder {

    public TextView dateView;
    /**
     * The slots are Fresco views, which lets ChatImageAdapter swap their controllers as rows are
     * recycled.
     */
    public SimpleDraweeView imageView1;
    public SimpleDraweeView imageView2;
    public SimpleDraweeView imageView3;
    public SimpleDraweeView imageView4;
    public CheckedImageView lockView1;
    public CheckedImageView lockView2;
    public CheckedImageView lockView3;
    public CheckedImageView lockView4;
    public TextView lockedText1;
    public TextView lockedText2;
    public TextView lockedText3;
    public TextView lockedText4;

    public ChatImageViewHolder(View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.tv_date);
        imageView1 = itemView.findViewById(R.id.item_img1);
        imageView2 = itemView.findViewById(R.id.item_img2);
        imageView3 = itemView.findViewById(R.id.item_img3);
        imageView4 = itemView.findViewById(R.id.item_img4);
        lockView1 = itemView.findViewById(R.id.chk_img_lock1);
        lockView2 = itemView.findViewById(R.id.chk_img_lock2);
        lockView3 = itemView.findViewById(R.id.chk_img_lock3);
        lockView4 = itemView.findViewById(R.id.chk_img_lock4);
        lockedText1 = itemView.findViewById(R.id.txt_locked1);
        lockedText2 = itemView.findViewById(R.id.txt_locked2);
        lockedText3 = itemView.findViewById(R.id.txt_locked3);
        lockedText4 = itemView.findViewById(R.id.txt_locked4);
    }
}
