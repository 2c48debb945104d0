/*
 * Binds an array of maintenance beans to RecyclerView rows, one row per array element. Each row
 * shows the bean's level in its own label, the content text prefixed by that level, and the start
 * date. The adapter keeps the given array reference as its data, and the item count is the array's
 * length.
 */
package com.quaralia.valvirio.features.helpercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.valvirio.data.restapi.domain.WplMaintenanceBean;

import com.framework.app.databinding.MaintenanceNoticeItemBinding;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class WplMaintenanceNoticeAdapter extends RecyclerView.Adapter<WplMaintenanceNoticeAdapter.NoticeViewHolder> {

    @NotNull
    public final WplMaintenanceBean[] maintenanceBeans;

    public WplMaintenanceNoticeAdapter(@NotNull WplMaintenanceBean[] dataList){
        super();
        maintenanceBeans = dataList;
    }

    @Override
    public void onBindViewHolder(@NotNull NoticeViewHolder holder, int position) {
        // The adapter position is used directly as the array index.
        WplMaintenanceBean bean = maintenanceBeans[position];
        holder.getBinding();
        // unit works as a flag that is set only when a level exists. A null level therefore hides
        // the label. Visibility is set in both cases because recycled holders may still show the
        // label from a previous bean.
        Unit unit = null;
        String nowlev = bean.getNowlev();
        if(nowlev != null){
            holder.getBinding().tvLevel.setText(nowlev);
            holder.getBinding().tvLevel.setVisibility(View.VISIBLE);
            unit = Unit.INSTANCE;
        }
        if(unit == null) holder.getBinding().tvLevel.setVisibility(View.GONE);

        String nowlev1 = bean.getNowlev();
        // The level and two spaces are put in front of the content. For example, level "L2" with
        // content "DB upgrade" gives "L2  DB upgrade". A null level gives the content alone, and a
        // null content gives "".
        String type = nowlev1 != null ? Intrinsics.stringPlus(nowlev1, "  ") : "";
        String content = bean.getContent();
        holder.getBinding().tvContent.setText(Intrinsics.stringPlus(type, content != null ? content : ""));
        holder.getBinding().tvStartDate.setText(bean.getStartdate());
    }

    @NotNull
    @Override
    public NoticeViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // The item is inflated against the parent for layout params but not attached, because
        // RecyclerView adds the view itself.
        final MaintenanceNoticeItemBinding dlgBinding = MaintenanceNoticeItemBinding.inflate(
				LayoutInflater.from(parent.getContext()),
				parent,
				false
		);
        return new NoticeViewHolder(dlgBinding);
    }

    @Override
    public int getItemCount() {
        return maintenanceBeans.length;
    }

    public static final class NoticeViewHolder extends RecyclerView.ViewHolder{

        @NotNull
        public final MaintenanceNoticeItemBinding binding;
        @NotNull
        public final MaintenanceNoticeItemBinding getBinding(){
            return this.binding;
        }
        public NoticeViewHolder(@NotNull MaintenanceNoticeItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
