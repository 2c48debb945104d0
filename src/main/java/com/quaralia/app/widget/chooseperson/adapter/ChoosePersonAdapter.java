package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.List;

import app.provider.ServiceLocator;

/**
 * The rows of one department in the person chooser: its child departments (view type 0, tapped to
 * open, checked to choose the whole department) and then its people (view type 1, checked to
 * choose). A search page shows only people, with the typed keyword marked in their names; its
 * title format ("{ouname}") names the person's field shown on the second line.
 */
public class ChoosePersonAdapter extends ChooseBaseAdapter {

    public static final int TYPE_OU = 0;
    public static final int TYPE_USER = 1;

    public OUBean ouBean;
    public final List<Selectable> datas = new ArrayList<>();
    public String titleFormat;
    public String keyword;
    public boolean showOu = false;

    public ChoosePersonAdapter(Context context) {
        this(context, new OUBean());
    }

    public ChoosePersonAdapter(Context context, OUBean ouBean) {
        this(context, ouBean, null);
    }

    public ChoosePersonAdapter(Context context, OUBean ouBean, String titleFormat) {
        super(context);
        this.titleFormat = titleFormat;
        setOuBean(ouBean);
    }

    public OUBean getOuBean() {
        return ouBean;
    }

    /** Shows another department; the rows are read again from it. */
    public void setOuBean(OUBean ouBean) {
        this.ouBean = ouBean == null ? new OUBean() : ouBean;
        datas.clear();
        datas.addAll(this.ouBean.oulist);
        datas.addAll(this.ouBean.userlist);
    }

    public void updateOu(OUBean ouBean) {
        setOuBean(ouBean);
        notifyDataSetChanged();
    }

    public void setData(OUBean ouBean) {
        setOuBean(ouBean);
    }

    @Override
    public List<Selectable> getDatas() {
        // The search page fills the department's user list in place; the rows follow it.
        if (!rowsFollowOu()) {
            setOuBean(ouBean);
        }
        return datas;
    }

    private boolean rowsFollowOu() {
        int ous = ouBean.oulist.size();
        if (datas.size() != ous + ouBean.userlist.size()) {
            return false;
        }
        for (int i = 0; i < datas.size(); i++) {
            Object expected = i < ous ? ouBean.oulist.get(i) : ouBean.userlist.get(i - ous);
            if (datas.get(i) != expected) {
                return false;
            }
        }
        return true;
    }

    public void setShowOu(boolean showOu) {
        this.showOu = showOu;
    }

    public void setShowChatGroup(boolean showChatGroup) {
        this.hideCheckBox = showChatGroup;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** True when every person that can be chosen is chosen, and there is one at least. */
    public boolean isAllUsersSelected() {
        boolean any = false;
        for (UserBean user : ouBean.userlist) {
            if (user.canSelect) {
                if (!user.selected) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    @Override
    public int getItemViewType(int position) {
        return getDatas().get(position) instanceof OUBean ? TYPE_OU : TYPE_USER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_OU) {
            View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false);
            return new OuViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Selectable item = getDatas().get(position);
        if (holder instanceof OuViewHolder && item instanceof OUBean) {
            bindOu((OuViewHolder) holder, (OUBean) item);
        } else if (holder instanceof UserViewHolder && item instanceof UserBean) {
            bindUser((UserViewHolder) holder, (UserBean) item);
        }
    }

    public void bindOu(OuViewHolder vh, OUBean bean) {
        vh.nameView.setText(bean.ouname);
        int count = bean.getUserCount();
        vh.countView.setText(count > 0 ? String.valueOf(count) : "");
        vh.arrowView.setVisibility(View.VISIBLE);
        boolean checkable = !hideCheckBox && !hideGroupCheckBox;
        vh.container.setVisibility(checkable ? View.VISIBLE : View.GONE);
        vh.checkBox.setOnCheckedChangeListener(null);
        vh.checkBox.setChecked(bean.selected);
        vh.checkBox.setEnabled(bean.canSelect);
        vh.checkBox.setOnClickListener(v -> {
            int position = vh.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                bean.selected = vh.checkBox.isChecked();
                dispatchCheck(position, TYPE_OU, bean.selected);
            }
        });
        vh.itemView.setOnClickListener(v -> {
            int position = vh.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                itemClickListener.onItemClick(ChoosePersonAdapter.this, v, position);
            }
        });
    }

    public void bindUser(UserViewHolder vh, UserBean bean) {
        String name = bean.getUsername();
        vh.nameView.setText(markKeyword(name));
        if (TextUtils.isEmpty(titleFormat)) {
            setPersonTitle(vh.titleView, bean.baseouname, bean.ouname, bean.title);
        } else {
            String line = titleFormat.replace("{ouname}", nonNull(bean.ouname))
                    .replace("{baseouname}", nonNull(bean.baseouname))
                    .replace("{title}", nonNull(bean.title));
            vh.titleView.setText(line);
            vh.titleView.setVisibility(TextUtils.isEmpty(line) ? View.GONE : View.VISIBLE);
        }
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        String url = provider == null ? bean.photourl : provider.convertHeadUrl(bean.photourl);
        loadHeadImage(url, name, null, vh.avatar, vh.tagView);

        // Choosing departments only: people are shown but not checked.
        if (hideCheckBox || showOu) {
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
            int position = vh.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && bean.canSelect) {
                dispatchCheck(position, TYPE_USER, vh.checkBox.isChecked());
            }
        });
        vh.itemView.setOnClickListener(v -> {
            int position = vh.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (hideCheckBox) {
                // Single select: the tap is the choice.
                dispatchCheck(position, TYPE_USER, true);
            } else if (vh.checkBox.getVisibility() == View.VISIBLE && vh.checkBox.isEnabled()) {
                vh.checkBox.performClick();
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(ChoosePersonAdapter.this, v, position);
            }
        });
    }

    public CharSequence markKeyword(String name) {
        if (name == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return name;
        }
        int start = name.toLowerCase().indexOf(keyword.toLowerCase());
        if (start < 0) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.message_tag_blue_text)),
                start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static class OuViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public CheckBox checkBox;
        public LinearLayout container;
        public ImageView arrowView;

        public OuViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_person_ou_tv);
            countView = itemView.findViewById(R.id.choose_tv_count);
            checkBox = itemView.findViewById(R.id.choose_person_ou_cb);
            container = itemView.findViewById(R.id.ll_choose_person_ou_cb);
            arrowView = itemView.findViewById(R.id.ou_arrows);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatar;
        public TextView nameView;
        public TextView tagView;
        public CheckBox checkBox;
        public TextView titleView;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.choose_iv);
            nameView = itemView.findViewById(R.id.choose_person_tv);
            tagView = itemView.findViewById(R.id.choose_tv);
            checkBox = itemView.findViewById(R.id.choose_person_cb);
            titleView = itemView.findViewById(R.id.choose_person_title_tv);
        }
    }
}
