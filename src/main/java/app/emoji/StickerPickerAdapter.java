/*
 * Supplies one page of at most eight stickers from a group to an adapter view, starting at a fixed
 * offset into the group's sticker list. Every cell index is offset plus position. Each cell reuses
 * its inflated view through a holder, asks the shared StickerManager for the sticker's asset path,
 * and decodes the image from the app's assets into the thumbnail.
 */
package app.emoji;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import com.quaralia.ccim.R;

/**
 * 表情选择列表的Adapter类
 */
public class StickerPickerAdapter extends BaseAdapter {

    public Context context;
    public EmojiGroup group;
    /**
     * Index in the group's sticker list of this page's first sticker; getCount, getItem, getItemId
     * and getView all work from offset plus position.
     */
    public int offset;

    public StickerPickerAdapter(Context context, EmojiGroup group, int offset) {
        this.context = context;
        this.group = group;
        this.offset = offset;
    }

    /**
     * 获得表情数量
     *
     * 从 {@link StickerPickerAdapter#offset} 开始的剩余表情数量，每页最多8个
     *
     * @return 表情数量
     */
    @Override
    public int getCount() {
        // The page holds the remaining stickers, capped at eight: with 20 stickers and offset 16,
        // this gives min(4, 8) = 4.
        return Math.min(group.getStickers().size() - offset, 8);
    }

    /**
     * 使用 offset + position 去获得表情
     */
    @Override
    public Object getItem(int position) {
        return group.getStickers().get(offset + position);
    }

    // 还是使用 offset + position 作为ID
    @Override
    public long getItemId(int position) {
        // The id is the absolute index in the group, so ids stay distinct across pages of the same
        // group.
        return offset + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.sticker_picker_view, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.sticker_thumb_image);
            holder.description = (TextView) convertView.findViewById(R.id.sticker_desc_label);
            convertView.setTag(holder);
        } else {
            // A recycled view carries its ViewHolder in the tag, so the findViewById lookups run
            // only once per inflated view.
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据下标获得表情
        int stickerIndex = offset + position;
        // An index past the end of the list returns the view unchanged, without loading an image
        // or hiding the label.
        if (stickerIndex >= group.getStickers().size()) return convertView;

        // 表情
        Sticker sticker = group.getStickers().get(stickerIndex);
        if (sticker == null) {
            return convertView;
        }


        StickerManager stickerManager = StickerManager.getInstance();
        // The path is null for an unknown or unsupported pack. A failed open or decode is caught
        // and logged, and the thumbnail is cleared.
        String filePath = stickerManager.getStickerPath(sticker.getPackId(), sticker
                .getFileName());
        try (InputStream is = context.getResources().getAssets().open(filePath)) {
            holder.thumbnail.setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (Exception e) {
            e.printStackTrace();
            holder.thumbnail.setImageDrawable(null);
        }
        // The text label is hidden for every sticker, so only the image shows.
        holder.description.setVisibility(View.GONE);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView thumbnail;
        public TextView description;
    }
}
