package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;

import java.util.List;

import app.core.main.model.BaseSearchLoader;
import lib.shared.ui.widget.listener.ItemClickListener;

/**
 * The search kinds on the home search page (contacts, chats, groups, modules), one cell each with
 * the icon its result section uses; a tap reports the cell's position.
 */
public class SearchModuleAdapter extends RecyclerView.Adapter<SearchModuleAdapter.ModuleViewHolder> {

    public final Context context;
    public final List<ModuleBean> modules;
    public ItemClickListener clickListener;

    public SearchModuleAdapter(Context context, List<ModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_module_item, parent, false);
        final ModuleViewHolder holder = new ModuleViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(SearchModuleAdapter.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int position) {
        ModuleBean module = modules.get(position);
        holder.nameText.setText(module.getModulename());
        holder.iconImage.setImageResource(iconOf(module.getType()));
    }

    /** The icon of a search kind, the same as its section's title row. */
    public static int iconOf(int type) {
        switch (type) {
            case BaseSearchLoader.TYPE_CHAT:
                return R.mipmap.search_icon_msgex;
            case BaseSearchLoader.TYPE_GROUP:
                return R.mipmap.search_icon_groupchat;
            case BaseSearchLoader.TYPE_MODULE:
                return R.mipmap.search_icon_apps;
            default:
                return R.mipmap.search_icon_linkman;
        }
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public static class ModuleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconImage;
        public final TextView nameText;

        public ModuleViewHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.iv_module_icon);
            nameText = view.findViewById(R.id.tv_module_name);
        }
    }
}
