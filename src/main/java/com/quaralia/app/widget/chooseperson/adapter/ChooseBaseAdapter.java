package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.bean.Selectable;

import java.util.ArrayList;
import java.util.List;

import app.image.util.ImageLoadUtils;
import lib.shared.ui.widget.listener.ItemClickListener;

/**
 * Base of the person chooser's lists (organisation, groups, search results): the rows' check
 * state, the listeners the pages hang on it, and the row helpers (person title, head picture).
 * In single select (hideCheckBox) a tap picks the row at once and no check box shows; with the
 * dimension option (hideGroupCheckBox) departments and groups are only opened, never checked.
 */
public abstract class ChooseBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A row's check changed: its position, its view type (0 department or group, 1 person) and the new state. */
    public interface OnItemSelectListener {
        void onItemSelected(int index, int itemViewType, boolean selected);
    }

    /**
     * The check box of a row was tapped: its position, its view type and the new state. It is also
     * an OnItemSelectListener, the name the chooser's group page gives the same listener.
     */
    public interface OnCheckListener extends OnItemSelectListener {
        void onCheckChanged(int position, int itemViewType, boolean isChecked);

        @Override
        default void onItemSelected(int index, int itemViewType, boolean selected) {
            onCheckChanged(index, itemViewType, selected);
        }
    }

    public final Context context;
    public boolean hideCheckBox = false;
    public boolean hideGroupCheckBox = false;
    public ItemClickListener itemClickListener;
    public OnCheckListener checkListener;
    public OnItemSelectListener itemSelectListener;

    public ChooseBaseAdapter(Context context) {
        this.context = context;
    }

    /** The rows shown, in order. */
    public abstract List getDatas();

    public Object getItem(int position) {
        return getDatas().get(position);
    }

    @Override
    public int getItemCount() {
        return getDatas().size();
    }

    public void setSingleSelect(boolean singleSelect) {
        this.hideCheckBox = singleSelect;
    }

    public void setShowDimension(boolean showDimension) {
        this.hideGroupCheckBox = showDimension;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public void setCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public OnCheckListener getCheckListener() {
        return checkListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /** Tells both listeners that the row at position was checked or unchecked. */
    public void dispatchCheck(int position, int itemViewType, boolean checked) {
        if (checkListener != null) {
            checkListener.onCheckChanged(position, itemViewType, checked);
        }
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position, itemViewType, checked);
        }
    }

    /** The rows that can be checked. */
    public List<Selectable> getAllItems() {
        List<Selectable> items = new ArrayList<>();
        for (Object o : getDatas()) {
            if (o instanceof Selectable) {
                items.add((Selectable) o);
            }
        }
        return items;
    }

    /** True when every row that can be checked is checked, and there is at least one. */
    public boolean isAllSelected() {
        boolean any = false;
        for (Selectable s : getAllItems()) {
            if (s.canSelect) {
                if (!s.selected) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /** The person's second line: base department, department and post, the empty ones left out. */
    public void setPersonTitle(TextView titleView, String baseouname, String ouname, String title) {
        if (titleView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{baseouname, ouname, title}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(" - ");
                }
                text.append(part);
            }
        }
        titleView.setText(text);
        titleView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The head picture: the photo when the person has one ("1" or "true" in photoexist, or no flag
     * but a url), otherwise the name's text on a coloured ground.
     */
    public void loadHeadImage(String url, String name, String photoexist, ImageView avatar, TextView tagView) {
        String text = name == null ? "" : name;
        boolean hasPhoto = TextUtils.isEmpty(photoexist)
                ? !TextUtils.isEmpty(url)
                : "1".equals(photoexist) || "true".equalsIgnoreCase(photoexist);
        if (hasPhoto && !TextUtils.isEmpty(url)) {
            ImageLoadUtils.loadImage(avatar, tagView, text, url);
        } else {
            ImageLoadUtils.loadWithDefaultColor(avatar, tagView, text);
        }
    }
}
