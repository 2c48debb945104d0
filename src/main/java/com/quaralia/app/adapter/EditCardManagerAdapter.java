/*
 * RecyclerView adapter for a card management list. Each row shows a card's title, a check box and
 * a drag handle governed by one adapter-wide selectable flag, and a divider that differs on the
 * last row. Taps on a row's button area go to the optional item click listener with the row's
 * current position, read through the static getItemClickListener accessor. The card list is held
 * by reference, not copied.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ICardBean;

import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;

/**
 * 卡片管理adapter
 */

public class EditCardManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public List<? extends ICardBean> cards;
    public boolean selectable; //点击卡片是否显示对号
    public ItemClickListener itemClickListener;

    public EditCardManagerAdapter(Context context, List<? extends ICardBean> cards, boolean selectable) {
        this.cards = cards;
        this.context = context;
        this.selectable = selectable;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // This bind-time position is used for the card lookup; the click callback reads the current one.
        final int adapterPosition = holder.getAdapterPosition();


        final CardViewHolder cardViewHolder = (CardViewHolder) holder;

        cardViewHolder.icon.setVisibility(View.GONE);
        cardViewHolder.title.setVisibility(View.VISIBLE);

        // The Boolean selectable flag is stored as the button area's tag, so code holding only
        // that view can read the mode.
        cardViewHolder.buttonLayout.setTag(selectable);

        // The flag applies to every row at once. When selectable, every box is checked and every
        // drag icon shown; otherwise all boxes are cleared and all icons hidden.
        if (selectable) {
            cardViewHolder.checkBox.setChecked(true);
            cardViewHolder.dragIcon.setVisibility(View.VISIBLE);
        } else {
            cardViewHolder.checkBox.setChecked(false);
            cardViewHolder.dragIcon.setVisibility(View.GONE);
        }

        // A fresh listener is set on each bind. It looks up the position when tapped and drops
        // taps that arrive while the holder has no position, such as during removal.
        cardViewHolder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clickPosition = cardViewHolder.getAdapterPosition();
                if (clickPosition != RecyclerView.NO_POSITION && getItemClickListener(EditCardManagerAdapter.this) != null) {
                    getItemClickListener(EditCardManagerAdapter.this).onItemClick(EditCardManagerAdapter.this, view, clickPosition);
                }
            }
        });

        ICardBean iCardBean = cards.get(adapterPosition);
        // A null card skips the title, id tag and divider updates, so a recycled row keeps what it
        // last showed for those.
        if (iCardBean != null) {

            cardViewHolder.title.setText(iCardBean.getTitle());
            // The card id goes into the drag area's tag, tying that view to its card.
            cardViewHolder.dragLayout.setTag(iCardBean.getId());

            // Example: with 3 cards, position 2 shows lastLine and hides line, while positions 0
            // and 1 show line.
            if (adapterPosition == getItemCount() - 1) {
                cardViewHolder.line.setVisibility(View.GONE);
                cardViewHolder.lastLine.setVisibility(View.VISIBLE);
            } else {
                cardViewHolder.line.setVisibility(View.VISIBLE);
                cardViewHolder.lastLine.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.wpl_edit_card_adapter, parent, false);
        CardViewHolder cardViewHolder = new CardViewHolder(item);
        return cardViewHolder;
    }


    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public CheckBox checkBox;
        public ImageView dragIcon;
        public TextView title;
        public LinearLayout dragLayout;
        public View line;
        public View lastLine;
        public View buttonLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            checkBox = itemView.findViewById(R.id.cb);
            dragIcon = itemView.findViewById(R.id.iv_drag);
            title = itemView.findViewById(R.id.tv_title);
            dragLayout = itemView.findViewById(R.id.ll_drag);
            line = itemView.findViewById(R.id.ll_line);
            lastLine = itemView.findViewById(R.id.ll_lastline);

            buttonLayout = itemView.findViewById(R.id.ll_btn);

        }
    }

    public static ItemClickListener getItemClickListener(EditCardManagerAdapter adapter) {
        return adapter.itemClickListener;
    }
}
