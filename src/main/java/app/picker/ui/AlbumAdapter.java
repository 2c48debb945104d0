/*
 * Lists album folders in a plain ListView-style adapter. Each row shows the album's cover image,
 * loaded through Fresco, its name, and a count of its entries. The row at selectedPosition, or the
 * first row when nothing has been selected, shows a check icon. Callers change the selection
 * through setSelectedPosition and then have to refresh the list themselves.
 */
package app.picker.ui;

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
import com.zallavo.view.bottomPhotoView.model.AlbumInfo;

import app.common.density.DensityUtil;

import java.io.File;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    public Context context;

    public LayoutInflater inflater;

    public List<AlbumInfo> albums;

    /**
     * Set to the full screen width and used as both dimensions of the decode resize for each
     * cover.
     */
    public int imageSize;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * A value of -1 means no explicit choice has been made yet, and getView then marks row 0 as
     * selected.
     */
    public int selectedPosition = -1;

    public AlbumAdapter(Context context, List<AlbumInfo> albums) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.albums = albums;
        imageSize = DensityUtil.screenWidth;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the albums list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // Recycled rows keep their AlbumViewHolder in the view tag, which avoids repeated
        // findViewById calls.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = inflater.inflate(R.layout.picker_photofolder_item, null);
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.picker_photofolder_cover);
            holder.info = (TextView) convertView.findViewById(R.id.picker_photofolder_info);
            holder.count = (TextView) convertView.findViewById(R.id.picker_photofolder_num);
            holder.selectedIcon = convertView.findViewById(R.id.imgFoldSelected);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // With selectedPosition at -1, only position 0 shows the icon. With it set to 3, only row
        // 3 does.
        holder.selectedIcon.setVisibility(selectedPosition == position || (selectedPosition == -1 && position == 0) ? View.VISIBLE : View.GONE);

        AlbumInfo album = albums.get(position);
        // The cover is read straight from the album's absolute path as a file URI and decoded at
        // screen-width resize.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.fromFile(new File(album.getAbsolutePath())))
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                .build();
        // Passing the old controller lets Fresco reuse it when the row is recycled, instead of
        // building a new drawee pipeline for every bind.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(holder.cover.getController())
                .build();

        holder.cover.setController(controller);
        holder.info.setText(album.getAlbumName());
        // The count fills the format string's argument with the size of the album's list. For
        // example, an album holding 12 entries gives 12.
        holder.count.setText(String.format(context.getResources().getString(R.string.picker_image_folder_info),
                albums.get(position).getList().size()));
        return convertView;
    }

    public static class AlbumViewHolder {
        public SimpleDraweeView cover;
        public TextView info;
        public TextView count;
        public View selectedIcon;
    }

}
