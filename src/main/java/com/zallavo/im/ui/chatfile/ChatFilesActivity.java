/*
 * Shows a chat's images and files as two swipeable tabs, and closes itself when the group behind
 * the chat is dismissed, left or disabled. onCreate binds the views and fills a ViewPager with an
 * image-list fragment and a file-list fragment. It then gives each tab a custom label whose color
 * follows the label's enabled flag, and a tab listener toggles that flag as the selection changes.
 * Last, it reads chatId from the intent and subscribes to group changes, so the subscription can
 * filter events by that id. Group events for this chat either raise a confirm dialog, when this
 * activity is in front, or finish it directly.
 */
package com.zallavo.im.ui.chatfile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.google.android.material.tabs.TabLayout;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.media2.ImagePagerAdapter;
import app.activity.tracker.ActivityTracker;
import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天文件界面
 */
public class ChatFilesActivity extends BaseActivity {

    /**
     * Conversation id taken from the "chatId" extra, defaulting to 0 when absent; group change
     * events are matched against it.
     */
    public long chatId;

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    /**
     * Created on the first qualifying group event and then kept, so later events reuse one dialog
     * instead of stacking several.
     */
    public AppCompatDialog dialog;

    /**
     * Only chatId is read back by this activity; the image-list fragment it hosts reads "chatType"
     * and "chatId" from this same intent through getActivity().getIntent().
     */
    public static void start(final Context context, long chatId, EConvType convType) {
        Intent intent = new Intent(context, ChatFilesActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", convType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_files);
        ButterKnife.bind(this);
        setTitle(getResources().getString(R.string.chat_file_list2));

        // titles and fragments are index-aligned (0 = images, 1 = files) and go to the adapter
        // together, so their order must match.
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.chat_image_list));
        titles.add(getResources().getString(R.string.chat_file_list));

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ChatImageListFragment());
        fragments.add(new ChatFileListFragment());

        tabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.text_deep), ContextCompat.getColor(mContext, R.color.text_blue));
        TabLayout.Tab tabitem0 = tabLayout.newTab();
        tabitem0.setText(titles.get(0));
        tabLayout.addTab(tabitem0);

        TabLayout.Tab tabitem1 = tabLayout.newTab();
        tabitem1.setText(titles.get(1));
        tabLayout.addTab(tabitem1);

        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), fragments, titles));
        // setupWithViewPager repopulates the tabs from the adapter, so the custom tab views below
        // have to be applied after this call or they would be dropped.
        tabLayout.setupWithViewPager(viewPager);
        // ColorStateList takes the first matching state set: an enabled label gets text_blue and
        // anything else gets text_deep; the empty set matches every state and must stay last.
        final int[] color = new int[]{ContextCompat.getColor(this, R.color.text_blue), ContextCompat.getColor(this, R.color.text_deep)};
        final int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{};

        // Read before observeGroupChanges subscribes, because the event filter compares group ids
        // against this field.
        chatId = getIntent().getLongExtra("chatId", 0);
        TabLayout.Tab tab0 = tabLayout.getTabAt(0);
        if (tab0 != null) {
            // Tab 0 keeps its label enabled (blue) because it is the page shown first.
            tab0.setCustomView(R.layout.tab_custom_view);
            View view0 = tab0.getCustomView();
            if (view0 != null) {
                TextView tv = (TextView) view0.findViewById(R.id.txt_tab_name);
                tv.setText(R.string.chat_image_list);
                tv.setTextColor(new ColorStateList(states, color));
            }
        }

        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
        if (tab1 != null) {
            tab1.setCustomView(R.layout.tab_custom_view);
            View view1 = tab1.getCustomView();
            if (view1 != null) {
                TextView tv = (TextView) view1.findViewById(R.id.txt_tab_name);
                tv.setText(R.string.chat_file_list);
                tv.setTextColor(new ColorStateList(states, color));
                // Tab 1 starts disabled (deep color) as it is not selected; the listener below
                // flips the flag when the selection moves.
                tv.setEnabled(false);
            }
        }
        // Enabling or disabling the custom label is what switches its color through the
        // ColorStateList; reselecting changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = (TextView) view.findViewById(R.id.txt_tab_name);
                    if (tv != null)
                        tv.setEnabled(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = (TextView) view.findViewById(R.id.txt_tab_name);
                    if (tv != null)
                        tv.setEnabled(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        observeGroupChanges();
    }

    /**
     * Listens for group changes for as long as the activity lifecycle binding allows, and reacts
     * only to events for the group whose id equals chatId.
     */
    public final void observeGroupChanges() {
        KKClient.getService(GroupService.class).getGroupChangeObservable().compose(this.<KKGroupInfo>bindToLifecycle()).subscribe(new Consumer<KKGroupInfo>() {
            @Override
            public void accept(KKGroupInfo kkGroupInfo) throws Exception {
                if (kkGroupInfo == null)
                    return;
                if (kkGroupInfo.getmGroupId() != chatId)
                    return;
                // Any one of the three conditions means the chat can no longer be used here.
                if (kkGroupInfo.isNull() || kkGroupInfo.isLeaveGroup() || kkGroupInfo.isExtDisable()) {
                    // In the foreground the user is told why before the screen closes; otherwise
                    // the activity just finishes.
                    if (ActivityTracker.getInstance().getCurrentActivity() instanceof ChatFilesActivity) {
                        // The message follows a fixed priority: a group that is both null and left
                        // shows group_dismissed, because isNull is tested first.
                        String msg = kkGroupInfo.isNull() ? getString(R.string.group_dismissed) : (kkGroupInfo.isLeaveGroup() ? getString(R.string.group_leaved_message) : (kkGroupInfo.isExtDisable() ? getString(R.string.err_connect_cluster) : ""));
                        if (dialog == null) {
                            // Both callbacks finish the screen and delete the group conversation
                            // for chatId, so either way of closing the dialog ends the same way.
                            dialog = DialogUtils.showConfirmDialog(getContext(), null, msg,
                                    getString(R.string.confirm), null, new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            finish();
                                            KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, chatId);
                                        }
                                    }, new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onClick(DialogInterface dialog) {
                                            finish();
                                            KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, chatId);
                                        }
                                    }, false);
                        }
                        // Guards against calling show again while the reused dialog is already
                        // visible.
                        if (dialog != null && !dialog.isShowing())
                            dialog.show();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onTitleBackClick() {
        // The title-bar back button closes the screen, just like the system back key.
        finish();
    }
}
