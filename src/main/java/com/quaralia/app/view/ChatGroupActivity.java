/*
 * Shows the user's groups in two pager tabs, "my" and "joined", with a search bar and, when IM
 * sessions are enabled, a create-group button. onCreate registers with EventBus, builds the views
 * and tabs, and only then creates the presenter through the module factory. Group changes arrive
 * as AppEvents and are passed to presenter methods. The presenter answers through showContacts and
 * stopRefreshing, which post 8888 and 8889 events that each ChatGroupListFragment handles. The
 * activity therefore relays between one shared presenter and both list fragments.
 */
package com.quaralia.app.view;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import app.home.contract.ContactListView;
import framework.core.app.databinding.ChatGroupBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.ImManager;
import app.ui.style.ViewUtils2;
import app.image.util.ViewStyleUtils;
import app.event.AppEvent;
import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;
import framework.core.image.loader.ImageLoaders;
import app.router2.Router;
import framework.core.ui.layout.LayoutUtils;
import framework.core.ui.page.control.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;


/**
 * 声明文件：我的群组
 */
@Route(path = "/activity/chatgroup")
public class ChatGroupActivity extends FrmBaseActivity implements ContactListView {

    public ChatGroupBinding binding;
    public IChatGroup.IPresenter presenter;
    /**
     * Holds one list fragment per title; index i of this list matches titles[i] and the fragment's
     * groupPosition.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public ViewBinder searchBar;
    public String[] titles;
    public ChatGroupPagerAdapter pagerAdapter;

    /**
     * Uses the first right-hand slot of the nav bar. When sessions are disabled, the slot is left
     * untouched.
     */
    public void initRightButton() {
        if (ImManager.getInstance().isSessionEnabled()) {
            NbImageView addItem = pageControl.getNbBar().getViewHolder().nbRight[0];
            ImageLoaders.Companion.getInstance().load(this, R.mipmap.contacts_nav_btn_newgroup, addItem);
            addItem.clearColorFilter();
            addItem.setOnClickListener((view) -> {
                // Opens the create-group page with this activity as the router target.
                PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation();
            });
            addItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list fragments reach the shared presenter through this getter. It returns null until
     * initPresenter has run.
     */
    public IChatGroup.IPresenter getPresenter() {
        return presenter;
    }

    public void setupTabs() {
        // The order fixes the positions: index 0 is "my groups" and index 1 is "joined".
        // ChatGroupListFragment picks its empty-state message from that position.
        titles = new String[]{getString(R.string.org_group_my), getString(R.string.org_group_joined)};
        // One builder is reused for both tabs; only the text changes between the two build calls.
        QMUITabBuilder builder = binding.tabSegment.tabBuilder()
            .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey))
            .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line))
            .setDynamicChangeIconColor(false).setIconPosition(QMUITab.ICON_POSITION_BOTTOM)
            .setColor(ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text), ContextCompat.getColor(getContext(), R.color.login_black_2E3033));
        QMUITab tab = builder.setText(titles[0]).build(getContext());
        QMUITab tab2 = builder.setText(titles[1]).build(getContext());
        // 20 dp of horizontal padding, converted to pixels for the tab segment.
        int p = DensityUtils.dp2px(20.0F);
        binding.tabSegment.addTab(tab);
        binding.tabSegment.setPadding(p, 0, p, 0);
        binding.tabSegment.addTab(tab2);
        // Fragment i is created with groupPosition i, so the tab order and the list order stay
        // aligned.
        for (int i = 0; i < titles.length; i++)
            fragments.add(ChatGroupListFragment.newInstance(i));
        // With two titles the limit is 1. Neither page's view is destroyed while the other is
        // shown, so both fragments keep their event subscriptions, which are dropped in
        // onDestroyView.
        binding.viewPager.setOffscreenPageLimit(titles.length - 1);
        // The adapter is created by name through the module factory and cast. It receives the same
        // fragments list built above.
        pagerAdapter = (ChatGroupPagerAdapter) ModuleFactory.adapterFactory.create("ChatGroupPagerAdapter", getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0);
        // No indicator: the tabs' own bottom icons (grey line, selected line) mark the selection,
        // and the builder above gives the tabs' text colours.
        binding.tabSegment.setIndicator(null);
        binding.tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        // Selecting or reselecting a tab re-selects that same index; unselect and double tap do
        // nothing.
        binding.tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                binding.tabSegment.selectTab(index);
            }

            @Override
            public void onTabReselected(int i) {
                binding.tabSegment.selectTab(i);
            }

            @Override
            public void onTabUnselected(int i) {

            }

            @Override
            public void onDoubleTap(int i) {

            }
        });
        // false keeps the two tabs built above instead of building tabs from the adapter's titles.
        binding.tabSegment.setupWithViewPager(binding.viewPager, false);
    }

    public final void initPresenter() {
        // The presenter is created by name with this page's control and this activity as its view.
        presenter = (IChatGroup.IPresenter) ModuleFactory.presenterFactory.create("ChatGroupPresenter", pageControl, this);
    }

    public void initView() {
        ViewStyleUtils.clearText(pageControl);
        pageControl.getNbBar().hideBottomLine();
        initRightButton();
        // The search bar is bound through the page control and given 20-unit margins on both
        // sides.
        searchBar = new ViewBinder(pageControl);
        LinearLayout llSearch = searchBar.rootView.findViewById(R.id.llSearch);
        LayoutUtils.setMargin(llSearch, 20, Gravity.START);
        LayoutUtils.setMargin(llSearch, 20, Gravity.END);
        ViewUtils2.resetView(searchBar);
        ViewUtils2.applyBackground(searchBar, ContextCompat.getColor(AppContext.getContext(), R.color.main_fragment_grey_background), -1);
        searchBar.etSearch.setHint(getString(R.string.search_group_hint));
        // A search tap sends "goSearch" with type "1" to the IM plugin's provider, with no
        // callback.
        searchBar.setOnSearchClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("method", "goSearch");
            map.put("type", "1");
            Router.getInstance().navigateWithData(getContext(), ImManager.getInstance().getImPlugin(), "provider", "openNewPage", map, null);
        });
        // Runs last, after the nav bar and search bar are set up.
        setupTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = ChatGroupBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(R.string.contact_my_group);
        initView();
        // Runs after initView, so the presenter exists only once the tabs and fragments have been
        // set up.
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent appEvent) {
        // For the two delete codes, "id" must be present because toString is called on it. "type"
        // is optional and defaults to "".
        if (8194 == appEvent.code || 8195 == appEvent.code) {
            String groupId = appEvent.extras.get("id").toString();
            String type = appEvent.extras.containsKey("type") ? appEvent.extras.get("type").toString() : "";
            presenter.onDelete(groupId, type);
        } else if (8197 == appEvent.code || 8198 == appEvent.code) {
            // The "info" extra is forwarded only when it is a Map; any other value is ignored.
            if (appEvent.extras.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map) appEvent.extras.get("info"));
            }
        } else if (8196 == appEvent.code) {
            if (appEvent.extras.get("info") instanceof Map) {
                presenter.onUpdate((Map) appEvent.extras.get("info"));
            }
        } else if (8448 == appEvent.code) {
            // Under code 8448, only the getAllGroupsDone action reaches the presenter; other
            // actions and a missing action do nothing.
            String action = "";
            if (appEvent.extras.get("action") != null) {
                action = appEvent.extras.get("action").toString();
            }
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == appEvent.code) {
            // Codes 3002 and 8449 both ask the presenter to reload.
            presenter.updateData();
        } else if (8449 == appEvent.code) {
            presenter.updateData();
        }
    }

    @Override
    public void showContacts(@NonNull List<Map<String, String>> list, List<List<Map<String, String>>> memberList) {
        // Both arguments are ignored. An 8888 event with empty extras is posted, and each list
        // fragment reads its own list from presenter.getMemberList.
        HashMap<String, Object> map = new HashMap<>();
        AppEvent appEvent = new AppEvent(8888, map);
        EventBus.getDefault().post(appEvent);
    }

    @Override
    public void stopRefreshing() {
        HashMap<String, Object> map = new HashMap<>();
        // The 8889 event tells each list fragment to end its pull-to-refresh.
        AppEvent appEvent = new AppEvent(8889, map);
        EventBus.getDefault().post(appEvent);
    }
}
