/*
 * Shows a row of about-page actions, each with an icon, a title and, for the check-update action
 * only, a red dot that is visible while that action is selected. getItemViewType returns the
 * position, so every item has its own view type. onCreateViewHolder can therefore read the
 * position from viewType to set the row's margins and to fix the index its click listener reports.
 * Spacing goes at the start of the first item and at the end of the last item, with none in
 * between.
 */
package app.midevik.adapter;

import com.bumptech.glide.Glide;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;

import app.common.AppContext;
import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;

public class AboutActionAdapter extends RecyclerView.Adapter<AboutActionAdapter.ActionViewHolder> {

    /**
     * Read once, when the class is first loaded, from the application's resources, so AppContext
     * must already hold the application by then.
     */
    public static int actionSpacing = AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.applets_about_actions_hori_space);

    public List<AboutActionBean> actions;
    public ItemClickListener clickListener = null;

    public AboutActionAdapter(List<AboutActionBean> actions) {
        this.actions = actions;
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        AboutActionBean action = actions.get(position);

        // Either a String URI or an int resource id; Glide loads both, and a non-empty URI wins
        // over the resource id.
        Object iconSource;
        if (!TextUtils.isEmpty(action.getShowIconUri())) {
            iconSource = action.getShowIconUri();
        } else {
            iconSource = action.getShowIconResid();
        }
        Glide.with(holder.icon).load(iconSource).into(holder.icon);
        // Only the check-update row changes the dot, so every other row keeps whatever visibility
        // the layout inflates with.
        if (action.getId() == R.id.midevik_setting_action_check_update) {
            if (action.isSelected()) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.redDot.setVisibility(View.INVISIBLE);
            }
        }
        holder.title.setText(action.getShowTitle());
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.midevik_item_about_action, parent, false);
        ActionViewHolder holder = new ActionViewHolder(itemView);

        //reset spacing
        ViewGroup.LayoutParams desiredParam = itemView.getLayoutParams();
        if (desiredParam instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) desiredParam;
            // The last-item test comes first, so a single-item list (viewType 0, count 1) gets
            // only the end spacing and no start spacing.
            if (viewType == (getItemCount() - 1)) {
                param.setMarginEnd(actionSpacing);
                param.rightMargin = actionSpacing;
            } else if (viewType == 0) {
                param.setMarginStart(actionSpacing);
                param.leftMargin = actionSpacing;
            } else {
                param.leftMargin = 0;
                param.rightMargin = 0;
                param.setMarginStart(0);
                param.setMarginEnd(0);
            }

            itemView.setLayoutParams(param);
        }
        // viewType is passed as the clicked index, which is correct only because getItemViewType
        // returns the position unchanged.
        itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(AboutActionAdapter.this, v, viewType);
            }
        });
        return holder;
    }


    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own type keeps the RecyclerView from reusing a holder for a
        // different position, because the margins and the click index are fixed when the holder is
        // created.
        return position;
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public FrameLayout redDot;

        public ActionViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_action_icon);
            title = itemView.findViewById(R.id.tv_action_title);
            redDot = itemView.findViewById(R.id.qfl_red_dot);
        }
    }

}
