/*
 * Backs a person picker list that shows either groups or the people in one group, switched by
 * viewMode. setData replaces the backing list and the mode together. getItemViewType packs the
 * mode and the row position into one view type, which onCreateViewHolder unpacks to pick the group
 * or person layout and to fix the position used by click handlers. onBindViewHolder then fills
 * group rows from GroupBean and person rows from GroupUserBean. isAllSelected reads the same list
 * to report whether every selectable person is checked, and clicks go out through the inherited
 * itemClickListener for groups and checkListener for people.
 */
package com.quaralia.dzt.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.adapter.ChooseGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.epoint.oa.R;
import com.makeramen.roundedimageview.RoundedImageView;

import framework.core.ui.layout.LayoutUtils;
import app.provider.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人自定义adapter
 */
public class EpointChooseGroupAdapter extends ChooseGroupAdapter {

    /**
     * Backing rows, holding GroupBean entries for group rows and GroupUserBean entries for person
     * rows; setData replaces this reference with the caller's list rather than filling it.
     */
    public List<?> items = new ArrayList<>();//选择对象列表

    /**
     * Also read by onCreateViewHolder and by the checkbox listener it creates, so a change through
     * setViewMode alone changes how new rows are built and what mode is reported on check.
     */
    public int viewMode = 0;//选择模式：0 为群，其他为个人


    public EpointChooseGroupAdapter(Context context) {

        super(context);
    }

    public EpointChooseGroupAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * 获取列表展示数据
     *
     * @return
     */
    @Override
    public List getDatas() {
        return items;
    }

    /**
     * 获取列表数据总数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 更新对象列表数据，及选择模式
     *
     * @param list     选择对象列表
     * @param viewMode 选择模式
     */
    @Override
    public void setData(List list, int viewMode) {
        // Both fields change together so the view types computed afterwards match the new list; no
        // redraw is requested here, so the caller has to refresh the adapter.
        this.items = list;
        this.viewMode = viewMode;
    }

    /**
     * 根据指定的位置获取列表item的类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Encodes a row as viewMode + position * 10, e.g. person mode 1 at position 3 gives 31;
        // every position gets its own view type, which lets onCreateViewHolder recover the
        // position from the type alone.
        return this.viewMode + (position * 10);
    }


    /**
     * 创建ViewHolder
     *
     * @param parent 父布局
     * @param viewType item类型
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses the encoding: 31 / 10 gives position 3 because integer division drops the mode
        // part. The position captured here stays fixed for the life of the holder, which depends
        // on each position having a distinct view type.
        final int position = viewType / 10;
        //转为群选择模式
        if (viewMode == 0) {
            final View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false);
            final GroupViewHolder holder = new GroupViewHolder(view);
            final CheckBox checkBox = holder.checkBox;
            if (hideCheckBox || hideGroupCheckBox) {
                holder.container.setVisibility(View.INVISIBLE);
            }else{
                holder.container.setVisibility(View.VISIBLE);
            }
            holder.nameView.setTextSize(16);
            checkBox.setChecked(false);
            LayoutUtils.setMargin(holder.nameView, 20, Gravity.START);
            holder.container.setVisibility(View.GONE);
            // Group rows forward the click to the caller with the decoded position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(EpointChooseGroupAdapter.this, v, position);
                    }
                }
            });
            return holder;
        }
        //转为个人选择模式
        else {
            final View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false);
            final GroupUserViewHolder holder = new GroupUserViewHolder(view);
            final CheckBox checkBox = holder.checkBox;

            // Tapping anywhere on a person row clicks the checkbox, so the row and the box share
            // one path into checkListener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already holds the new state when this runs, since a checkbox click
                    // toggles before its listener is called; disabled boxes, used for people who
                    // cannot be selected, report nothing.
                    if (checkListener != null && checkBox.isEnabled()) {
                        checkListener.onCheckChanged(position, viewMode, checkBox.isChecked());
                    }
                }
            });
            return holder;
        }

    }

    /**
     * adapter绑定数据
     *
     * @param holder   adapter的ViewHolder
     * @param position item位置
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Group binding runs only for GroupViewHolder rows whose mode part of the view type is 0;
        // every other holder falls through to the person branch, which casts to
        // GroupUserViewHolder.
        if (holder instanceof GroupViewHolder && getItemViewType(position) % 10 == 0) {
            Object dataBean = items.get(position);
            if (dataBean instanceof GroupBean) {
                GroupViewHolder vh = (GroupViewHolder) holder;
                GroupBean bean = (GroupBean) dataBean;
                vh.nameView.setText(bean.groupname);
                vh.arrowView.setVisibility(View.VISIBLE);
                vh.countView.setText(bean.addresscount);
            }
        } else {
            // Rows whose item is not a GroupUserBean are left as created, with no text or image
            // set.
            Object dataBean = items.get(position);
            if (dataBean instanceof GroupUserBean) {
                GroupUserBean bean = (GroupUserBean) dataBean;
                GroupUserViewHolder vh = (GroupUserViewHolder) holder;
                vh.nameView.setText(bean.objectname);
                // hideCheckBox takes priority over per-person state and removes the box entirely,
                // while an unselectable person keeps an invisible, disabled, unchecked box that
                // still takes up its space in the row.
                if (hideCheckBox) {
                    vh.checkBox.setVisibility(View.GONE);
                } else {
                    if (!bean.canSelect) {
                        vh.checkBox.setChecked(false);
                        vh.checkBox.setVisibility(View.INVISIBLE);
                        vh.checkBox.setEnabled(false);
                    } else {
                        vh.checkBox.setChecked(bean.selected);
                        vh.checkBox.setVisibility(View.VISIBLE);
                        vh.checkBox.setEnabled(true);
                    }
                }

                //获取头像地址
                ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
                // The stored photo path is turned into a full head-image address by the common
                // info provider, which is looked up on every bind.
                String avatarUrl= provider.convertHeadUrl(bean.photourl);

                setPersonTitle(vh.titleView,bean.baseouname,bean.ouname,bean.title);

                loadHeadImage(avatarUrl, bean.objectname,bean.photoexist,vh.avatar,vh.tagView);
            }
        }
    }

    /**
     * 判断列表中可选的对象是否已全部选中
     *
     * @return true：是   false：否
     */
    @Override
    public boolean isAllSelected() {

        // Group mode never counts as all selected, and neither does an empty list.
        if (viewMode == 0) {
            return false;
        }

        if (items.isEmpty()) {
            return false;
        }

        // Items that are not Selectable and people with canSelect false are skipped; a single
        // selectable but unselected person makes the answer false.
        for (Object dataBean : items) {
            if (dataBean instanceof Selectable) {
                Selectable selectable = (Selectable) dataBean;
                if (selectable.canSelect && !selectable.selected) {
                    return false;
                }
            }
        }

        // Also reached when no item is selectable, e.g. three people all with canSelect false
        // return true.
        return true;
    }

    /**
     * 获取列表items的视图模式
     *
     * @return viewMode 视图模式
     */
    @Override
    public int getViewMode() {
        return viewMode;
    }

    /**
     * 设置列表items的视图模式
     *
     * @param viewMode 设置列表的视图模式
     */
    @Override
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 选择对象头像和tag的布局
     */
    public static class GroupUserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;//选择列表item标题
        public CheckBox checkBox;//选择人员单选按钮
        public RoundedImageView avatar;//对象头像
        public TextView tagView; //对象头像的tag
        public TextView titleView;//人员所处部门/职业


        /**
         * The private constructor means only this adapter creates these holders, with every view
         * looked up once from the person row layout.
         */
        private GroupUserViewHolder(View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.choose_iv);
            this.nameView = itemView.findViewById(R.id.choose_person_tv);
            this.tagView = itemView.findViewById(R.id.choose_tv);
            this.checkBox = itemView.findViewById(R.id.choose_person_cb);
            this.titleView = itemView.findViewById(R.id.choose_person_title_tv);
        }
    }

    /**
     * 选择对象所属组别的布局
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView countView;//对象所属组别人数
        public TextView nameView;//对象组别名称
        public CheckBox checkBox;//checkbox
        public LinearLayout container;//checkbox布局
        public ImageView arrowView;

        private GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_person_ou_tv);
            countView = itemView.findViewById(R.id.choose_tv_count);
            checkBox = itemView.findViewById(R.id.choose_person_ou_cb);
            container = itemView.findViewById(R.id.ll_choose_person_ou_cb);
            arrowView = itemView.findViewById(R.id.ou_arrows);
        }
    }

}
