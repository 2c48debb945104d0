/*
 * Drives the message tab: a grid of top and quick-start entries, a message list filtered by type,
 * pull-to-refresh, a status block for IM login and PC login, and a drop-down tag panel for
 * choosing the message type. onActivityCreated inflates the binding, creates the presenter, builds
 * the views and only then starts the presenter, which sends data back through the HomeView
 * callbacks. App events arrive through EventBus on the main thread and are either handled here by
 * code or passed to the presenter. The message adapter's filter mode is the shared state that the
 * tag list highlight and the title tag text both follow, and selectMessageType keeps them in step.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.BaseMainMessageAdapter;
import com.quaralia.app.adapter.MainMessageAdapter;
import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainMessage$IPresenter;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import framework.core.app.databinding.MainMessageBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.HomeView;
import app.home.contract.TabsView;
import app.ui.style.ImManager;
import app.net.api.ApiCallback;
import app.event.AppEvent;
import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;
import app.router2.Router;
import frame.lib.ui.page.control.ListLayoutHelper;
import app.base.page.PageControl;
import framework.core.ui.helper.RoundButtonHelper;
import lib.shared.ui.widget.listener.ItemClickListener;
import framework.lib.widget.recycler.listener.OnItemLongClickListener2;
import frame.lib.ui.widget.recycler.ScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this route path so the page router can create the fragment by path.
 */
@Route(path = "/fragment/mainmessage")
public class MainMessageFragment extends BaseMainFragment implements HomeView {

    public IMainMessage$IPresenter presenter;
    public MainMessageAdapter messageAdapter;
    public MainMessageTopAdapter topAdapter;
    public Animation loadingAnimation;
    public RecyclerView.Adapter<TagViewHolder> tagAdapter;
    public TextView tagView;
    public MainMessageBinding binding;
    /**
     * These three keys read the same fields from AppEvent extras in onReceiveMsg and from the
     * user-info JSON in showUserInfo.
     */
    public String state = "state";
    public String deviceString = "devicestring";
    public String mutmobilenoti = "mutmobilenoti";
    /**
     * Cleared by the first refresh, so the first onResume skips presenter.updateIMMsg and later
     * resumes call it.
     */
    public boolean firstLoad = true;

    /**
     * Calls toggleTagPanel first, so any tap on a tag closes the open panel, even when the chosen
     * type equals the current one and the method returns early. Example: the filter is 0 and the
     * pair (2, "X") is picked, so the title tag shows "X" and becomes visible, the tag list
     * rebinds to move the highlight, and the message list rebinds with filter 2.
     */
    public void selectMessageType(final Pair<Integer, String> p) {
        toggleTagPanel();
        if (messageAdapter.getFilterMode() == p.first) {
            return;
        }

        tagView.setText(p.second);
        // Type 0 hides the title tag, while every other type shows its label beside the title.
        if (p.first == 0) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
        }
        tagAdapter.notifyDataSetChanged();

        messageAdapter.setFilterMode(p.first);
        messageAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the tag adapter once and reuses it, but every call toggles the panel, so each tap on
     * the title, arrow or tag view opens or closes it.
     */
    public void initTagAdapter() {
        if (tagAdapter == null) {
            tagAdapter = new RecyclerView.Adapter<TagViewHolder>() {

                @NonNull
                @Override
                public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    Context context = parent.getContext();
                    View v = LayoutInflater.from(context).inflate(R.layout.wpl_message_tag, parent, false);
                    // Tag height is 24 dp; the same value serves as the corner radius below.
                    int h = DensityUtils.dp2px(24);

                    // Each tag is a fixed 73 x 24 dp button centred in a full-width cell, with
                    // 15.5 dp of top padding that spaces the rows of the grid.
                    FrameLayout.LayoutParams wrapper = new FrameLayout.LayoutParams(DensityUtils.dp2px(73), h);
                    wrapper.gravity = Gravity.CENTER;
                    FrameLayout container = new FrmFrameLayout(context);
                    container.setPadding(0, DensityUtils.dp2px(15.5f), 0, 0);
                    container.addView(v, wrapper);
                    container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TagViewHolder tv = new TagViewHolder(container);
                    GradientDrawable drawable = RoundButtonHelper.getGradientDrawable(tv.tagButton);
                    if (drawable != null) {
                        // A radius equal to the full height is at least half the height, so the
                        // button draws as a pill.
                        drawable.setCornerRadius(h);
                    }
                    return tv;
                }

                @Override
                public void onBindViewHolder(@NonNull TagViewHolder holder, final int position) {
                    // The type list is read from the presenter on each bind, so tag labels and
                    // count follow whatever the presenter returns at that moment.
                    List<Pair<Integer, String>> list = presenter.getMessageTypes();
                    holder.tagButton.setText(list.get(position).second);
                    // Only the tag whose type equals the adapter's current filter mode gets the
                    // blue colours; all others are grey.
                    if (list.get(position).first == messageAdapter.getFilterMode()) {
                        holder.tagButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_type_text));
                        RoundButtonHelper.setBackgroundColor(holder.tagButton, ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_type_blue_bg));
                    } else {
                        holder.tagButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_type_grey_text));
                        RoundButtonHelper.setBackgroundColor(holder.tagButton, ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_type_grey_bg));
                    }
                    holder.tagButton.setTextSize(14.0f);
                    // The click handler captures the bind-time position and reads the pair from
                    // the list captured at that bind.
                    holder.tagButton.setOnClickListener(view -> {
                        Pair<Integer, String> p = list.get(position);
                        selectMessageType(p);
                    });
                }

                @Override
                public int getItemCount() {
                    return presenter.getMessageTypes().size();
                }
            };
            binding.tagPanel.tagList.setAdapter(tagAdapter);
        }
        toggleTagPanel();
    }

    /**
     * Holds the round button found inside the frame wrapper that onCreateViewHolder builds.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public QMUIRoundButton tagButton;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagButton = itemView.findViewById(R.id.qbtn_tag);
        }
    }

    /**
     * Both adapters are created in initView, so calls that arrive before that are dropped.
     */
    @Override
    public void showMessages(@NonNull List<Map<String, Object>> topMessages) {
        if (topAdapter != null) {
            // Visibility is set from the incoming list size before the items are replaced.
            updateTopVisibility(topMessages.size());
            topAdapter.setItems(topMessages,false);
            topAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard prevents a second registration when the callback runs again for the same
        // instance; onDestroyView removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The binding must exist before setLayout and initView, and the presenter before initView,
        // because addTagView and the refresh listener call into it. presenter.start runs last so
        // its callbacks find the adapters already built.
        binding = MainMessageBinding.inflate(LayoutInflater.from(getContext()));
        View view = binding.getRoot();
        setLayout(view);
        presenter = createPresenter();
        initView();
        presenter.start();
    }

    @Override
    public void showQuickStart(@NonNull Map<String, Object> appHaveMsg, boolean haveNoMsg) {
        if (topAdapter != null) {
            topAdapter.updateItem(appHaveMsg,haveNoMsg);
            // The count is taken after updateItem so the grid visibility reflects the updated
            // list.
            int count = topAdapter.getItems().size();
            updateTopVisibility(count);
        }
    }

    @Override
    public void showAppList(@NonNull List<Map<String, Object>> msg) {
        if (messageAdapter != null) {
            // With an empty list the container's top margin is set to the header height so the
            // empty status page appears below the header; the unread count is reported in both
            // branches.
            if (msg.isEmpty()) {
                ViewGroup.LayoutParams layoutParam = binding.messageContainer.getLayoutParams();
                if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParam).topMargin = binding.statusBlock.headerView.getHeight();
                }
                pageControl.getStatusPage().showStatus(R.mipmap.img_msg_none_bg, getString(R.string.msg_empty));
            } else {
                pageControl.getStatusPage().hideStatus();
                messageAdapter.setItems(msg);
                messageAdapter.notifyDataSetChanged();
            }
            notifyTipsChanged(presenter.getTips());
        }
    }

    @Override
    public void updateMessage(@NonNull Map<String, Object> message) {
        if (messageAdapter != null) {
            messageAdapter.updateMessage(message);
            notifyTipsChanged(presenter.getTips());
        }
    }

    @Override
    public void refreshMessage(@NonNull Map<String, Object> message) {
        if (messageAdapter != null) {
            messageAdapter.refreshMessage(message);
            notifyTipsChanged(presenter.getTips());
        }
    }

    @Override
    public void initView() {
        // Order matters: initRecyclerViews creates messageAdapter, which addTagView reads for the
        // current filter mode, and loadingAnimation must be loaded before showPendingState or
        // showReloginLoading run.
        super.initView();
        initNbBar();
        setTitle(getString(R.string.tab_message));
        ListLayoutHelper listLayoutHelper = new ListLayoutHelper(pageControl, binding.messageContainer, binding.listArea.listHeader);
        pageControl.setStatusPage(listLayoutHelper);
        binding.tagPanel.tagPanelContainer.setOnClickListener(view -> toggleTagPanel());
        initRecyclerViews();

        addTagView();

        binding.refreshLayout.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(), R.color.main_fragment_grey_background));
        // Pull-to-refresh asks for tips and a forced head-photo update; showLoadingState later
        // stops the spinner.
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.updateTipMsg();
            presenter.updateHeadPhoto(true);
        });
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.frm_loading_animation);
        initExtraViews();
        bindStatusClicks();
    }

    /**
     * Public factory method, called once from onActivityCreated after the page control is set up.
     */
    public IMainMessage$IPresenter createPresenter() {
        return new MainMessagePresenter(pageControl, this);
    }

    @Override
    public void hideRefresh() {
        // Shows the error state in the IM status row.
        showLoginError();
    }

    @Override
    public void refreshHome() {
        // Hides the IM rows, then asks the presenter for the PC login status, which comes back
        // through showUserInfo.
        resetIMStatus();
        presenter.getPCStatus();
    }

    @Override
    public void showLoadingState() {
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
        }
    }

    @Override
    public void setTitle(String content) {
        // The title goes into the navigation bar's title view rather than into the page layout.
        applyTitle(pageControl.getNbBar().getViewHolder().titleView, content);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated so no events reach the fragment after
        // its views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent event) {
        // The base class handles the event first; every code not matched below goes to the
        // presenter.
        super.onReceiveMsg(event);
        if (36867 == event.code) {
            // Code 36867 closes the open tag panel at once, without animation, only when the
            // extras name the route "/fragment/mainmodule".
            if (event.extras != null && TextUtils.equals(String.valueOf(event.extras.get("android")), "/fragment/mainmodule")) {
                if (binding.tagPanel.tagPanelContainer != null && binding.tagPanel.tagPanelContainer.getVisibility() == View.VISIBLE) {
                    animateTagPanel(false);
                }
            }
        } else if (16642 == event.code) {
            View view = getView();
            if (view != null) {
                // Code 16642 posts the quick-start update to the view's queue so it runs after the
                // current frame; it is skipped while the fragment has no view.
                view.post(() -> {
                    presenter.updateAppQuickStart();
                });
            }
        } else if (3001 == event.code) {
            // String.valueOf makes a missing state key read as "null", which hides the PC rows.
            // When state is "1", the device and notify keys must be present, since toString is
            // called on them directly. Example: state "1", device "mac", notify "0" gives "Mac"
            // followed by the PC text and a comma with the notify text.
            if (event.extras != null && TextUtils.equals(String.valueOf(event.extras.get(state)), "1")) {
                showPcOnline(event.extras.get(deviceString).toString(), getString(R.string.ccim_login_pc), "0".equals(event.extras.get(mutmobilenoti).toString()) ? "," + getString(R.string.ccim_mobile_notify) : "");
            } else {
                hidePcLoginStatus();
            }
        } else if (3002 == event.code) {
            resetIMStatus();
            presenter.getPCStatus();
        } else if (3003 == event.code) {
            showLoginError();
        } else if (24577 == event.code) {
            presenter.onImAuthChange();
        } else {
            presenter.dealReceivedMessage(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, including the first.
        refresh();
    }

    public void refresh() {
        presenter.updateTipMsg();
        if (!firstLoad) {
            presenter.updateIMMsg();
        }
        firstLoad = false;
        presenter.updateHeadPhoto(false);
    }

    public void showPcOnline(String deviceInfo, String pcText, String mobileMsg) {
        // Only the lowercase keys "mac", "web" and "pc" are mapped to display labels; any other
        // value is shown as it arrives.
        if ("mac".equals(deviceInfo)) {
            deviceInfo = "Mac";
        }
        if ("web".equals(deviceInfo)) {
            deviceInfo = "Web";
        }
        if ("pc".equals(deviceInfo)) {
            deviceInfo = "电脑端";
        }
        // Parts are joined with single spaces, so a non-empty mobileMsg, which starts with a
        // comma, reads as "Mac <pcText> ,<notify>".
        String content = deviceInfo + " " + pcText + " " + mobileMsg;
        binding.statusBlock.pcOnlineText.setText(content);
        // The logout row and the online row are always shown or hidden as a pair.
        binding.statusBlock.pcLogoutRow.setVisibility(View.VISIBLE);
        binding.statusBlock.pcOnlineRow.setVisibility(View.VISIBLE);
    }

    public void hidePcLoginStatus() {
        binding.statusBlock.pcLogoutRow.setVisibility(View.GONE);
        binding.statusBlock.pcOnlineRow.setVisibility(View.GONE);

    }

    /**
     * Hides the IM row and the whole status container, then asks the presenter for a new IM state,
     * which may show them again.
     */
    public void resetIMStatus() {
        binding.statusBlock.imStatusRow.setVisibility(View.GONE);
        binding.statusBlock.statusContainer.setVisibility(View.GONE);
        presenter.updateIMMsg();
    }

    @Override
    public void showNoData() {
        // Only rebinds both lists with the data they already hold.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPendingState() {
        // The pending state spins the loading icon tinted grey; showLoginError later clears both
        // the animation and the tint, so the error icon keeps its own colours.
        binding.statusBlock.statusIcon.startAnimation(loadingAnimation);
        binding.statusBlock.statusIcon.setImageResource(R.mipmap.img_loading_footer);
        binding.statusBlock.statusIcon.setColorFilter(Color.GRAY);
        binding.statusBlock.statusText.setText(R.string.ccim_login);
        binding.statusBlock.imStatusRow.setVisibility(View.VISIBLE);
        binding.statusBlock.statusContainer.setVisibility(View.VISIBLE);
    }

    public void showLoginError() {
        binding.statusBlock.statusIcon.clearAnimation();
        binding.statusBlock.statusIcon.setImageResource(R.mipmap.img_im_status_error);
        binding.statusBlock.statusIcon.clearColorFilter();
        binding.statusBlock.statusText.setText(R.string.ccim_login_error);
        binding.statusBlock.imStatusRow.setVisibility(View.VISIBLE);
        binding.statusBlock.statusContainer.setVisibility(View.VISIBLE);
    }

    public void showReloginLoading() {
        binding.statusBlock.statusIcon.startAnimation(loadingAnimation);
        binding.statusBlock.statusIcon.setImageResource(R.mipmap.img_loading_footer);
        binding.statusBlock.statusIcon.setColorFilter(Color.GRAY);
        binding.statusBlock.statusText.setText(R.string.ccim_relogin);
        binding.statusBlock.imStatusRow.setVisibility(View.VISIBLE);
        binding.statusBlock.statusContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void showQuickList(@Nullable List<QuickBean> list) {
        // A null list leaves the current quick-start data in place.
        if (list == null) {
            return;
        }
        setQuickStartData(list);
    }

    @Override
    public void showUserInfo(JsonObject js) {
        String pcHtml = getString(R.string.ccim_login_pc);
        // All three keys must be present in the JSON, because get(...).getAsString is called on
        // each without a check.
        String isOnline = js.get(state).getAsString();
        String deviceInfo = js.get(deviceString).getAsString();
        String mobileMsg = js.get(mutmobilenoti).getAsString();
        String mobileHtml;
        // A notify value of "0" appends a comma and the notify text, as in the 3001 event handler.
        if (TextUtils.equals(mobileMsg, "0")) {
            mobileHtml = "," + getString(R.string.ccim_mobile_notify);
        } else {
            mobileHtml = "";
        }
        if (TextUtils.equals(isOnline, "1")) {
            showPcOnline(deviceInfo, pcHtml, mobileHtml);
        } else {
            hidePcLoginStatus();
        }
    }

    public void bindStatusClicks() {
        // Tapping the IM row starts a relogin; tapping the PC row starts the PC logout.
        binding.statusBlock.imStatusRow.setOnClickListener(view -> reloginIM());
        binding.statusBlock.pcLogoutRow.setOnClickListener(view -> logoutPC());
    }


    public void reloginIM() {
        // The loading state is shown before the login call so feedback is immediate.
        showReloginLoading();
        presenter.loginIM();
    }

    public void logoutPC() {
        // Logout is requested only while the IM manager reports notifications enabled, through the
        // IM plugin's provider page with method "goLogoutPC".
        if (ImManager.getInstance().isNotifyEnabled()) {
            Map<String, String> data = new HashMap<>(1);
            data.put("method", "goLogoutPC");

            Router.getInstance().navigateWithData(getContext(), ImManager.getInstance().getImPlugin(),
                    "provider", "openNewPage", data, new ApiCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {

                        }

                        @Override
                        public void onFailure(int statusCode, @Nullable String url, @Nullable JsonObject error) {

                        }
                    });
        }
    }

    public void addTagView() {
        PageControl.NbViewHolder nbHolder = getNbViewHolder();
        // The label comes from the adapter's current filter mode, so messageAdapter must already
        // exist.
        Pair<Integer, String> p = presenter.getTypePair(messageAdapter.getFilterMode());
        tagView = new TextView(getContext());
        tagView.setId(R.id.qbtn_tag);
        tagView.setText(p.second);
        tagView.setTextSize(12);
        tagView.setVisibility(View.GONE);
        tagView.setGravity(Gravity.CENTER);
        tagView.setBackgroundResource(R.mipmap.contacts_bg_group_type);
        tagView.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.message_tag_blue_text));

        View contentView = nbHolder.contentView;
        // The content view is cast to RelativeLayout without a check, so the navigation bar must
        // use one; when its first child is also a RelativeLayout, the tag goes into that child so
        // it can sit beside the title.
        if (contentView instanceof ViewParent) {
            ViewParent viewParent = (ViewParent) contentView;
            RelativeLayout container = (RelativeLayout) viewParent;
            if (container.getChildCount() >= 1) {
                View titleGroup = container.getChildAt(0);
                if (titleGroup instanceof RelativeLayout) {
                    container = (RelativeLayout) titleGroup;
                }
            }
            int titleViewId = nbHolder.titleView.getId();
            // With ma at 10 dp the tag is 40 x 20 dp, placed right of the title, centred
            // vertically, 10 dp from it.
            int ma = DensityUtils.dip2px(container.getContext(), 10);
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(4 * ma, 2 * ma);
            llp.addRule(RelativeLayout.RIGHT_OF, titleViewId);
            llp.addRule(RelativeLayout.CENTER_VERTICAL);
            llp.leftMargin = ma;

            container.addView(tagView, llp);
        }
        setTitleAnchorId(tagView.getId());
        // The tag, the arrow and the title all open or close the tag panel.
        tagView.setOnClickListener(view -> initTagAdapter());
        nbHolder.arrowView.setOnClickListener(view -> initTagAdapter());
        nbHolder.titleView.setOnClickListener(view -> initTagAdapter());
    }

    public void notifyTipsChanged(int tips) {
        // The unread count reaches the host only when the presenter exists and the activity
        // implements TabsView.
        if (presenter != null) {
            if (getActivity() instanceof TabsView) {
                TabsView tab = (TabsView) getActivity();
                tab.showFragment(this, tips);
            }
        }
    }


    public void initRecyclerViews() {
        // Clicks look up the item through the adapter's getItem and pass it to the presenter only
        // when found.
        ItemClickListener clickListener = (adapter, v, position) -> {
            Map<String, Object> item = null;
            if (adapter instanceof BaseMainMessageAdapter) {
                item = (Map<String, Object>) ((BaseMainMessageAdapter) adapter).getItem(position);
            }
            if (item != null) {
                presenter.onClickMessageItem(item);
            }
        };
        OnItemLongClickListener2 longClickListener = (adapter, v, position) -> {
            Map<String, Object> item = null;
            if (adapter instanceof BaseMainMessageAdapter) {
                item = ((MainMessageAdapter) adapter).getItem(position);
            }
            if (item != null) {
                presenter.onLongClickMessageItem(item);
            }
        };

        // Both adapters are created by name through ModuleFactory and receive the same initial
        // empty list instance.
        List<Map<String, Object>> items = new ArrayList<>();
        Object obj = ModuleFactory.INSTANCE.create("MainMessageTopAdapter", items);
        topAdapter = (MainMessageTopAdapter) obj;
        // A five-column grid with a collapsed count of 5 shows one row when collapsed.
        topAdapter.setCollapsedCount(5);
        topAdapter.setItemClickListener(clickListener);
        binding.listArea.topList.setAdapter(topAdapter);
        binding.listArea.topList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        binding.listArea.topList.setHasFixedSize(true);
        // Nested scrolling is off so the outer refresh layout handles scrolling for both lists.
        binding.listArea.topList.setNestedScrollingEnabled(false);

        obj = ModuleFactory.INSTANCE.create("MainMessageAdapter", items);
        messageAdapter = (MainMessageAdapter) obj;
        messageAdapter.setItemClickListener(clickListener);
        messageAdapter.setItemLongClickListener(longClickListener);

        binding.listArea.messageList.setAdapter(messageAdapter);
        binding.listArea.messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.listArea.messageList.setHasFixedSize(true);
        binding.listArea.messageList.setNestedScrollingEnabled(false);
        // Each RecyclerView gets its own animator instance; zero durations and no change
        // animations keep updates from flashing or sliding.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setAddDuration(0);
        itemAnimator.setRemoveDuration(0);
        itemAnimator.setMoveDuration(0);
        binding.listArea.topList.setItemAnimator(itemAnimator);
        binding.listArea.topList.addOnScrollListener(new ScrollListener());

        itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setAddDuration(0);
        itemAnimator.setRemoveDuration(0);
        itemAnimator.setMoveDuration(0);
        binding.listArea.messageList.setItemAnimator(itemAnimator);
        binding.listArea.messageList.addOnScrollListener(new ScrollListener());

    }

    public void updateTopVisibility(int count) {
        // The divider is hidden in every case; only the grid follows the count.
        binding.listArea.topDivider.setVisibility(View.GONE);
        if (count == 0) {
            binding.listArea.topList.setVisibility(View.GONE);
        } else {
            binding.listArea.topList.setVisibility(View.VISIBLE);
        }
    }

    public void toggleTagPanel() {
        // A visible panel is closed with the animation; otherwise it is shown, the arrow flips 180
        // degrees, and the background fades in through 0.7 while sliding down from -100 px over
        // 200 ms.
        if (binding.tagPanel.tagPanelContainer.getVisibility() == View.VISIBLE) {
            animateTagPanel(true);
        } else {
            ImageView arrow = getNbViewHolder().arrowView;
            binding.tagPanel.tagPanelContainer.setVisibility(View.VISIBLE);
            arrow.setRotation(180f);
            AnimatorSet start = new AnimatorSet();
            Animator alphaAnim = ObjectAnimator.ofFloat(binding.tagPanel.tagPanelBackground, "alpha", 0, 0.7f, 1);
            Animator transAnim = ObjectAnimator.ofFloat(binding.tagPanel.tagPanelBackground, "translationY", -100, 0);
            start.playTogether(alphaAnim, transAnim);
            start.setDuration(200).start();
        }

    }


    /**
     * True fades and slides the background up, then makes the container INVISIBLE when the
     * animation ends; false hides it at once and sets alpha to 0 so the next open starts
     * transparent.
     */
    public void animateTagPanel(boolean b) {
        if (b) {
            AnimatorSet end = new AnimatorSet();
            Animator alphaAnim = ObjectAnimator.ofFloat(binding.tagPanel.tagPanelBackground, "alpha", 1, 0.7f, 0);
            Animator transAnim = ObjectAnimator.ofFloat(binding.tagPanel.tagPanelBackground, "translationY", 0, -100);
            end.playTogether(alphaAnim, transAnim);
            end.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    binding.tagPanel.tagPanelContainer.setVisibility(View.INVISIBLE);
                }
            });
            end.setDuration(200).start();
        } else {
            binding.tagPanel.tagPanelContainer.setVisibility(View.INVISIBLE);
            binding.tagPanel.tagPanelBackground.setAlpha(0);
        }
        // The arrow is reset to its closed rotation in both branches.
        getNbViewHolder().arrowView.setRotation(0f);
    }

}
