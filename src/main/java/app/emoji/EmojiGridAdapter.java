/*
 * Feeds a grid of emoji images for one emoji group: the grid has count cells, and cell N shows the
 * drawable EmojiData returns for the group key and N.
 */
package app.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaralia.ccim.R;

public class EmojiGridAdapter extends BaseAdapter {

    public int count;
    public Context context;
    public String groupKey;
    
    public EmojiGridAdapter(Context context, int count, String groupKey) {
        this.context = context;
        this.count = count;
        this.groupKey = groupKey;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are position plus count; for example, count 21 gives ids 21 to 41.
        return count + position;
    }

    @SuppressLint({"ViewHolder","InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new emoji_item view is inflated for every cell, without a parent and without reusing
        // convertView.
        View item = LayoutInflater.from(context).inflate(R.layout.emoji_item, null);

        ImageView imgEmoji = item.findViewById(R.id.imgEmoji);
        imgEmoji.setImageDrawable(EmojiData.getEmojiDrawable(context,  groupKey, position));
        return item;
    }
}
