/*
 * Shows a bottom-anchored sheet for an H5 applet, with its icon and name, a title row that opens
 * the applet's about page, and a horizontally paged grid of actions. onCreateView fills the action
 * list through loadActions: it takes the actions from AppletsShortcutHelper, passes them through
 * the optional float filter, and orders them by type. initViews binds the views, sets up the pager
 * and starts an update check. The pager builds one GridView page per eight actions and records
 * each page's adapter in gridAdapters. The update check and addUsualAction use that array to
 * redraw the page that holds the changed action.
 */
package com.quaralia.ejs.h5applets.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsAboutActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import com.bumptech.glide.Glide;
import app.common.AppContext;
import app.common.util.ToastUtil;
import com.platform.common.util.device.DensityUtils;
import app.log.LogTags;

import app.applets.AppletsPageController;
import app.dialog.ThrowableInvoker;
import app.midevik.shortcut.AppletsShortcutHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 功能描述：打开小程序浮层，样式2
 */
public class Epth5AboutDialog2 extends FrmBaseDialogFragment {

    /**
     * Views from midevik_about_dialog2, looked up in bindViews; they stay null until initViews has
     * run.
     */
    public QMUIRadiusImageView iconView;
    public TextView titleView;
    public NbImageView moreIconView;
    /**
     * Called when the title row is clicked; initViews sets it to open the about page and then
     * dismiss the dialog.
     */
    public View.OnClickListener moreListener;
    public View titleContainer;
    public View titleLine;
    public ViewPager actionPager;
    public TextView cancelView;
    public QMUIRoundLinearLayout rightTipLayout;
    public ImageView rightIcon;
    public TextView rightTipView;

    /**
     * Receives clicks on grid items; if it is null, item clicks do nothing.
     */
    public OnActionClickListener actionClickListener;
    /**
     * 框架解析的小程序bean，用于传给关于页面
     */
    public Epth5Bean appletBean;
    /**
     * 小程序传过来的扩展数据
     */
    public JsonObject launchParams;
    /**
     * Actions after filtering and ordering; each page shows a slice of eight, starting at
     * pageIndex * 8.
     */
    public ArrayList<AboutActionBean> actions = new ArrayList<>();
    public ActionPagerAdapter pagerAdapter;
    /**
     * One slot per page, filled by the pager's instantiateItem; a slot stays null until its page
     * has been built.
     */
    public ActionGridAdapter[] gridAdapters;
    /**
     * 用于刷新检测状态的对象
     */
    public AppletsPageController dataSource;

    /**
     * Holds the update-check subscription so onDestroyView can clear it.
     */
    public CompositeDisposable disposable;

    /**
     * dataSource must be non-null because its appletsBean is read here; that bean becomes the
     * dialog's appletBean.
     */
    public static Epth5AboutDialog2 createDialog(AppletsPageController dataSource, JsonObject launchParams) {
        Epth5AboutDialog2 dialog = new Epth5AboutDialog2();
        dialog.dataSource = dataSource;
        dialog.appletBean = dataSource.appletsBean;
        dialog.launchParams = launchParams;
        return dialog;
    }

    @Override
    public void setDefaultAttributes() {
        // The base dialog inflates this layout.
        layoutResId = R.layout.midevik_about_dialog2;
    }

    @Override
    public void initViews(@NonNull View v) {
        //弹框从底部出现
        Window window = getDialog().getWindow();
        if (window != null) {
            // Anchors the window to the bottom centre and uses the bottom-sheet enter and exit
            // animation.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(lp);
        }

        // Views must be bound before anything below touches them.
        bindViews(v);
        actionPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pagerAdapter = new ActionPagerAdapter();
        actionPager.setAdapter(pagerAdapter);

        Glide.with(this).load(R.drawable.img_arrows_btn)
                .into(moreIconView);

        //加载小程序信息
        if (appletBean != null && appletBean.epth5Detail instanceof Epth5DetailBean) {
            Epth5DetailBean epth5Detail = ((Epth5DetailBean) appletBean.epth5Detail);
            Glide.with(this).load(epth5Detail.getIcon())
                    .into(iconView);
            titleView.setText(epth5Detail.getName());
        } else {
            ToastUtil.show(AppContext.get().getString(R.string.midevik_load_bean_error));
        }

        hideRightTip();

        // Opens the about page when an applet bean exists, and dismisses the dialog in either
        // case.
        setMoreListener(v1 -> {
            //点击查看小程序详情
            if (appletBean != null) {
                Epth5AppletsAboutActivity.go(getActivity(), appletBean);
            }
            dismiss();
        });

        cancelView.setOnClickListener(v1 -> closeDialog());

        // Forwards to moreListener at click time, so a listener replaced later through
        // setMoreListener takes effect.
        titleContainer.setOnClickListener(v1 -> {
            if (moreListener != null) {
                moreListener.onClick(v1);
            }
        });

        // Created lazily so that a second initViews reuses the same container.
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
        observeUpdateState();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base view is created; this sizes gridAdapters to the current page count.
        loadActions();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (disposable != null) {
            // clear() disposes the pending update check, so its callback does not touch views that
            // are gone; the container can still be reused.
            disposable.clear();
        }
        super.onDestroyView();
    }

    public void loadActions() {
        if (appletBean == null) {
            // An empty bean stands in so the helper and the filter never receive null.
            appletBean = new Epth5Bean();
        }

        actions.clear();
        List<AboutActionBean> allActions = AppletsShortcutHelper.getActions(appletBean);
        //使用小程序框架的过滤器
        AppletsShortcutHelper.FloatActionFilter filter = AppletsShortcutHelper.getFloatAdapter();
        if (filter != null) {
            // Keeps only the actions the filter accepts for this bean and these launch params.
            allActions = CollectionsKt.filter(allActions, bean ->
                    filter.accept(appletBean, bean, launchParams));
        }
        //排序设置：类型0在前，类型1在后
        actions.addAll(CollectionsKt.filter(allActions, actionBean ->
                actionBean.getType() == 0));
        actions.addAll(CollectionsKt.filter(allActions, actionBean ->
                actionBean.getType() == 1));

        // Sized once from the final list; for example, 10 actions give 2 slots.
        gridAdapters = new ActionGridAdapter[getPageCount()];
    }

    /**
     * 设置小程序传过来的扩展数据
     */
    public void setLaunchParams(JsonObject launchParams) {
        this.launchParams = launchParams;
    }

    /**
     * 检测小程序是否有更新
     */
    @SuppressLint("AutoDispose")
    public void observeUpdateState() {
        if (dataSource != null) {
            // The check runs on the IO scheduler and its boolean arrives on the main thread, so
            // the UI updates below happen on that thread.
            Disposable d = dataSource.getDetailLoader().prepareUpdate(dataSource.isOffline(), appletBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        //获取更新检测的action，修改状态ui
                        AboutActionBean checkAction = null;
                        try {
                            // Kotlin's first throws when nothing matches; the catch then leaves
                            // checkAction null and the result is ignored.
                            checkAction = CollectionsKt.first(actions,
                                    actionBean -> actionBean.getId() == R.id.midevik_setting_action_check_update);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (checkAction != null) {
                            // The flag is stored on the bean, so a page built later still shows
                            // the red dot.
                            checkAction.setSelected(aBoolean);
                            int position = actions.indexOf(checkAction);
                            // Eight actions per page, so position 9 maps to page 1.
                            int page = position / 8;
                            final ActionGridAdapter adapter = gridAdapters[page];
                            // Null when that page has not been instantiated yet; its adapter will
                            // read the flag when the page is built.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }, throwable -> LogTags.e(new ThrowableInvoker(throwable)));
            if (disposable != null) {
                disposable.add(d);
            }
        }
    }

    public void setMoreListener(View.OnClickListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * 隐藏右侧提示
     */
    public void hideRightTip() {
        // INVISIBLE keeps the tip's space in the layout.
        rightTipLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 关闭dialog
     */
    public void closeDialog() {
        dismiss();
    }

    public void setActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void bindViews(@NonNull View v) {
        iconView = v.findViewById(R.id.iv_icon);
        titleView = v.findViewById(R.id.tv_title);
        moreIconView = v.findViewById(R.id.iv_title_more);
        titleContainer = v.findViewById(R.id.v_title);
        titleLine = v.findViewById(R.id.v_line_title);
        cancelView = v.findViewById(R.id.tv_cancel);
        rightTipLayout = v.findViewById(R.id.qll_right_tip);
        rightIcon = v.findViewById(R.id.iv_right);
        rightTipView = v.findViewById(R.id.tv_right_tip);
        actionPager = v.findViewById(R.id.vp_actions);
    }

    public static Object castThrowable(Throwable throwable) {
        return throwable;
    }

    /**
     * 小程序关于页面的action被点击
     */
    public interface OnActionClickListener {
        /**
         * 小程序关于页面的action被点击
         */
        void onActionClick(AboutActionBean actionBean);
    }

    /**
     * 新增常用应用后，刷新对应的action
     *
     * @param id 写入扩展数据的added值
     */
    public void addUsualAction(String id) {
        if (TextUtils.isEmpty(id)) return;

        // A length above zero means at least one action exists.
        if (gridAdapters.length > 0) {
            //获取添加常用的action
            AboutActionBean checkAction = null;
            try {
                // Locates the add-to-usual action; when it is absent, first throws and checkAction
                // stays null.
                checkAction = CollectionsKt.first(actions,
                        actionBean -> actionBean.getId() == R.id.midevik_user_action_addusual);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (checkAction != null) {
                //设置added的值，交由过滤器处理
                if (launchParams != null) {
                    // Writes the id into launchParams as "added" and reruns the filter on this one
                    // action; the boolean result is discarded.
                    launchParams.addProperty("added", id);
                    AppletsShortcutHelper.FloatActionFilter filter = AppletsShortcutHelper.getFloatAdapter();
                    if (filter != null) {
                        filter.accept(appletBean, checkAction, launchParams);
                    }
                }
            }
            // Every page built so far is redrawn, even when launchParams is null and the filter
            // was skipped.
            for (ActionGridAdapter adapter : gridAdapters) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public int getPageCount() {
        // Rounds up: 8 actions give 1 page, 9 give 2, and 0 give 0.
        int page = actions.size() / 8;
        if (actions.size() % 8 != 0) {
            //有余数
            page++;
        }
        return page;
    }

    /**
     * Caches an item's child views on the row's tag, so a recycled row skips findViewById.
     */
    public static class ActionViewHolder {
        public View itemView;
        public QMUIRoundRelativeLayout containerLayout;
        public NbImageView iconView;
        public QMUIRoundFrameLayout redDotLayout;
        public TextView titleView;

        public ActionViewHolder(View itemView) {
            this.itemView = itemView;
            containerLayout = itemView.findViewById(R.id.qfl_container);
            iconView = itemView.findViewById(R.id.iv_action_icon);
            redDotLayout = itemView.findViewById(R.id.qfl_red_dot);
            titleView = itemView.findViewById(R.id.tv_action_title);
        }
    }

    /**
     * Adapter for one pager page; it views actions through a fixed offset instead of copying them.
     */
    public class ActionGridAdapter extends BaseAdapter {
        /**
         * 当前adapter的页码，从0开始
         */
        public final int pageIndex;

        public ActionGridAdapter(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public int getCount() {
            // The last page gets the remainder; with 10 actions, page 0 has 8 items and page 1 has
            // min(2, 8) = 2.
            return Math.min(actions.size() - pageIndex * 8, 8);
        }

        @Override
        public Object getItem(int position) {
            int index = pageIndex * 8 + position;
            // Converts a position on this page into an index in the shared list.
            return actions.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionViewHolder holder;
            // A new row is inflated only when there is nothing to recycle; a recycled view without
            // a holder tag gets a fresh holder.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.midevik_item_about_action2, parent, false);
                holder = new ActionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof ActionViewHolder) {
                    holder = (ActionViewHolder) tag;
                } else {
                    holder = new ActionViewHolder(convertView);
                }
            }
            int index = pageIndex * 8 + position;
            AboutActionBean action = actions.get(index);

            //加载图标
            Object showIcon = TextUtils.isEmpty(action.getShowIconUri()) ?
                    action.getShowIconResid() : action.getShowIconUri();
            Glide.with(holder.itemView)
                    .load(showIcon)
                    .into(holder.iconView);

            // Only the update-check action changes the red dot's visibility.
            if (action.getId() == R.id.midevik_setting_action_check_update) {
                //显示更新提示红点
                if (action.isSelected()) {
                    holder.redDotLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.redDotLayout.setVisibility(View.INVISIBLE);
                }
            }

            //显示文字
            holder.titleView.setText(action.getShowTitle());

            //item的点击事件
            convertView.setOnClickListener(v -> {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(action);
                }
            });
            return convertView;
        }
    }

    /**
     * Supplies one GridView per page, with the page count taken from getPageCount.
     */
    public class ActionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page's key object is its GridView.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a four-column grid with 20dp side padding and 12dp spacing in both
            // directions.
            GridView gridView = new GridView(container.getContext());
            int l = DensityUtils.dp2px(20);
            gridView.setPadding(l, 0, l, 0);
            gridView.setNumColumns(4);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            int hz = DensityUtils.dp2px(12);
            gridView.setVerticalSpacing(hz);
            gridView.setHorizontalSpacing(hz);

            ActionGridAdapter adapter = new ActionGridAdapter(position);
            // Registers the adapter so update and add-usual refreshes can reach this page.
            gridAdapters[position] = adapter;
            gridView.setAdapter(adapter);

            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                // Removes the page view; its adapter stays in gridAdapters.
                container.removeView(((View) object));
            }
        }

    }
}
