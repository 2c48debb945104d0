/*
 * Holds the three views of a photo_grid_item cell, looked up once in the constructor.
 * PhotoGridAdapter uses them on each bind to set the image, the check badge and the badge's tap
 * area.
 */
package app.photopicker;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoGridViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;
    public TextView selectView;
    public RelativeLayout selectArea;

    public PhotoGridViewHolder(View itemView) {
        super(itemView);
        this.image = (SimpleDraweeView) itemView.findViewById(R.id.picker_photo_grid_item_img);
        this.selectView = (TextView) itemView.findViewById(R.id.picker_photo_grid_item_select);
        this.selectArea = (RelativeLayout) itemView.findViewById(R.id.picker_photo_grid_item_select_hotpot);
    }
}
