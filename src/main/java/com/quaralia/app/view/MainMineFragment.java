/*
 * Renders a user page with head image, display name, current OU name, a collapsible list of OUs to
 * switch between, setting rows and an optional logout button. onActivityCreated inflates the
 * binding, registers for EventBus events and reads the show_logout argument. It then creates the
 * presenter, wires the views in initView and starts the presenter. The presenter fills the header
 * through showPortal and the OU list through showPortalList, and picking an OU calls changeOU and
 * collapses the list. View and setting-row clicks all go through onClick, and app events refresh
 * the header or collapse the list.
 */
package com.quaralia.app.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MineModuleAdapter;
import com.quaralia.app.bean.SettingItemBean;
import com.quaralia.app.impl.IMainMine;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.home.contract.DrawerController;
import app.home.contract.PortalView;
import framework.base.app.databinding.FragmentMainMineBinding;
import lib.core.app.databinding.OuItemBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.fragment.PageNavigator;
import app.event.AppEvent;
import common.util.image.ImageSetter;
import app.provider.ServiceLocator;
import core.lib.ui.frame.nav.PageLayout;
import framework.core.ui.widget.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Route(path = "/fragment/mainsetting")
public class MainMineFragment extends BaseMainFragment implements PortalView {

    /**
     * Keeps one inflated OU row binding, so onBindViewHolder can set the row's name and check mark
     * without looking up views again.
     */
    public static class OuViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final OuItemBinding binding;

        public OuViewHolder(@NotNull OuItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @NotNull
        public final OuItemBinding getBinding() {
            return binding;
        }
    }

    /**
     * Static entry to the shared lazy setting-row list; because Lazy.getValue returns the same
     * ArrayList on every call, all callers share one list.
     */
    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final List<SettingItemBean> getSettingItems() {
            return getSettingItemsLazy().getValue();
        }
    }

    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * Built once per process on first read through Companion.getSettingItems. IM flags and the
     * language that change after that first read do not change these rows; initView builds its own.
     */
    @NotNull
    public static final Lazy<ArrayList<SettingItemBean>> settingItems =
            LazyKt.lazy(SettingItemsSupplier.INSTANCE);

    /**
     * Resolved from ServiceLocator when the fragment object is constructed; it supplies the user
     * info, OU name and head URL read by refreshUserInfo and onReceiveMsg.
     */
    @NotNull
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * Created in onActivityCreated and null before then; every use in this class checks for null
     * first.
     */
    @Nullable
    public IMainMine.IPresenter presenter;

    /**
     * Set in onActivityCreated; each view method here skips its work while the binding is still
     * null.
     */
    @Nullable
    public FragmentMainMineBinding binding;

    /**
     * Copied from the show_logout argument before initView reads it, and passed on unchanged to
     * the system-setting page.
     */
    public boolean showLogout;

    public static final Lazy<ArrayList<SettingItemBean>> getSettingItemsLazy() {
        return settingItems;
    }

    /**
     * Builds the presenter registered under the name MainMinePresenter through ModuleFactory,
     * giving it pageControl and this fragment as its view.
     */
    @NotNull
    public IMainMine.IPresenter createPresenter() {
        return (IMainMine.IPresenter) ModuleFactory.presenter.newInstance("MainMinePresenter", pageControl, this);
    }

    @Override
    public void initView() {
        // pageControl or its page layout may be null, and either case skips the layout init.
        if (pageControl != null) {
            PageLayout pageLayout = pageControl.getPageLayout();
            if (pageLayout != null) {
                pageLayout.init();
            }
        }

        final FragmentMainMineBinding viewBinding = this.binding;
        if (viewBinding != null) {
            // The head placeholder, head image, name, OU row and OU list container all send their
            // clicks to onClick, which decides the action by view id.
            viewBinding.headPlaceholder.setOnClickListener(this::onClick);
            viewBinding.headImage.setOnClickListener(this::onClick);
            viewBinding.nameText.setOnClickListener(this::onClick);
            viewBinding.ouRow.setOnClickListener(this::onClick);
            viewBinding.ouListLayout.setOnClickListener(this::onClick);
            // Reads showLogout, so onActivityCreated must copy the argument before calling this
            // method; GONE also removes the button's space from the layout.
            if (isShowLogout()) {
                viewBinding.logoutButton.setVisibility(View.VISIBLE);
                viewBinding.logoutButton.setOnClickListener(this::onClick);
            } else {
                viewBinding.logoutButton.setVisibility(View.GONE);
            }

            // 设置项列表：每次建页时按当前语言读取文字
            viewBinding.moduleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter is created by name through ModuleFactory and cast to MineModuleAdapter;
            // the shared lazy list is not used here.
            MineModuleAdapter adapter = (MineModuleAdapter) ModuleFactory.adapter.newInstance("MineModuleAdapter", SettingItemsSupplier.INSTANCE.invoke());
            viewBinding.moduleRecyclerView.setAdapter(adapter);
            // Row clicks are forwarded to onClick with the clicked view, and a null view is
            // ignored.
            adapter.setClickListener((adapter1, view, position) -> {
                if (view != null) {
                    onClick(view);
                }
            });
        }
    }

    /**
     * Opens or closes the OU list over 200 ms, with the direction chosen from ouListLayout's
     * visibility. Example: when the list is visible, the recycler fades 1 → 0.7 → 0 and moves up
     * 100 px while the arrow snaps to 0°, and HideOnEndListener then sets INVISIBLE. Because the
     * visibility changes only at that end, a toggle within those 200 ms takes the hide branch
     * again.
     */
    public void toggleOuList() {
        final FragmentMainMineBinding viewBinding = this.binding;
        if (viewBinding != null) {
            if ((viewBinding.ouListLayout.getVisibility() == View.VISIBLE)) {
                AnimatorSet as = new AnimatorSet();
                as.playTogether(
                        ObjectAnimator.ofFloat(viewBinding.ouRecyclerView, "alpha", 1.0f, 0.7f, 0.0f),
                        ObjectAnimator.ofFloat(viewBinding.ouRecyclerView, "translationY", 0.0f, -100.0f)
                );
                as.addListener(new HideOnEndListener(viewBinding));
                as.setDuration(200).start();
                viewBinding.ouArrow.setRotation(0.0f);
            } else {
                // Made VISIBLE before the animation starts, so the fade-in and the slide down from
                // -100 px are seen; the arrow turns to 180° at once.
                viewBinding.ouListLayout.setVisibility(View.VISIBLE);
                viewBinding.ouArrow.setRotation(180.0f);

                AnimatorSet as = new AnimatorSet();
                as.playTogether(
                        ObjectAnimator.ofFloat(viewBinding.ouRecyclerView, "alpha", 0.0f, 0.7f, 1.0f),
                        ObjectAnimator.ofFloat(viewBinding.ouRecyclerView, "translationY", -100.0f, 0.0f)
                );
                as.setDuration(200).start();
            }
        }
    }

    /**
     * Writes the OU name from the provider's user info into ouText, then has the OU recycler
     * re-bind every row from the list given to showPortalList. Both steps skip quietly before the
     * binding exists or before an adapter is set, as when showPortalList received fewer than two
     * OUs.
     */
    public void refreshUserInfo() {
        String ouname = commonInfoProvider.getUserInfo().optString("ouname");
        FragmentMainMineBinding viewBinding = this.binding;
        TextView textView = viewBinding != null ? viewBinding.ouText : null;
        if (textView != null) {
            textView.setText(ouname);
        }

        // 刷新adapter以便更新选中的
        FragmentMainMineBinding currentBinding = this.binding;
        final RecyclerView recyclerView;
        if ((currentBinding != null) && ((recyclerView = currentBinding.ouRecyclerView) != null)) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final boolean isShowLogout() {
        return showLogout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentMainMineBinding inflate = FragmentMainMineBinding.inflate(getLayoutInflater());
        setLayout(inflate.getRoot());
        this.binding = inflate;
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        // Only a non-null value changes showLogout, so a missing key leaves the field as it was,
        // which is false unless it was set earlier.
        Object showLogout = (bundle != null ? bundle.get("show_logout") : null);
        if (showLogout != null) {
            setShowLogout(((Boolean) showLogout).booleanValue());
        }

        presenter = createPresenter();
        initView();
        IMainMine.IPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * Dispatches by view id. The head, card, file, device, security, system-setting, feedback and
     * about ids each open a page and then, when a drawer controller exists, call openDrawer. The
     * three OU ids toggle the list, and the logout id asks for confirmation first.
     */
    public void onClick(@NotNull View v) {
        int itemId = v.getId();
        if (itemId == R.id.iv_head || itemId == R.id.tv_head || itemId == R.id.tv_displayname) {
            PageRouter.getsInstance().build("/activity/personalinfo")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(getActivity());
            DrawerController drawerController = getDrawerController();
            if (drawerController != null) {
                drawerController.openDrawer();
            }

        } else if (itemId == R.id.iv_card) {
            PageNavigator.INSTANCE.openApp(this, getString(R.string.mini_mycard), false);
            DrawerController drawerController2 = getDrawerController();
            if (drawerController2 != null) {
                drawerController2.openDrawer();
            }
        } else if (itemId == R.id.setting_item_file) {
            FileManageActivity.go(this.pageControl.getContext());
            DrawerController drawerController3 = getDrawerController();
            if (drawerController3 != null) {
                drawerController3.openDrawer();
            }
        } else if (itemId == R.id.setting_item_device) {
            ChatDeviceFragment.startChatting(this.pageControl);
            DrawerController drawerController4 = getDrawerController();
            if (drawerController4 != null) {
                drawerController4.openDrawer();
            }
        } else if (itemId == R.id.setting_item_safe) {
            PageRouter.getsInstance().build("/activity/securitysetting").navigation(this.pageControl.getContext());
            DrawerController drawerController5 = getDrawerController();
            if (drawerController5 != null) {
                drawerController5.openDrawer();
            }
        } else if (itemId == R.id.setting_item_setting) {
            // Passes showLogout on, so the system-setting page receives the same flag this page
            // was given.
            PageRouter.getsInstance().build("/activity/systemsetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .withBoolean("show_logout", showLogout)
                    .navigation(getActivity());
            DrawerController drawerController6 = getDrawerController();
            if (drawerController6 != null) {
                drawerController6.openDrawer();
            }
        } else if (itemId == R.id.setting_item_feedback) {
            PageNavigator.INSTANCE.openApp(this, getString(R.string.mini_feedback), false);
            DrawerController drawerController7 = getDrawerController();
            if (drawerController7 != null) {
                drawerController7.openDrawer();
            }
        } else if (itemId == R.id.setting_item_about) {
            PageRouter.getsInstance().build("/activity/aboutActivity").navigation();
            DrawerController drawerController8 = getDrawerController();
            if (drawerController8 != null) {
                drawerController8.openDrawer();
            }
        } else if (itemId == R.id.iv_show_ous || itemId == R.id.tv_ou || itemId == R.id.fl_ou_list) {
            toggleOuList();
        } else if (itemId == R.id.btn_logout) {
            // Only the confirm dialog's positive button acts, calling EpointAppManager to quit; no
            // listener is passed for the other button.
            DialogUtil.showConfirm(this.pageControl.getContext(),
                    this.pageControl.getContext().getString(R.string.prompt),
                    this.pageControl.getContext().getString(R.string.user_quit),
                    (DialogInterface.OnClickListener) (dialog, which) -> EpointAppManager.getInstance().quit(),
                    null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        this.pageControl = null;
        IMainMine.IPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(@NotNull AppEvent event) {
        final int code = event.code;
        if (0x9003 == code) {
            Map<String, Object> param = event.extras;
            // String.valueOf turns a missing android entry into the text null, which never equals
            // the route, so such events are ignored.
            if (param != null && TextUtils.equals(String.valueOf(param.get("android")), "/fragment/mainsetting")) {
                boolean visible = false;
                FragmentMainMineBinding viewBinding = this.binding;
                if (viewBinding != null) {
                    FrameLayout frameLayout = viewBinding.ouListLayout;
                    if (frameLayout != null) {
                        visible = frameLayout.getVisibility() == View.VISIBLE;
                    }
                }
                // Only an open list is toggled, so this event never opens a closed list.
                if (visible) {
                    toggleOuList();
                }
            }

        } else if (0x1002 == code || 0x7001 == code) {
            FragmentMainMineBinding fb = this.binding;
            if (fb != null) {
                // The head image tag's text is compared with the provider's head URL, so
                // ImageSetter.update runs only when the two differ; equal strings skip the reload.
                Object s = fb.headImage.getTag();
                String currentHeadUrl = s.toString();
                String myHeadUrl = commonInfoProvider.getMyHeadUrl();
                if (!TextUtils.equals(currentHeadUrl, myHeadUrl)) {
                    ImageSetter.update(fb.headImage, fb.headPlaceholder, fb.nameText.getText().toString(), myHeadUrl, -1, 0);
                }
                // The display name is written on every such event, even when it has not changed.
                String displayName = commonInfoProvider.getUserInfo().optString("displayname");
                fb.nameText.setText(displayName);
                String ouname = commonInfoProvider.getUserInfo().optString("ouname");
                // ouChangedSuccess fires only when the OU name differs from the one shown, so a
                // repeated event for the same OU does not notify the presenter again.
                if (!TextUtils.equals(fb.ouText.getText().toString(), ouname)) {
                    fb.ouText.setText(ouname);
                    IMainMine.IPresenter presenter = getPresenter();

                    if (presenter != null) {
                        presenter.ouChangedSuccess();
                    }
                }
            }

        } else if (0x1011 == code) {
            refreshUserInfo();
        }
    }

    @Nullable
    public final FragmentMainMineBinding getBinding() {
        return this.binding;
    }

    @Nullable
    public final IMainMine.IPresenter getPresenter() {
        return this.presenter;
    }

    public final void setShowLogout(boolean flag) {
        this.showLogout = flag;
    }

    @Override
    public void showPortal(@Nullable String name, @Nullable String ouname, @Nullable String imgUrl, @Nullable String idNumber) {
        final FragmentMainMineBinding viewBinding = this.binding;
        if (viewBinding != null) {
            viewBinding.nameText.setText(name);
            viewBinding.ouText.setText(ouname);
            ImageSetter.load(viewBinding.headImage, viewBinding.headPlaceholder, name, imgUrl);
        }
    }

    @Override
    public void showPortalList(@Nullable List<? extends Map<String, String>> ouList) {
        final FragmentMainMineBinding viewBinding = this.binding;
        if (viewBinding != null) {
            viewBinding.ouListLayout.setVisibility(View.INVISIBLE);
            if ((ouList == null) || (ouList.size() < 2)) {
                viewBinding.ouArrow.setVisibility(View.INVISIBLE);
                viewBinding.ouText.setClickable(false);
            } else {
                viewBinding.ouArrow.setVisibility(View.VISIBLE);
                viewBinding.ouArrow.setOnClickListener(v -> onClick(v));
                viewBinding.ouText.setOnClickListener(v -> onClick(v));

                viewBinding.ouRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                // The adapter reads ouList directly rather than a copy, so refreshUserInfo's
                // notifyDataSetChanged re-binds from that same list.
                viewBinding.ouRecyclerView.setAdapter(new RecyclerView.Adapter<OuViewHolder>() {

                    @NotNull
                    @Override
                    public OuViewHolder onCreateViewHolder(@NotNull ViewGroup viewgroup, int viewType) {
                        OuItemBinding itemV = OuItemBinding.inflate(getLayoutInflater(), viewgroup, false);

                        OuViewHolder viewHolder = new OuViewHolder(itemV);
                        // The position is read when the row is tapped, not when the holder is
                        // made. The OU's ouguid goes to changeOU, and then the list collapses.
                        itemV.getRoot().setOnClickListener(v -> {
                            Map<String, String> ouItem = ouList.get(viewHolder.getLayoutPosition());
                            IMainMine.IPresenter presenter = getPresenter();
                            if (presenter != null) {
                                presenter.changeOU(ouItem.get("ouguid"));
                            }

                            toggleOuList();
                        });
                        return viewHolder;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        return position;
                    }

                    @Override
                    public int getItemCount() {
                        return (ouList != null) ? ouList.size() : 0;
                    }

                    @Override
                    public void onBindViewHolder(@NotNull MainMineFragment.OuViewHolder viewHolder, int i) {
                        final Map<String, String> map = ouList.get(i);
                        OuItemBinding ouItemBinding = viewHolder.getBinding();
                        ouItemBinding.nameView.setText(map.get("fullouname"));
                        // The row whose isLogin value is exactly the string 1 gets the fixed
                        // highlight colour and a visible check mark. Other rows are grey, and
                        // their check mark is hidden but keeps its space.
                        if ((TextUtils.equals(map.get("isLogin"), "1"))) {
                            ouItemBinding.nameView.setTextColor(Color.parseColor("#1C58E6"));
                            ouItemBinding.checkView.setVisibility(View.VISIBLE);
                        } else {
                            ouItemBinding.nameView.setTextColor(ContextCompat.getColor(ouItemBinding.nameView.getContext(), R.color.grey_2E3034));
                            ouItemBinding.checkView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }
}
