/*
 * Base adapter for a list in a floating window, with left and right variants that differ only in
 * the layout they inflate. Binding sets each item's text and its Glide-loaded icon. It hides the
 * close button for FloatBean.APP_BASE_BEAN and shows it for every other item. As in the
 * about-actions adapter, the view type equals the position. createItemViewHolder uses that
 * position to clear the top margin of the first row and to tie both click listeners to a fixed
 * index. Item clicks go to itemClickListener, and close-button clicks go to leftClickListener.
 */
package app.midevik.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.h5applets.bean.FloatBean;

import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;

public abstract class FloatAdapter extends RecyclerView.Adapter<FloatAdapter.FloatViewHolder> {

    public List<FloatBean> items;
    public ItemClickListener itemClickListener;
    public ItemClickListener leftClickListener;//点击关闭按钮
    /**
     * Used both to inflate rows and as the Glide request context.
     */
    public Context context;

    public FloatAdapter(Context context, List<FloatBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull FloatViewHolder holder, int position) {
        FloatBean bean = items.get(position);
        holder.backText.setText(bean.getText());
        Glide.with(context).load(bean.getIcon()).into(holder.icon);
        // INVISIBLE rather than GONE keeps the button's space, so the base row lines up with the
        // rows that can be closed.
        if (FloatBean.APP_BASE_BEAN.equals(bean)) {
            holder.closeButton.setVisibility(View.INVISIBLE);
        } else {
            holder.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    public FloatViewHolder createItemViewHolder(@NonNull ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
        FloatViewHolder holder = new FloatViewHolder(itemView);

        //only reset top margin now, so ..
        if (position == 0) {
            //clear top margin
            ViewGroup.LayoutParams desiredParam = itemView.getLayoutParams();
            // If the inflated view has no layout params, a margin-capable set is built here, with
            // wrap-content width and float_list_item_height as height, so the top margin can still
            // be cleared.
            if (desiredParam == null) {
                desiredParam = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) context.getResources().getDimension(R.dimen.float_list_item_height)
                );
            }
            if (desiredParam instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) desiredParam;
                param.topMargin = 0;
                itemView.setLayoutParams(param);
            }
        }
        // Both listeners report the position captured when the holder was created, not the
        // holder's current adapter position.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != leftClickListener) {
                    leftClickListener.onItemClick(FloatAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(FloatAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    /**
     * Lets each subclass choose the row layout; that layout must contain back_item, icon and
     * close_item for FloatViewHolder to find them.
     */
    public abstract @LayoutRes
    int getLayoutRes();

    public void setLeftClickListener(ItemClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inflates widget_float_window_left; creation and binding are inherited unchanged.
     */
    public static class LeftFloatAdapter extends FloatAdapter {

        public LeftFloatAdapter(Context context, List<FloatBean> items) {
            super(context, items);
        }

        @Override
        public @LayoutRes
        int getLayoutRes() {
            return R.layout.widget_float_window_left;
        }

        @NonNull
        @Override
        public FloatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return super.createItemViewHolder(parent, viewType);
        }
    }

    /**
     * Same as the left variant except that it inflates widget_float_window_right.
     */
    public static class RightFloatAdapter extends FloatAdapter {

        public RightFloatAdapter(Context context, List<FloatBean> items) {
            super(context, items);
        }

        @Override
        public @LayoutRes
        int getLayoutRes() {
            return R.layout.widget_float_window_right;
        }

        @NonNull
        @Override
        public FloatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return super.createItemViewHolder(parent, viewType);
        }

    }

    public static class FloatViewHolder extends RecyclerView.ViewHolder {

        public TextView backText;
        public ImageView icon;
        public FrameLayout closeButton;

        public FloatViewHolder(@NonNull View itemView) {
            super(itemView);

            backText = itemView.findViewById(R.id.back_item);
            icon = itemView.findViewById(R.id.icon);
            closeButton = itemView.findViewById(R.id.close_item);
        }
    }

}
