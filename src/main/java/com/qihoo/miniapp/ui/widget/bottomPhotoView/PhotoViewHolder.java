/*
 * Holds one grid cell's views in the picker's photo list: the image, the selection-state text and
 * the larger tap area around it, found once when the holder is created so binding reuses them.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 相册图片ViewHolder
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;// 图片
    public TextView select;// 是否选中
    public RelativeLayout selectHotPot;// 选中区域

    public PhotoViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.picker_photo_grid_item_img);
        select = (TextView) itemView.findViewById(R.id.picker_photo_grid_item_select);
        selectHotPot = (RelativeLayout) itemView.findViewById(R.id.picker_photo_grid_item_select_hotpot);

    }

}
