/*
 * Hosts a contact picker that stacks picker fragments in one container and keeps the current
 * selection in a presenter created through a module factory, showing it on a bottom action bar.
 * onCreate reads the launch options into a ChoosePersonBuilder, taken either from string extras
 * when the from extra is ejs or from a serialized builder, and builds the views. It then has the
 * presenter analyse the builder, and only after that pushes the first fragment. Moving between
 * fragments goes through switchFragment, which hides every presenter fragment, shows the target
 * and refreshes the action bar; back presses pop this stack until one fragment remains. Results
 * coming back under request code 11522 and from the search page are merged into the presenter's
 * selection, and the confirm button hands that selection to the presenter before closing.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseBaseFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseOrderDialogFragment;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import framework.core.app.databinding.ActivityChoosePersonBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.DeviceConfig;
import framework.core.app.util.ShapeUtil;
import app.image.util.ViewStyleUtils;
import framework.core.app.widget.choose.action.BottomActionBar;
import framework.core.app.widget.choose.action.BottomActionContract;
import app.chooseperson.contract.ChooseMode;
import app.chooseperson.contract.ChooseBuilder;
import app.chooseperson.contract.ChooseFragmentView;
import app.chooseperson.contract.ChooseView;
import app.net.api.ApiCallback;
import app.common.AppContext;
import app.common.density.DensityUtil;
import app.common.util.NumberUtils;
import app.common.util.ToastUtil;
import app.provider.ServiceLocator;
import framework.core.ui.widget.dialog.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Stack;

/**
 * Registered with the page router under the same path that ChoosePersonBuilder.navigate builds, so
 * navigate opens this activity.
 */
@Route(path = "/activity/chooseperson")
public class ChoosePersonActivity extends FrmBaseActivity implements ChooseFragmentView, ChooseView, BottomActionContract.Provider {

    /**
     * Back stack of shown picker fragments, with the first fragment from initData at the bottom;
     * onNbBack pops only while more than one remains. switchFragment checks contains before
     * pushing, so showing a fragment again does not stack it twice.
     */
    public final Stack<ChooseBaseFragment> fragmentStack = new Stack<>();

    /**
     * Set by initBuilder in onCreate before initView or the presenter run; the title, the first
     * mode and the visibility of the group bar and order button are all read from it.
     */
    public ChooseBuilder builder;

    /**
     * Written only by updateFragmentState, on every fragment switch.
     */
    public boolean backEnabled = true;

    /**
     * Created in initView, so confirm and updateFragmentState must not run earlier; this holds
     * because initData runs only from the presenter callback, after initView.
     */
    public BottomActionBar actionBar;

    /**
     * Created from the module factory by name in onCreate, and the activity finishes at once when
     * that lookup gives null; every selection getter here delegates to it.
     */
    public IChoosePerson.IPresenter presenter;

    public DimensionBean dimensionInfo;

    /**
     * Carries the delayed finish after a successful confirm; onDestroy removes its pending posts
     * so that finish cannot run after destruction.
     */
    public Handler handler = new Handler();

    public ActivityChoosePersonBinding binding;

    /**
     * Only refreshes the action bar from the presenter's current counts and whether anything is
     * chosen; it does not close the page. updateFragmentState calls it on every switch.
     */
    @Override
    public void confirm() {
        int[] count = getChoosedCounts();
        boolean isHasChoosed = presenter.hasChoosed();
        actionBar.refresh(count, isHasChoosed, builder);
    }

    /**
     * Adds the fragment to the container without hiding the others or touching fragmentStack;
     * commitAllowingStateLoss lets the add go through even after state was saved, but the add is
     * then not restored.
     */
    @Override
    public void setFragment(ChooseBaseFragment chooseFragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_container, chooseFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The array layout comes from the presenter; cancel needs at least four entries and reads
     * indices 1 to 3.
     */
    public int[] getChoosedCounts() {
        return presenter.getChoosedCount();
    }

    /**
     * Three sources, in priority order: when the from extra equals ejs, each option is read as a
     * string extra and converted here; otherwise a serialized ChoosePersonBuilder under builder is
     * used as is; otherwise a default builder is normalized. The boolean extras count as set only
     * for the exact string 1, so true or a missing extra both give false.
     */
    public void initBuilder() {
        Intent intent = getIntent();
        Serializable ser = intent.getSerializableExtra("builder");
        String ejsfrom = intent.getStringExtra("from");
        if (TextUtils.equals(ejsfrom, "ejs")) {
            String selectedOus = intent.getStringExtra("selectedOus");
            String userguids = intent.getStringExtra("userguids");
            String groupEnable = intent.getStringExtra("groupEnable");
            String singleSelect = intent.getStringExtra("singleSelect");
            String isOuOnly = intent.getStringExtra("isOuOnly");
            String maxChooseCount = intent.getStringExtra("maxChooseCount");
            String unableSelectUsers = intent.getStringExtra("unableSelectUsers");
            String selectedUsers = intent.getStringExtra("selectedUsers");
            String isHideCheckBox = intent.getStringExtra("isHideCheckBox");
            String custom = intent.getStringExtra("custom");
            ChoosePersonBuilder choosebuilder = ChoosePersonBuilder.forActivity(this);
            choosebuilder.setGroupEnable(TextUtils.equals("1", groupEnable));
            choosebuilder.setSingleSelect(TextUtils.equals("1", singleSelect));
            choosebuilder.setHideCheckBox(TextUtils.equals("1", isHideCheckBox));
            // isOuOnly is parsed as a number instead, so 1 turns it on and a missing or
            // non-numeric value falls back to 0, off.
            choosebuilder.setOuOnly(NumberUtils.parseIntOrDefault(isOuOnly, 0) == 1);
            choosebuilder.setMaxCount(maxChooseCount);
            // userguids wins when non-empty; for example, an empty userguids with selectedUsers
            // a,b gives a,b.
            choosebuilder.setSelectedUserGuids(TextUtils.isEmpty(userguids) ? selectedUsers : userguids);
            choosebuilder.setSelectedOus(selectedOus);
            choosebuilder.setUnableSelectUsers(unableSelectUsers);
            choosebuilder.setCustomFilter(custom);
            String isMsgOnly = intent.getStringExtra("ismsgonly");
            choosebuilder.setMsgOnly(TextUtils.equals("1", isMsgOnly));
            // Runs after every setter because it derives maxCount, singleSelect and selectedOus
            // from the values set above.
            choosebuilder.normalize();

            builder = choosebuilder;
        } else if (ser instanceof ChoosePersonBuilder) {
            // Used without normalize because navigate normalized it before sending; its transient
            // caller fields are skipped by Java serialization.
            builder = (ChoosePersonBuilder) ser;
        } else {
            builder = new ChoosePersonBuilder(this).normalize();
        }
    }

    /**
     * Replaces the presenter's selection with the three lists and redraws the top fragment; the
     * empty check keeps peek from throwing EmptyStackException before initData has pushed
     * anything.
     */
    public void syncOrderResult(ArrayList<OUBean> choosedOU, ArrayList<UserBean> choosedUser,
            ArrayList<ChatGroupBean> choosedChatGroup) {
        presenter.syncOrderResultData(choosedOU, choosedUser, choosedChatGroup);
        if (!fragmentStack.isEmpty()) {
            fragmentStack.peek().onShow();
        }
    }

    /**
     * Forward navigation, sliding the new fragment in from the right.
     */
    public void pushFragment(ChooseBaseFragment chooseBaseFragment) {
        switchFragment(chooseBaseFragment, false);
    }

    /**
     * Every fragment the presenter holds is hidden first, so only the target is visible even if it
     * was shown before. The target is pushed only when it is not already on the stack, which lets
     * going back re-show the new top without a duplicate. The title is chosen again from ouOnly,
     * read through isShowOu, on each switch.
     */
    public void switchFragment(ChooseBaseFragment chooseBaseFragment, boolean isGoBack) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isGoBack) {
            transaction.setCustomAnimations(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
        } else {
            transaction.setCustomAnimations(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        }

        Collection<ChooseBaseFragment> collection = presenter.getFragments().values();
        for (ChooseBaseFragment c : collection) {
            transaction.hide(c);
        }

        if (!fragmentStack.contains(chooseBaseFragment)) {
            fragmentStack.push(chooseBaseFragment);
        }

        // Runs before commit, so the action bar matches the selection as the fragment appears.
        updateFragmentState(chooseBaseFragment);
        transaction.show(chooseBaseFragment);
        transaction.commit();
        if (builder.isShowOu()) {
            setTitle(getString(R.string.choose_ou_title));
        } else {
            setTitle(getString(R.string.choose_person_title));
        }
    }

    /**
     * Called by the confirm button and by search results; it validates the counts, then hands the
     * selection to the presenter. With fewer than four counts it does nothing. Example: counts
     * whose indices 1 to 3 sum to 0 ask whether to leave empty-handed; index 3 equal to 6 with
     * maxCount 5 only shows a toast; anything else shows loading and calls the presenter.
     */
    @Override
    public void cancel() {
        int[] count = getChoosedCounts();
        if (count.length < 4) {
            return;
        }
        if (count[1] + count[2] + count[3] < 1) {
            // Confirming leaves through the parent's back handling, which skips this class's
            // fragment popping and exit prompt.
            DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_empty_exit),
                    (dialogInterface, i) -> super.onNbBack(), null);
        } else if (count[3] > builder.getMaxCount()) {
            toast(getContext().getString(R.string.choose_person_more_than_max));
        } else {
            showLoading();

            // On failure the loading is hidden and the page stays open for another try; on success
            // it closes after the delay.
            presenter.setBackResultData(this, new ApiCallback() {
                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject datas) {
                    pageControl.hideLoading();
                    hideLoading();
                    toast(errorMsg);
                }

                @Override
                public void onResponse(@Nullable Object datas) {

                    // 延迟400毫秒后关闭页面
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageControl.hideLoading();
                            hideLoading();
                            finish();
                        }
                    }, 400);
                }
            });
        }
    }

    /**
     * Meets the bottom action contract by returning the action bar itself, which is null until
     * initView.
     */
    @Override
    public BottomActionBar getPresenter() {
        return actionBar;
    }

    /**
     * backEnabled is true only when the fragment asks for a forced refresh and singleSelect, read
     * through isShowDimension, is false; for example, a forced refresh with singleSelect true
     * gives false.
     */
    public void updateFragmentState(ChooseBaseFragment chooseBaseFragment) {
        if (chooseBaseFragment.isForceRefresh()) {
            backEnabled = true;
            if (builder.isShowDimension()) {
                backEnabled = false;
            }
        } else {
            backEnabled = false;
        }
        confirm();
    }

    /**
     * Every close, including the delayed one after confirm, slides out to the bottom to mirror how
     * navigate opened the page.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    public ChooseBuilder getBuilder() {
        return builder;
    }

    @NonNull
    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return presenter.getChoosedChatGroup();
    }

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        return presenter.getChoosedOuBean();
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        return presenter.getChoosedUser();
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return presenter.getUnableUserGuids();
    }

    /**
     * Runs only from the analysisBuilder callback, on success and on failure alike, so the page
     * always gets a first fragment. That fragment is pushed here and then passed to pushFragment,
     * whose contains check skips the second push.
     */
    public void initData() {
        ChooseBaseFragment mainFragment;
        // 自定义筛选时进入范围选择页并隐藏分组栏
        if (!TextUtils.isEmpty(builder.getCancelText())) {
            // getCancelText returns customFilter, so a non-empty custom filter starts in Range
            // mode with the group bar hidden.
            mainFragment = presenter.getFragment(ChooseMode.Range);
            binding.searchBar.groupLayout.setVisibility(View.GONE);
        } else if (builder.isShowOu()) {
            // 显示组织架构
            ChooseMode chooseMode = DeviceConfig.getContactMode() == 8 ? ChooseMode.Dimension : ChooseMode.Organization;
            // Contact mode 8 from the device config picks Dimension mode; any other value picks
            // Organization.
            mainFragment = presenter.getFragment(chooseMode);
        } else {
            mainFragment = presenter.getFragment(ChooseMode.Main);
        }
        fragmentStack.push(mainFragment);
        pushFragment(mainFragment);

    }

    /**
     * Must run after initBuilder, because it reads builder flags, and before initData, because it
     * creates the action bar. The search field and the voice button both open the search page
     * under request code 11523, passing 0 or 1 as the last argument.
     */
    public void initView() {
        actionBar = new BottomActionBar(pageControl, findViewById(R.id.bottom_action_bar), this);
        pageControl.getNbBar().hideShadow();
        binding.searchBar.searchIcon.setVisibility(View.GONE);
        ShapeUtil.setRoundBackground(binding.searchBar.searchInput, R.color.main_fragment_grey_background, 15.5f);

        ViewGroup.LayoutParams layoutParams = binding.searchBar.searchInput.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.rightMargin = DensityUtil.dp2px(10.0f);
            binding.searchBar.searchInput.setLayoutParams(linearLayoutParams);
        }

        // 根据配置显示/隐藏语音搜索按钮
        ICommonInfoProvider iProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        // The voice button is shown only when the speech plugin is enabled.
        if (iProvider.pluginEnable("speech")) {
            binding.searchBar.voiceButton.setVisibility(View.VISIBLE);

            binding.searchBar.voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChoosePersonSearchActivity.startSearch(ChoosePersonActivity.this, builder, getChoosedUser(),
                            getUnableUserGuids(), 11523, "1");
                }
            });
        } else {
            binding.searchBar.voiceButton.setVisibility(View.GONE);
        }
        // The input is never edited here: the cursor is hidden and a touch release opens the
        // search page. Returning true on ACTION_UP consumes the release, so the field itself never
        // handles it.
        binding.searchBar.searchInput.setCursorVisible(false);
        binding.searchBar.searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ChoosePersonSearchActivity.startSearch(ChoosePersonActivity.this, builder, getChoosedUser(),
                            getUnableUserGuids(), 11523, "0");
                    return true;
                } else {
                    return false;
                }
            }
        });
        actionBar.setOrderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseOrderDialogFragment chooseOrderDialogFragment = new ChooseOrderDialogFragment();
                chooseOrderDialogFragment.show(getSupportFragmentManager(), "choose_order");
            }
        });
        // The confirm button runs cancel, which validates the counts and hands the selection back.
        actionBar.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        // hideCheckBox, read through isShowChatGroup, hides the order button.
        if (builder.isShowChatGroup()) {
            actionBar.orderView.setVisibility(View.GONE);
        }
        if (builder.isShowOu()) { // 选择组织架构不显示当前分组
            binding.searchBar.groupLayout.setVisibility(View.GONE);
        }
        ViewStyleUtils.clearText(pageControl);
    }

    /**
     * Only RESULT_OK results are used. Under 11522 the three returned lists replace the
     * presenter's selection; under 11523 the users from the search page replace the chosen users.
     * Any exception, such as null data or a failed cast, is caught and shown as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 11522) {
            try {
                ArrayList<OUBean> choosedOU = (ArrayList<OUBean>) data.getSerializableExtra("choosedOu");
                ArrayList<UserBean> choosedUser = (ArrayList<UserBean>) data.getSerializableExtra("choosedUser");
                ArrayList<ChatGroupBean> choosedChatGroup = (ArrayList<ChatGroupBean>) data
                        .getSerializableExtra("choosedCHatGroup");
                presenter.syncOrderResultData(choosedOU, choosedUser, choosedChatGroup);
                fragmentStack.peek().onShow();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(e.getMessage());
            }
        } else if (requestCode == 11523) {
            try {
                // 用搜索页返回的人员替换已选人员
                LinkedHashSet<UserBean> choosedUsers = (LinkedHashSet<UserBean>) data
                        .getSerializableExtra("choosedUser");
                LinkedHashSet<UserBean> choosedMainUsers = getChoosedUser();
                choosedMainUsers.clear();
                choosedMainUsers.addAll(choosedUsers);
                // With hideCheckBox set, read through isShowChatGroup, a search pick confirms at
                // once; otherwise the top fragment redraws.
                if (builder.isShowChatGroup()) {
                    cancel();
                } else {
                    fragmentStack.peek().onShow();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(e.getMessage());
            }
        }
    }

    /**
     * The top fragment gets the first chance; if its onBackPressed returns true the press is
     * consumed, otherwise onNbBack pops the stack or leaves.
     */
    @Override
    public void onBackPressed() {
        boolean result = true;

        if (!fragmentStack.isEmpty()) {
            result = !fragmentStack.peek().onBackPressed();
        }

        if (result) {
            onNbBack();
        }
    }

    /**
     * Order matters: the binding must exist before initView reads it, and initBuilder must run
     * before initView and before the presenter analyses the builder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityChoosePersonBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Looked up by name; when the factory gives null, the else branch below finishes the page.
        presenter = (IChoosePerson.IPresenter) ModuleFactory.factory.create("ChoosePersonPresenter", this, pageControl);

        initBuilder();
        initView();
        if (presenter != null) {
            showLoading();
            presenter.start();
            presenter.analysisBuilder(new ApiCallback() {
                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject datas) {
                    ToastUtil.show(errorMsg);

                    initData();
                }

                @Override
                public void onResponse(@Nullable Object datas) {
                    initData();
                }
            });
        } else {
            finish();
        }

    }

    /**
     * Pending posts are dropped first so the delayed finish cannot run after destruction; the page
     * control and presenter are then destroyed and nulled before the parent's onDestroy.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        super.onDestroy();
    }

    /**
     * With more than one fragment, the top is popped and the new top slides back in from the left,
     * unless the top fragment has search enabled, in which case nothing happens. At the root,
     * leaving asks for confirmation only when something is chosen.
     */
    @Override
    public void onNbBack() {
        if (fragmentStack.size() > 1) {
            if (!fragmentStack.peek().isSearchEnabled()) {
                // 弹出当前Fragment
                fragmentStack.pop();

                // 重新显示当前栈顶的Fragment
                switchFragment(fragmentStack.peek(), true);
            }
        } else if (presenter.hasChoosed()) {
            DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string.choose_person_exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ChoosePersonActivity.super.onNbBack();
                        }
                    }, null);
        } else {
            super.onNbBack();
        }
    }

    /**
     * Shows the presenter's fragment for the mode through forward navigation.
     */
    @Override
    public void setMode(ChooseMode mode) {
        ChooseBaseFragment chooseFragment = presenter.getFragment(mode);
        pushFragment(chooseFragment);
    }

    /**
     * Serializable picker options passed to this activity under the builder extra; callers chain
     * the setters and then call navigate or navigateForResult. The interface getters return fields
     * as the code shows, for example getTitle returns selectedUserGuids and isShowOu returns
     * ouOnly.
     */
    public static class ChoosePersonBuilder implements ChooseBuilder {

        public boolean singleSelect = false;

        /**
         * Boxed, unlike the other flags; normalize unboxes it, so it has to stay non-null.
         */
        public Boolean ouOnly = Boolean.FALSE;

        /**
         * Derives dependent values, and the order matters because the checkbox rule feeds the
         * single-select rule. Example: hideCheckBox true, ouOnly false and maxCount 20 give
         * singleSelect true and maxCount 1. A maxCount of zero or less takes the number in the
         * contact_select_maxcount resource when that text is numeric, and otherwise stays as it
         * is.
         */
        public ChoosePersonBuilder normalize() {
            if (maxCount <= 0) {
                String strMax = AppContext.getApplication().getBaseContext().getString(R.string.contact_select_maxcount);
                if (NumberUtils.isNumber(strMax)) {
                    // 500 is only the parse fallback, since isNumber has already been checked.
                    maxCount = NumberUtils.parseIntOrDefault(strMax, 500);
                }
            }
            //全局单选
            if (hideCheckBox) {
                singleSelect = true;
            }
            //单选且非组织型时最多只能选一个
            if (singleSelect && !ouOnly) {
                maxCount = 1;
            }

            // A custom filter turns off OU selection and contact search.
            if (!TextUtils.isEmpty(customFilter)) {
                ouSelectable = false;
                contactSearchEnabled = false;
            }
            //非组织型且无自定义筛选时，清空selectedOus
            if (!ouOnly && TextUtils.isEmpty(customFilter)) {
                selectedOus = "";
            }
            return this;
        }

        /**
         * Transient, so Java serialization of the builder into the intent skips the caller
         * references and only the options reach the activity.
         */
        @Nullable
        public transient Fragment fragment;

        @Nullable
        public transient Activity activity;

        @Nullable
        public transient androidx.fragment.app.Fragment supportFragment;

        public boolean groupEnable = false;

        public boolean ouSelectable = false;

        /**
         * -1 means unset; normalize replaces any value of zero or less.
         */
        public int maxCount = -1;

        public String selectedUserGuids = "";

        public String selectedOus = "";

        public String unableSelectUsers = "";

        public String customFilter = "";

        public boolean hideCheckBox = false;

        // 默认启用
        public boolean contactSearchEnabled = true;

        public boolean msgOnly = false;

        /**
         * Request code that navigate passes to the router; it stays 0 unless navigateForResult
         * sets it.
         */
        public int resultId = 0;


        public ChoosePersonBuilder(@Nullable Fragment fragment) {
            if (fragment != null) {
                this.fragment = fragment;
            }
        }

        public ChoosePersonBuilder(Activity activity) {
            if (activity != null) {
                this.activity = activity;
            }
        }

        public ChoosePersonBuilder(androidx.fragment.app.Fragment fragment) {
            if (fragment != null) {
                this.supportFragment = fragment;
            }
        }

        /**
         * Backed by groupEnable.
         */
        @Override
        public boolean isMultiSelect() {
            return groupEnable;
        }

        /**
         * Backed by contactSearchEnabled.
         */
        @Override
        public boolean isSingleSelect() {
            return contactSearchEnabled;
        }

        @Override
        public boolean isShowOu() {
            return ouOnly;
        }

        @Override
        public String getTitle() {
            return selectedUserGuids;
        }

        @Override
        public String getConfirmText() {
            return unableSelectUsers;
        }

        @Override
        public String getCancelText() {
            return customFilter;
        }

        @Override
        public String getSearchHint() {
            return selectedOus;
        }

        /**
         * Backed by hideCheckBox, which the activity uses to hide the order button and to confirm
         * right after a search pick.
         */
        @Override
        public boolean isShowChatGroup() {
            return hideCheckBox;
        }

        @Override
        public boolean isShowPublicGroup() {
            return ouSelectable;
        }

        @Override
        public boolean isShowUser() {
            return msgOnly;
        }

        @Override
        public int getMaxCount() {
            return maxCount;
        }

        /**
         * Backed by singleSelect, which updateFragmentState uses.
         */
        @Override
        public boolean isShowDimension() {
            return singleSelect;
        }

        /**
         * Normalizes, then opens this activity for a result from the first non-null caller,
         * checked as activity, support fragment, then platform fragment; when all three are null
         * nothing happens. Each branch sets the slide-up transition on the hosting activity.
         */
        public void navigate() {
            normalize();
            if (activity != null) {
                PageRouter.getsInstance().build("/activity/chooseperson")
                        .withSerializable("builder", this).navigation(activity, resultId);
                activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (supportFragment != null) {
                PageRouter.getsInstance().build("/activity/chooseperson")
                        .withSerializable("builder", this).navigation(supportFragment, resultId);
                supportFragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom,
                        R.anim.frm_slide_out_to_bottom);
            } else if (fragment != null) {
                // The router opens pages for a result from activities and support fragments; for
                // a platform fragment the result goes to its activity.
                PageRouter.getsInstance().build("/activity/chooseperson")
                        .withSerializable("builder", this).navigation(fragment.getActivity(), resultId);
                fragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom,
                        R.anim.frm_slide_out_to_bottom);
            }
        }

        /**
         * Sets the request code before navigate passes it to the router.
         */
        public void navigateForResult(int requestCode) {
            this.resultId = requestCode;
            navigate();
        }

        public static ChoosePersonBuilder forActivity(Activity activity) {
            return new ChoosePersonBuilder(activity);
        }

        public static ChoosePersonBuilder forFragment(Fragment fragment) {
            return new ChoosePersonBuilder(fragment);
        }

        public static ChoosePersonBuilder forSupportFragment(androidx.fragment.app.Fragment fragment) {
            return new ChoosePersonBuilder(fragment);
        }

        public ChoosePersonBuilder setHideCheckBox(boolean hideCheckBox) {
            this.hideCheckBox = hideCheckBox;
            return this;
        }

        public ChoosePersonBuilder setContactSearchEnabled(boolean contactSearchEnabled) {
            this.contactSearchEnabled = contactSearchEnabled;
            return this;
        }

        public ChoosePersonBuilder setGroupEnable(boolean groupEnable) {
            this.groupEnable = groupEnable;
            return this;
        }

        /**
         * Null or non-numeric text leaves maxCount unchanged; for example, abc keeps -1, which
         * normalize later replaces.
         */
        public ChoosePersonBuilder setMaxCount(String maxCount) {
            if (maxCount != null) {
                if (NumberUtils.isNumber(maxCount)) {
                    this.maxCount = NumberUtils.parseInt(maxCount);
                }
            }
            return this;
        }

        public ChoosePersonBuilder setMsgOnly(boolean msgOnly) {
            this.msgOnly = msgOnly;
            return this;
        }

        public ChoosePersonBuilder setOuOnly(boolean ouOnly) {
            this.ouOnly = ouOnly;
            return this;
        }

        /**
         * Empty values are ignored here and in the other string setters, so a setter cannot clear
         * an earlier non-empty value.
         */
        public ChoosePersonBuilder setCustomFilter(String customFilter) {
            if (!TextUtils.isEmpty(customFilter)) {
                this.customFilter = customFilter;
            }
            return this;
        }

        public ChoosePersonBuilder setSelectedOus(String selectedOus) {
            if (!TextUtils.isEmpty(selectedOus)) {
                this.selectedOus = selectedOus;
            }
            return this;
        }

        public ChoosePersonBuilder setSelectedUserGuids(String selectedUserGuids) {
            if (!TextUtils.isEmpty(selectedUserGuids)) {
                this.selectedUserGuids = selectedUserGuids;
            }
            return this;
        }

        public ChoosePersonBuilder setSingleSelect(boolean singleSelect) {
            this.singleSelect = singleSelect;
            return this;
        }

        public ChoosePersonBuilder setUnableSelectUsers(String unableSelectUsers) {
            if (!TextUtils.isEmpty(unableSelectUsers)) {
                this.unableSelectUsers = unableSelectUsers;
            }
            return this;
        }
    }

}
