/*
 * Drives the user-center page: a header with avatar, name and organization label, a settings list,
 * an optional logout button and a drop-down for switching organizations. onViewCreated reads the
 * arguments before initView sets up the views. Then initData fills the settings rows and the
 * presenter starts; the presenter reports back through showPortal and showPortalList. Clicks on
 * header views, settings rows and organization controls all reach onClick, which picks an action
 * by view id. Main-thread EventBus messages refresh the header from the common info provider, and
 * toggleOuList animates the drop-down open and closed.
 */
package com.quaralia.app.v820.main.usercenter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MineModuleAdapter;
import com.quaralia.app.bean.SettingItemBean;
import com.quaralia.app.impl.IMainMine;
import com.quaralia.app.view.BaseMainFragment;
import com.quaralia.app.view.ChatDeviceFragment;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.home.contract.DrawerController;
import app.home.contract.PortalView;
import lib.core.app.databinding.OuItemBinding;
import lib.core.app.databinding.UserCenterBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.image.util.CommonUtils;
import app.image.util.ImageLoadUtils;
import app.ui.style.DeviceConfig;
import app.auth.MaintenanceNotice;
import app.fragment.PageNavigator;
import app.event.AppEvent;
import com.platform.common.util.device.DensityUtils;
import app.base.page.PageControl;
import core.lib.ui.frame.nav.PageLayout;
import framework.core.ui.widget.dialog.DialogUtil;
import app.provider.ServiceLocator;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@Route(path = "/fragment/usercenter")
public class UserCenterFragment extends BaseMainFragment implements PortalView {

    /**
     * Source of the user JSON (ouname, title, displayname, src, backgroundcolor, photoexist) that
     * showPortal, refreshOuName and onReceiveMsg read.
     */
    @NotNull
    public final ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * Read from the show_logout argument. It decides in initView whether the logout button shows,
     * and onClick forwards it to the system settings screen.
     */
    public boolean showLogout;

    /**
     * Scale for the header icon margins. onViewCreated sets it to width_rate times 0.8, so
     * arguments without width_rate give 0.8. With no arguments at all it stays 1 and the margins
     * are left alone.
     */
    public double widthRate = 1;

    /**
     * Created by name in onViewCreated and possibly null, so every use checks it first.
     */
    @Nullable

    public IMainMine.IPresenter presenter;

    @Nullable

    public MineModuleAdapter adapter;

    /**
     * Set in onCreateView; methods that touch views return early or skip their work while it is
     * null.
     */
    @Nullable

    public UserCenterBinding binding;

    /**
     * Read from is_drawer; when true, initView moves the edit and card icons to the top of the
     * header.
     */
    public boolean drawer;
    /**
     * True only after showPortalList receives two or more organizations; onClick sends it as
     * part_time to system settings.
     */
    public boolean multiOu;

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The returned view comes from the base class; the binding's root goes to setLayout
        // instead of being returned.
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        UserCenterBinding ui = UserCenterBinding.inflate(getLayoutInflater());
        setLayout(ui.getRoot());
        binding = ui;
        // Guarded because greenrobot EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop reaching the fragment once
        // its views are destroyed.
        EventBus.getDefault().unregister(this);
        this.pageControl = null;
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Arguments are read before initView, which depends on showLogout, widthRate and drawer.
        Bundle bundle1 = getArguments();

        if (bundle1 != null) {
            showLogout = bundle1.getBoolean("show_logout");
            widthRate = bundle1.getDouble("width_rate", 1) * 0.8;
            drawer = bundle1.getBoolean("is_drawer");
        }
        // The presenter exists before initView wires the click handlers that call it; the factory
        // may return null.
        presenter = (IMainMine.IPresenter) ModuleFactory.presenters.create("MainMinePresenter", pageControl, this);
        initView();
        // initData runs after initView has already handed SettingItem to the adapter factory;
        // presenter.start comes last, after the rows exist.
        initData();
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * initData clears this list before adding, so each call leaves a single set of rows.
     */
    @NotNull
    public final List<SettingItemBean> SettingItem = new LinkedList<SettingItemBean>();

    /**
     * Builds the rows in display order: offline files; then either help center and office setup,
     * or one helper-id row titled feedback; then system settings; then maintenance when enabled.
     * The full version gets four or five rows, the other build three or four.
     */
    public void initData() {
        SettingItem.clear();
        SettingItem.add(new SettingItemBean(R.id.setting_item_file, R.mipmap.mine_icon_offlinedocument, getString(R.string.offline_file), true));
        if (DeviceConfig.isFullVersion()) {
            SettingItem.add(new SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help, getString(R.string.help_center)));
            SettingItem.add(new SettingItemBean(R.id.setting_item_office, R.mipmap.mine_btn_officesetup, getString(R.string.setting_office)));
        } else {
            // The helper id stays the same here; onClick opens the feedback mini app for that id
            // on builds other than the full version.
            SettingItem.add(new SettingItemBean(R.id.setting_item_helper, R.mipmap.all_btn_help, getString(R.string.feedback_title)));
        }
        SettingItem.add(new SettingItemBean(R.id.setting_item_setting, R.mipmap.mine_btn_systemsetup, getString(R.string.system_setting)));
        // 查看系统维护数据中是否有显示客户系统维护通知
        if (MaintenanceNotice.INSTANCE.isHelpCenterEnabled()) {
            SettingItem.add(new SettingItemBean(R.id.setting_item_maintenance, R.mipmap.mine_btn_maintenance, getString(R.string.wpl_maintenance_title)));
        }
    }



    @Override
    public void initView() {
        // The page layout is hidden only when both the page control and its layout exist.
        PageControl control = this.pageControl;
        if (control != null) {
            PageLayout pageLayout = control.getPageLayout();
            if (pageLayout != null) {
                pageLayout.hide();
            }
        }
        if (binding != null) {
            // Example: a 20px start margin with widthRate 0.8 becomes (int) 16.0 = 16px. A rate of
            // 1 or more, or of 0 or less, skips scaling.
            if (widthRate > 0 && widthRate < 1) {
                ImageView[] imageViews = new ImageView[]{binding.ivHead, binding.ivCard, binding.ivEdit};
                for (ImageView iv : imageViews) {
                    //修改margin
                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                    // Only margin-capable layout params are changed; other params keep their
                    // values.
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd((int) (((ViewGroup.MarginLayoutParams) layoutParams).getMarginEnd() * widthRate));
                        ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart((int) (((ViewGroup.MarginLayoutParams) layoutParams).getMarginStart() * widthRate));
                    }
                }
            }

            // Every header view sends its clicks to onClick, which acts only on iv_edit and
            // iv_card among these ids.
            binding.ivEdit.setOnClickListener(UserCenterFragment.this::onClick);
            binding.tvHead.setOnClickListener(UserCenterFragment.this::onClick);
            binding.ivHead.setOnClickListener(UserCenterFragment.this::onClick);
            binding.tvDisplayname.setOnClickListener(UserCenterFragment.this::onClick);
            binding.ivCard.setOnClickListener(UserCenterFragment.this::onClick);
            // When hidden, the button is GONE, so it takes no layout space.
            if (showLogout) {
                binding.btnLogout.setVisibility(View.VISIBLE);
                binding.btnLogout.setOnClickListener(UserCenterFragment.this::onClick);
            } else {
                binding.btnLogout.setVisibility(View.GONE);
            }
            binding.rvSettings.setLayoutManager(new LinearLayoutManager(getContext()));
            // Built by name from ModuleFactory over the SettingItem list and may be null, hence
            // the check before setting its listener.
            adapter = (MineModuleAdapter) ModuleFactory.adapters.create("MineModuleAdapter", SettingItem);
            binding.rvSettings.setAdapter(adapter);
            if (adapter != null) {
                // Row clicks pass through onItemClick to onClick, which chooses the action from
                // the clicked view's id.
                adapter.setClickListener((ad, v, pos) -> onItemClick(this, ad, v, pos));
            }
            // Both icons are anchored 30dp (converted to pixels) below the parent top. Their
            // bottom constraints are cleared so only that top link places them, and clearing
            // tv_displayname's end constraint frees its width.
            if (drawer) {
                //调整约束，让昵称、二维码上移
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(binding == null ? null : binding.clUserInfo);
                constraintSet.connect(R.id.iv_edit, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DensityUtils.dp2px(30));
                constraintSet.clear(R.id.iv_edit, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.iv_card, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DensityUtils.dp2px(30));
                constraintSet.clear(R.id.iv_card, ConstraintSet.BOTTOM);
                constraintSet.clear(R.id.tv_displayname, ConstraintSet.END);
                constraintSet.applyTo(binding == null ? null : binding.clUserInfo);
            }
            // Passes mask 2 with obj null, so lineIndex becomes 2 and tvOu is shortened in the
            // middle once its line count exceeds that index.
            ellipsizeTextDefault(this, binding.tvOu, 0, 2, null);
        }
    }

    /**
     * Dispatches on the view id. Each navigation branch first calls openDrawer when a drawer
     * controller exists, then opens its target: mini apps through PageNavigator, native screens
     * through PageRouter with a slide-in transition. Ids without a branch do nothing.
     */
    public void onClick(@NotNull View view) {

        int id = view.getId();
        if (id == R.id.iv_edit) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            if (DeviceConfig.isFullVersion()) {
                PageNavigator.INSTANCE.openApp(this, getString(R.string.mini_perinfoedit), false);
            } else {
                // Builds other than the full version open the native personal-info screen instead
                // of the edit mini app.
                PageRouter.getsInstance().build("/activity/personalinfo")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity());
            }
        } else if (id == R.id.iv_card) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            PageNavigator.INSTANCE.openApp(this, getString(R.string.mini_mycard), false);
        } else if (id == R.id.setting_item_file) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            // Uses pageControl's context, so this branch relies on the page control still being
            // set.
            FileManageActivity.go(pageControl.getContext());
        } else if (id == R.id.setting_item_device) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            ChatDeviceFragment.startChatting(pageControl);
        } else if (id == R.id.setting_item_safe) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            PageRouter.getsInstance().build("/activity/securitysetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity());
        } else if (id == R.id.setting_item_setting) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            // show_logout and multiOu travel as extras so the settings screen can reflect the
            // logout option and multiple organizations.
            PageRouter.getsInstance().build("/activity/systemsetting")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withBoolean("show_logout", showLogout)
                    .withBoolean("part_time", multiOu)
                    .navigation(getActivity());
        } else if (id == R.id.setting_item_maintenance) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            // Opens the help-center mini app with the maintenance string and an empty string as
            // further arguments.
            PageNavigator.INSTANCE.openH5App(this, getString(R.string.mini_helpcenter), getString(R.string.mini_helpcenter_maintenance), "", false);
        } else if (id == R.id.setting_item_feedback) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            PageNavigator.INSTANCE.openApp(this, getString(R.string.mini_feedback), false);
        } else if (id == R.id.setting_item_helper) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            // Matches initData: on builds other than full, the helper row shows the feedback
            // title, so it opens the feedback mini app.
            PageNavigator.INSTANCE.openApp(this, getString(DeviceConfig.isFullVersion() ? R.string.mini_helpcenter : R.string.mini_feedback), false);
        } else if (id == R.id.setting_item_about) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            PageRouter.getsInstance().build("/activity/aboutActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity());
        } else if (id == R.id.setting_item_office) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            PageNavigator.INSTANCE.openApp(this, getString(R.string.mini_officesetting), false);
        } else if (id == R.id.setting_item_login) {
            DrawerController controller = getDrawerController();
            if (controller != null) {
                controller.openDrawer();
            }

            PageRouter.getsInstance().build("/activity/loginSettingActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity());
        } else if (id == R.id.iv_show_ous || id == R.id.tv_ou || id == R.id.fl_ou_list) {
            toggleOuList();
        } else if (id == R.id.btn_logout) {
            // Only the confirm button gets a handler, and onLogoutConfirm does the logout; passing
            // null leaves cancel with no action.
            DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
                    pageControl.getContext().getString(R.string.user_quit),

                    (dialog, which) -> onLogoutConfirm(this, dialog, which), null);
        }
    }

    /**
     * The presenter calls this with the user's details. The label is ouName alone, or
     * ouName-photoinfo when photoinfo is non-empty; for example Sales and Lead give Sales-Lead.
     * The avatar loader gets an empty name instead of null, plus image fields from the provider
     * and userGuid.
     */
    @Override
    public void showPortal(@Nullable String name, @Nullable String ouName, @Nullable String userGuid, @Nullable String photoinfo) {
        if (binding != null) {
            if (TextUtils.isEmpty(photoinfo)) {
                binding.tvOu.setText(ouName);
            } else {
                ouName = ouName + "-" + photoinfo;
                binding.tvOu.setText(ouName);
            }

            binding.tvDisplayname.setText(name);
            JSONObject userJson = infoProvider.getUserInfo();
            ImageLoadUtils.loadImageFallback(binding.ivHead,binding.tvHead,name == null ? "" : name,
                    userJson.optString("src"),
                    userJson.optString("backgroundcolor"),
                    userGuid,CommonUtils.parseBoolean(userJson.optString("photoexist")));
        }
    }

    /**
     * Rebuilds the organization label from the provider in the same ou-title format. It then asks
     * the drop-down adapter, when one is set, to rebind its rows.
     */
    public void refreshOuName() {
        String ou = infoProvider.getUserInfo().optString("ouname");
        String photoinfo = infoProvider.getUserInfo().optString("title");
        TextView tv_ou = binding == null ? null : binding.tvOu;
        if (TextUtils.isEmpty(photoinfo)) {
            if (tv_ou != null) {
                tv_ou.setText(ou);
            }
        } else {
            String newOuName = ou + "-" + photoinfo;
            if (tv_ou != null) {
                tv_ou.setText(newOuName);
            }
        }
        if (binding != null && binding.rvOus != null && binding.rvOus.getAdapter() != null) {
            binding.rvOus.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread. Code 36867 closes an open drop-down when the event names this
     * route. Codes 3134, 4098 and 28673 refresh the name, avatar and label from the provider, and
     * 4113 refreshes only the label.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(@NotNull AppEvent event) {
        if (36867 == event.code) {
            if (event.extras != null) {
                // String.valueOf turns a missing android extra into the text null, which cannot
                // equal the route.
                if (TextUtils.equals("/fragment/usercenter", String.valueOf(event.extras.get("android")))) {
                    if (binding != null && binding.flOuList.getVisibility() == View.VISIBLE) {
                        toggleOuList();
                    }
                }
            }

        } else if (3134 == event.code
                || 4098 == event.code
                || 28673 == event.code) {
            if (binding != null) {
                JSONObject userInfo = infoProvider.getUserInfo();
                binding.tvDisplayname.setText(userInfo.optString("displayname"));
                // The loader gets the display name just set on tvDisplayname and getMyHeadUrl,
                // where showPortal passes userGuid.
                ImageLoadUtils.loadImageFallback(binding.ivHead,binding.tvHead,binding.tvDisplayname.getText().toString(),
                        userInfo.optString("src"),
                        userInfo.optString("backgroundcolor"),
                        infoProvider.getMyHeadUrl(),CommonUtils.parseBoolean(userInfo.optString("photoexist")));
                String ou = userInfo.optString("ouname");
                String title = userInfo.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    ou = ou + "-" + title;
                }

                // The comparison is made against the displayed text, with the title appended the
                // same way as in showPortal and refreshOuName.
                if (!TextUtils.equals(binding.tvOu.getText().toString(), ou)) {
                    binding.tvOu.setText(ou);
                    // ouChangedSuccess is reported only when the label actually changes, so
                    // repeated events for the same organization do not trigger it again.
                    if (getPresenter() != null) {
                        getPresenter().ouChangedSuccess();
                    }
                }
            }
        } else if (4113 == event.code) {
            refreshOuName();
        }
    }

    public final boolean isDrawer() {
        return this.drawer;
    }

    @Nullable
    public final UserCenterBinding getBinding() {
        return this.binding;
    }

    @Nullable
    public final MineModuleAdapter getAdapter() {
        return this.adapter;
    }

    @Nullable
    public final IMainMine.IPresenter getPresenter() {
        return this.presenter;
    }

    @NotNull
    public final List<SettingItemBean> getSettingItems() {
        return this.SettingItem;
    }

    public final boolean getShowLogout() {
        return this.showLogout;
    }

    public final double getWidthRate() {
        return this.widthRate;
    }

    /**
     * Only stores the rate; margins change on the next initView.
     */
    public final void setWidthRate(double rate) {
        this.widthRate = rate;
    }

    public final void setDrawer(boolean isDrawer) {
        this.drawer = isDrawer;
    }

    public final void setAdapter(@Nullable MineModuleAdapter mineModuleAdapter) {
        this.adapter = mineModuleAdapter;
    }

    /**
     * Stored value is sent later as part_time when system settings opens.
     */
    public final void setMultiOu(boolean multiOu) {
        this.multiOu = multiOu;
    }

    public final void setShowLogout(boolean showLogout) {
        this.showLogout = showLogout;
    }

    /**
     * Closing fades rvOus alpha from 1 through 0.7 to 0 and lifts it 100px over 200 ms. The panel
     * stays VISIBLE until AnimatorEndListener hides it, so the fade can be seen. Opening plays the
     * reverse.
     */
    public void toggleOuList() {
        if (binding == null) {
            return;
        }
        AnimatorSet animatorSet;
        if (binding.flOuList.getVisibility() == View.VISIBLE) {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(binding.rvOus, "alpha", 1.0f, 0.7f, 0.0f),
                    ObjectAnimator.ofFloat(binding.rvOus, "translationY", 0.0f, -100.0f));

            animatorSet.addListener(new AnimatorEndListener(binding));
            animatorSet.setDuration(200).start();

            // The arrow returns to 0 degrees at the start of closing, while the panel is still
            // fading.
            binding.ivShowOus.setRotation(0);
        } else {
            // Made visible before animating, since an invisible panel would hide the entrance; the
            // arrow points up at 180 degrees while the list is open.
            binding.flOuList.setVisibility(View.VISIBLE);

            binding.ivShowOus.setRotation(180);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(binding.rvOus, "alpha", 0.0f, 0.7f, 1.0f),
                    ObjectAnimator.ofFloat(binding.rvOus, "translationY", -100.0f, 0.0f));

            animatorSet.setDuration(200).start();
        }
    }

    /**
     * Each entry is a map with ouguid, fullouname, isLogin and title. Every call closes the
     * drop-down first. Null or a single entry hides the arrow, makes the label unclickable and
     * clears multiOu; two or more build a new adapter over the given list.
     */
    @Override
    public void showPortalList(@Nullable List<? extends Map<String, String>> data) {
        if (binding == null) {
            return;
        }
        //默认关闭弹窗
        binding.flOuList.setVisibility(View.INVISIBLE);

        if (data == null || data.size() < 2) {
            //只有一个机构,不显示机构栏
            binding.ivShowOus.setVisibility(View.INVISIBLE);
            // Stops taps on the label even if an earlier call set a click listener on it.
            binding.tvOu.setClickable(false);
            setMultiOu(false);
        } else {
            setMultiOu(true);
            binding.ivShowOus.setVisibility(View.VISIBLE);
            binding.ivShowOus.setOnClickListener(UserCenterFragment.this::onClick);
            binding.tvOu.setOnClickListener(UserCenterFragment.this::onClick);

            binding.rvOus.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter reads the passed list directly; each entry supplies its row's text and
            // the ouguid sent to the presenter.
            binding.rvOus.setAdapter(new RecyclerView.Adapter<ItemHolder>() {
                @NotNull
                @Override
                public ItemHolder onCreateViewHolder(@NotNull ViewGroup viewgroup, int i) {
                    final OuItemBinding itemBinding = OuItemBinding.inflate(getLayoutInflater(), viewgroup, false);
                    ItemHolder viewHolder = new ItemHolder(itemBinding);
                    itemBinding.getRoot().setOnClickListener(view -> {
                        // getLayoutPosition maps the tapped holder back to its entry at click
                        // time; the list closes after changeOU is requested.
                        Map<String, String> item = data.get(viewHolder.getLayoutPosition());
                        if (presenter != null) {
                            presenter.changeOU(item.get("ouguid"));
                        }
                        toggleOuList();
                    });
                    return viewHolder;
                }

                @Override
                public void onBindViewHolder(@NotNull ItemHolder holder, int position) {
                    Map<String, String> item = data.get(position);
                    final OuItemBinding itemBinding = holder.getBinding();
                    itemBinding.tvOuName.setText(item.get("fullouname"));

                    // Only the exact string 1 marks the logged-in organization with blue text and
                    // a visible check. Any other value, including null, gives grey text and a
                    // hidden check.
                    if (TextUtils.equals(item.get("isLogin"), "1")) {
                        itemBinding.tvOuName.setTextColor(ContextCompat.getColor(itemBinding.tvOuName.getContext(), R.color.blue_1C58E6));
                        itemBinding.ivCheck.setVisibility(View.VISIBLE);
                    } else {
                        itemBinding.tvOuName.setTextColor(ContextCompat.getColor(itemBinding.tvOuName.getContext(), R.color.grey_2E3034));
                        itemBinding.ivCheck.setVisibility(View.INVISIBLE);
                    }

                    // The title view is GONE when empty, so it takes no space.
                    if (!TextUtils.isEmpty(item.get("title"))) {
                        itemBinding.tvTitle.setVisibility(View.VISIBLE);
                    } else {
                        itemBinding.tvTitle.setVisibility(View.GONE);
                    }
                    itemBinding.tvTitle.setText(item.get("title"));
                }

                @Override
                public int getItemCount() {
                    return data.size();
                }

                // Using the position as the view type gives each row its own type, so RecyclerView
                // never reuses a holder across positions and creates one holder per row.
                @Override
                public int getItemViewType(int position) {
                    return position;
                }
            });
        }
    }

    /**
     * 对省略的文字进行部分展示
     *
     * @param tv        目标textview
     * @param lineIndex 显示的行数
     */
    public void ellipsizeText(@NotNull final TextView tv, int lineIndex) {
        // Shortening waits for layout, when line counts exist; EllipsisListener removes itself
        // after it changes the text once.
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new EllipsisListener(vto, tv, lineIndex));
    }

    /**
     * ellipsizeText 的默认参数版本，mask 第 2 位置位时 lineIndex 取 2
     */
    public static void ellipsizeTextDefault(UserCenterFragment userCenterFragment, TextView textView, int i, int i2, Object obj) {
        // A non-null obj throws UnsupportedOperationException. With null, bit 2 of i2 replaces i
        // with 2; initView's call (0, 2) yields lineIndex 2, while i2 of 0 keeps i.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: dealMiddleNoEffect");
        } else {
            if ((i2 & 2) != 0) {
                i = 2;
            }
            userCenterFragment.ellipsizeText(textView, i);
        }
    }

    /**
     * Holds the row binding so onBindViewHolder can reach the name, title and check views.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final OuItemBinding binding;

        public ItemHolder(@NotNull OuItemBinding ouItemBinding) {
            super(ouItemBinding.getRoot());
            this.binding = ouItemBinding;
        }

        @NotNull
        public final OuItemBinding getBinding() {
            return this.binding;
        }
    }

    /**
     * Ignores ad and pos and forwards a non-null view to onClick, so each row is handled by its
     * view id.
     */
    public static final void onItemClick(UserCenterFragment fragment, RecyclerView.Adapter ad, View v, int pos) {
        if (v != null) {
            fragment.onClick(v);
        }
    }

    /**
     * dialog and which are unused. Logout goes through the app manager singleton, then the drawer
     * controller, when present, gets openDrawer.
     */
    public static final void onLogoutConfirm(UserCenterFragment fragment, DialogInterface dialog, int which) {
        EpointAppManager manager = EpointAppManager.getInstance();
        manager.logout();
        DrawerController controller = fragment.getDrawerController();
        if (controller != null) {
            controller.openDrawer();
        }
    }
}
