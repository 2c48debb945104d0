/*
 * Supplies the rows of a photo-album list. Each row shows a cover image, loaded through Fresco
 * from the album's absolute path, along with the album name and a count taken from the size of the
 * album's own list. Rows are recycled through a ViewHolder kept in the view tag. A selected index
 * can be stored and read back through setCurrentIndex and getIndex, but getView does not use it
 * when drawing rows.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.AlbumInfo;
import com.qihoo.miniapp.utils.ScreenUtil;

import java.io.File;
import java.util.List;

/**
 * 图片文件夹适配器
 */
public class PickerAlbumAdapter extends BaseAdapter {
    public List<AlbumInfo> mList;
    public Context mContext;
    /**
     * Starts at -1 and changes only through setCurrentIndex.
     */
    public int index = -1;
    public static class ViewHolder {
        public SimpleDraweeView folderCover;
        public TextView folderName;
        public TextView folderFileNum;    // 文件夹中文件个数
    }

    public LayoutInflater mInflater;

    /**
     * Decode size for the covers, used for both dimensions of ResizeOptions. It is the full screen
     * width read once from ScreenUtil when the adapter is built.
     */
    public int itemWidth;

    public PickerAlbumAdapter(Context mContext, List<AlbumInfo> mList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mList = mList;

        itemWidth=ScreenUtil.screenWidth;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row builds its holder and stores it as the tag, and a recycled row reads the
        // holder back, so the finds by id run once per row view.
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.qh_ma_picker_photofolder_item, null);
            viewHolder.folderCover = (SimpleDraweeView) view.findViewById(R.id.picker_photofolder_cover);
            viewHolder.folderName = (TextView) view.findViewById(R.id.picker_photofolder_info);
            viewHolder.folderFileNum = (TextView) view.findViewById(R.id.picker_photofolder_num);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AlbumInfo folder = mList.get(i);

        // The cover comes from the album's absolute path, turned into a file URI and decoded no
        // larger than an itemWidth square. For example, a 1080-pixel-wide screen gives a 1080x1080
        // limit.
        ImageRequest request=ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(folder.getAbsolutePath()))).setProgressiveRenderingEnabled(true).setResizeOptions(new ResizeOptions(itemWidth,itemWidth)).build();

        // Passing the recycled row's controller lets Fresco reuse it rather than stacking a second
        // request on the same view.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(viewHolder.folderCover.getController())
                .build();
        viewHolder.folderCover.setController(controller);

        viewHolder.folderName.setText(folder.getAlbumName());
        // The number comes from the album's photo list size inserted into the format resource, so
        // an empty album shows 0.
        viewHolder.folderFileNum.setText(String.format(mContext.getResources().getString(R.string.qh_picker_image_folder_info), mList.get(i).getList().size()));
        return view;
    }

    public int getIndex() {
        return index;
    }

    public void setCurrentIndex(int selected) {
        this.index = selected;

    }
}
