package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.List;

import app.provider.ServiceLocator;

/**
 * The person chooser's group page list, in two states: the groups (page state 0, a tap opens
 * one) and the members of the opened group (page state 1, checked to choose them).
 */
public class ChooseGroupAdapter extends ChooseBaseAdapter {

    public static final int STATE_GROUPS = 0;
    public static final int STATE_MEMBERS = 1;

    public List datas = new ArrayList<>();
    public int viewMode = STATE_GROUPS;

    public ChooseGroupAdapter(Context context) {
        super(context);
    }

    public ChooseGroupAdapter(Context context, List list) {
        super(context);
        if (list != null) {
            datas = list;
        }
    }

    @Override
    public List getDatas() {
        return datas;
    }

    public void setData(List list, int viewMode) {
        this.datas = list == null ? new ArrayList<>() : list;
        this.viewMode = viewMode;
    }

    /** Shows the groups (state 0) or a group's members (state 1). */
    public void updateDatas(List list, int pageState) {
        setData(list, pageState);
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public int getPageState() {
        return getViewMode();
    }

    public void setPageState(int pageState) {
        setViewMode(pageState);
    }

    @Override
    public boolean isAllSelected() {
        return viewMode != STATE_GROUPS && super.isAllSelected();
    }

    @Override
    public int getItemViewType(int position) {
        return viewMode == STATE_GROUPS ? STATE_GROUPS : STATE_MEMBERS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == STATE_GROUPS) {
            return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false));
        }
        return new GroupUserViewHolder(LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = getDatas().get(position);
        if (holder instanceof GroupViewHolder && item instanceof GroupBean) {
            GroupViewHolder vh = (GroupViewHolder) holder;
            GroupBean bean = (GroupBean) item;
            vh.nameView.setText(bean.groupname);
            vh.countView.setText(bean.addresscount);
            vh.arrowView.setVisibility(View.VISIBLE);
            vh.container.setVisibility(View.GONE);
            vh.itemView.setOnClickListener(v -> {
                int index = vh.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(ChooseGroupAdapter.this, v, index);
                }
            });
        } else if (holder instanceof GroupUserViewHolder && item instanceof GroupUserBean) {
            GroupUserViewHolder vh = (GroupUserViewHolder) holder;
            GroupUserBean bean = (GroupUserBean) item;
            vh.nameView.setText(bean.objectname);
            setPersonTitle(vh.titleView, bean.baseouname, bean.ouname, bean.title);
            ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
            String url = provider == null ? bean.photourl : provider.convertHeadUrl(bean.photourl);
            loadHeadImage(url, bean.objectname, bean.photoexist, vh.avatar, vh.tagView);
            if (hideCheckBox) {
                vh.checkBox.setVisibility(View.GONE);
            } else if (!bean.canSelect) {
                vh.checkBox.setChecked(false);
                vh.checkBox.setVisibility(View.INVISIBLE);
                vh.checkBox.setEnabled(false);
            } else {
                vh.checkBox.setChecked(bean.selected);
                vh.checkBox.setVisibility(View.VISIBLE);
                vh.checkBox.setEnabled(true);
            }
            vh.checkBox.setOnClickListener(v -> {
                int index = vh.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && vh.checkBox.isEnabled()) {
                    dispatchCheck(index, STATE_MEMBERS, vh.checkBox.isChecked());
                }
            });
            vh.itemView.setOnClickListener(v -> {
                int index = vh.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                if (hideCheckBox) {
                    dispatchCheck(index, STATE_MEMBERS, true);
                } else {
                    vh.checkBox.performClick();
                }
            });
        }
    }

    public static class GroupUserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;
        public RoundedImageView avatar;
        public TextView tagView;
        public TextView titleView;

        public GroupUserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.choose_iv);
            nameView = itemView.findViewById(R.id.choose_person_tv);
            tagView = itemView.findViewById(R.id.choose_tv);
            checkBox = itemView.findViewById(R.id.choose_person_cb);
            titleView = itemView.findViewById(R.id.choose_person_title_tv);
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView countView;
        public TextView nameView;
        public CheckBox checkBox;
        public LinearLayout container;
        public ImageView arrowView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_person_ou_tv);
            countView = itemView.findViewById(R.id.choose_tv_count);
            checkBox = itemView.findViewById(R.id.choose_person_ou_cb);
            container = itemView.findViewById(R.id.ll_choose_person_ou_cb);
            arrowView = itemView.findViewById(R.id.ou_arrows);
        }
    }
}
