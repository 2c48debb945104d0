package com.zallavo.im.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebFragment;
import com.zallavo.im.ui.home.model.HomeMenuAction;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.view.badgeTextView.BadgeTextView;

import java.util.List;
import java.util.Observable;

import app.chat.tag.TagItem;
import app.chat.tag.UnreadCounter;
import app.helper.BadgeUtil;
import app.home.menu.HomeMenuController;
import app.home.menu2.HomeMenuAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Home of the IM module, opened once sign-in (password, code, web or reset) has finished. It is
 * the root of the task: starting it clears the login screens above it, and FataNoticeActivity
 * trims the stack back to it. UserVerifyService waits for it to resume before it checks the token.
 * Its tab bar shows the home menu configuration (HomeMenuController.shared); a tab's page, made
 * once and kept, shows below the header.
 */
public class MainActivity extends MainBaseActivity {
    public LinearLayout tabBar;
    public List<HomeMenuAction> tabActions;
    /** The key of the page shown, null before the first. */
    public String shownKey;

    /**
     * Opens the home screen on a fresh task, as the login screens do when sign-in succeeds.
     */
    public static void start6(Context context) {
        startWithBundle(context, null);
    }

    /**
     * Opens the home screen and hands on the extras the login page was opened with (a push or
     * deep link that was waiting for sign-in).
     */
    public static void startWithBundle(Context context, @Nullable Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackIconVisible(false);
        setContentView(R.layout.kk_activity_main);
        tabBar = findViewById(R.id.ll_tab_bar);
        HomeMenuController.shared.loadMenuConfig();
        HomeMenuController.shared.updateOverflowAction();
        buildTabBar();
        KKClient.getService(MsgService.class).conversationCome().compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(holder -> showUnread());
    }

    /** The home frame stays; the layout goes below its header and divider. */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup frame = (ViewGroup) dividerView.getParent();
        contentView = getLayoutInflater().inflate(layoutResID, frame, false);
        frame.addView(contentView);
    }

    /**
     * One tab per display action. The page shown stays while its menu is configured; otherwise
     * the landing page shows (the first that opens in the home, or the overflow one).
     */
    public void buildTabBar() {
        HomeMenuController menus = HomeMenuController.shared;
        tabActions = menus.getCurrentDisplayActions();
        tabBar.removeAllViews();
        for (HomeMenuAction action : tabActions) {
            View tab = getLayoutInflater().inflate(R.layout.item_home_menu, tabBar, false);
            SimpleDraweeView icon = tab.findViewById(R.id.imgIcon);
            icon.setImageDrawable(action.getIconDrawable(this));
            ImageViewCompat.setImageTintList(icon, action.getIconColorState());
            TextView title = tab.findViewById(R.id.txtTitle);
            title.setText(action.isMenuMore() ? getString(R.string.home_tab_more) : action.getTitle());
            title.setTextColor(action.getMenuTitleColorState());
            tab.setOnClickListener(v -> {
                if (action.isMenuMore()) showMoreMenus();
                else showPage(action);
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        showUnread();
        if (shownKey != null && !menus.findMenuKey(shownKey).isEmpty()) {
            markTab(shownKey);
        } else if (!tabActions.isEmpty()) {
            showPage(menus.getOverflowAction() != null ? menus.getOverflowAction() : tabActions.get(menus.getOutIndex()));
        }
    }

    /** Chats count their unread messages, "more" its menus' red dots, other tabs their own count. */
    public void showUnread() {
        for (int i = 0; i < tabActions.size(); i++) {
            HomeMenuAction action = tabActions.get(i);
            int count = UnreadCounter.getInstance().getCount(action.getKey());
            if (HomeMenuController.messagesKey.equals(action.getKey())) {
                count = KKClient.getService(MsgService.class).getAllConversationUnReadCount();
            } else if (action.isMenuMore() && HomeMenuController.shared.getMenuTabMessages() != null) {
                for (TagItem tag : HomeMenuController.shared.getMenuTabMessages()) count += Math.max(tag.getCount(), 0);
            }
            action.setUnreadCount(count);
            BadgeUtil.setBadgeCount((BadgeTextView) tabBar.getChildAt(i).findViewById(R.id.btvUnreadCount), count);
        }
    }

    /**
     * Shows the page the entry's action returns, made once per key and kept; an entry that opened
     * its own page returns none and the home stays as it is.
     */
    public void showPage(HomeMenuAction action) {
        Object page = action.onAction(this);
        if (!(page instanceof Class)) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(action.getKey());
        for (Fragment other : manager.getFragments()) {
            if (other != fragment && other.getId() == R.id.fl_content) transaction.hide(other);
        }
        if (fragment == null) {
            fragment = manager.getFragmentFactory().instantiate(getClassLoader(), ((Class<?>) page).getName());
            Bundle args = new Bundle();
            args.putString("url", action.getTargetUrl());
            args.putBoolean(JsWebFragment.KEY_ARGS_RESUME_REFRESH, action.isResumeRefresh());
            fragment.setArguments(args);
            transaction.add(R.id.fl_content, fragment, action.getKey());
        } else {
            transaction.show(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        shownKey = action.getKey();
        markTab(shownKey);
        updateHeaderForTab(shownKey);
    }

    /** Selects the key's tab, or "more" for a page of the overflow menus. */
    public void markTab(String key) {
        Integer index = HomeMenuController.shared.indexOfKey(tabActions, key);
        if (index == null) {
            index = HomeMenuController.shared.indexOfKey(tabActions, HomeMenuController.moreKey);
        }
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(index != null && i == index);
        }
    }

    /** The menus beyond the bar; a personalised configuration adds the way to the sort page. */
    public void showMoreMenus() {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        HomeMenuAdapter adapter = new HomeMenuAdapter(HomeMenuController.shared.getAllCurrentActions());
        adapter.setOnItemClickListener((a, view, position) -> {
            sheet.dismiss();
            showPage(adapter.getItem(position));
        });
        if (HomeMenuController.shared.isPersonalized()) {
            TextView sort = new TextView(this);
            sort.setText(R.string.menu_sort_title);
            sort.setGravity(Gravity.CENTER);
            sort.setPadding(0, 40, 0, 40);
            sort.setOnClickListener(v -> {
                sheet.dismiss();
                HomeMenuSortActivity.start(this);
            });
            adapter.addFooterView(sort);
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(adapter);
        sheet.setContentView(list);
        sheet.show();
    }

    /** A new configuration or order (the sort page's) rebuilds the bar; the counts follow each return. */
    @Override
    public void onResume() {
        super.onResume();
        HomeMenuController menus = HomeMenuController.shared;
        if (menus.getMenuActionsChanged() || menus.getMenuOrderChanged()) {
            menus.setMenuActionsChanged(false);
            menus.setMenuOrderChanged(false);
            buildTabBar();
        } else {
            showUnread();
        }
    }

    /** The user's header picture changed: the header of the shown tab takes it. */
    @Override
    public void update(Observable observable, Object arg) {
        updateHeaderForTab(shownKey);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
