/*
 * Lists work statuses in a RecyclerView, with each row showing a status text next to a small
 * colored dot and passing clicks to an optional listener. The adapter keeps no list of its own:
 * getItemCount and onBindViewHolder both read WorkStatusManager.INSTANCE's status list on each
 * call, so a change to that list shows only after the RecyclerView is notified.
 */
package com.quaralia.dzt.adapter;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.common.util.device.DensityUtils;
import app.home2.WorkStatusManager;
import app.valvirio.binding.WorkStatusItemBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EpointWorkStausAdapter extends RecyclerView.Adapter<EpointWorkStausAdapter.ViewHolder> {

    @Nullable
    public Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> itemClickListener;

    /**
     * The position is the one captured when the row was bound, not the holder's current position.
     */
    public static final void onItemClick(EpointWorkStausAdapter adapter, int position, View v) {
        Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> function3 = adapter.itemClickListener;
        if (function3 != null) {
            function3.invoke(adapter, v, position);
        }
    }

    /**
     * Builds a new 6dp oval for each bind, filled with the color the manager returns for this
     * status text. The color string goes through Color.parseColor, which throws
     * IllegalArgumentException on a format it cannot read.
     */
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        holder.getBinding().tvStatus.setText(WorkStatusManager.INSTANCE.getStatusBean().get(position).getText());
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        WorkStatusManager manager=WorkStatusManager.INSTANCE;
        String iconColor =manager.getIconColor(manager.getStatusBean().get(position).getText());
        drawable.getPaint().setColor(Color.parseColor(iconColor));
        // setCompoundDrawables draws the drawable at its current bounds, so the bounds must be set
        // first for the dot to have a size.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(6.0F), DensityUtils.dpToPx(6.0F));
        holder.getBinding().tvStatus.setCompoundDrawables(drawable, null, null, null);
        holder.getBinding().tvStatus.setCompoundDrawablePadding(DensityUtils.dpToPx(4.0F));
        // The lambda captures this bind's position, so a click reports that index until the row is
        // bound again.
        holder.getBinding().llStatus.setOnClickListener((v) -> onItemClick(EpointWorkStausAdapter.this, position,v));
    }

    @NotNull
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        WorkStatusItemBinding binding=WorkStatusItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new ViewHolder(binding);
    }

    public final void setOnItemClickListener(@Nullable Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> listener) {
        this.itemClickListener = listener;
    }

    public int getItemCount() {
        return WorkStatusManager.INSTANCE.getStatusBean().size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final WorkStatusItemBinding binding;

        public ViewHolder(@NotNull WorkStatusItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @NotNull
        public final WorkStatusItemBinding getBinding() {
            return this.binding;
        }
    }
}
