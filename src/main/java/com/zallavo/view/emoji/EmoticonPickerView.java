package com.zallavo.view.emoji;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.emoji.EmojiData;
import app.emoji.EmojiGroup;
import app.emoji.EmojiSelectListener;
import app.emoji.Sticker;
import app.emoji.StickerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel of an input field: a grid of the built-in emoji (EmojiData) ending with a delete
 * key, which reports "/DEL"; with stickers on, the registered sticker packs (StickerManager) follow.
 * A tap goes to the listener set with setEmojiSelectListener or show.
 */
public class EmoticonPickerView extends LinearLayout {

    public static final String DELETE = "/DEL";

    private final GridView grid;
    private final List<Object> cells = new ArrayList<>();
    private EmojiSelectListener listener;
    private boolean withSticker;
    private boolean deleteEnable = true;

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid.setAdapter(new Cells());
        grid.setOnItemClickListener((parent, view, position, id) -> onCellClick(cells.get(position)));
        reload();
    }

    public void setEmojiSelectListener(EmojiSelectListener listener) {
        this.listener = listener;
    }

    public void setWithSticker(boolean withSticker) {
        this.withSticker = withSticker;
        reload();
    }

    /** The delete key works only while the field has text. */
    public void setDeleteEnable(boolean enable) {
        this.deleteEnable = enable;
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    /** Shows the panel for the given listener. */
    public void show(EmojiSelectListener listener) {
        this.listener = listener;
        reload();
        setVisibility(VISIBLE);
    }

    private void reload() {
        cells.clear();
        for (EmojiData.EmojiSet set : EmojiData.getEmojiSets()) {
            cells.addAll(set.items);
        }
        cells.add(DELETE);
        if (withSticker) {
            for (EmojiGroup group : StickerManager.getInstance().getGroups()) {
                cells.addAll(group.getStickers());
            }
        }
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    private void onCellClick(Object cell) {
        if (listener == null) return;
        if (cell instanceof Sticker) {
            Sticker sticker = (Sticker) cell;
            listener.onStickerClick(sticker.getPackId(), sticker.getFileName());
        } else if (DELETE.equals(cell)) {
            if (deleteEnable) listener.onEmojiClick(DELETE);
        } else {
            listener.onEmojiClick((String) cell);
        }
    }

    private class Cells extends BaseAdapter {
        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object cell = cells.get(position);
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            if (cell instanceof Sticker) {
                Sticker sticker = (Sticker) cell;
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                String path = StickerManager.getInstance().getStickerPath(sticker.getPackId(), sticker.getFileName());
                if (path != null) image.setImageBitmap(BitmapFactory.decodeFile(path));
                return image;
            }
            String code = (String) cell;
            if (!DELETE.equals(code)) {
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setImageDrawable(EmojiData.getEmojiDrawable(getContext(), code));
                image.setContentDescription(code);
                return image;
            }
            TextView delete = new TextView(getContext());
            delete.setLayoutParams(new GridView.LayoutParams(size, size));
            delete.setGravity(Gravity.CENTER);
            delete.setText("\u232B");
            delete.setEnabled(deleteEnable);
            return delete;
        }
    }
}
