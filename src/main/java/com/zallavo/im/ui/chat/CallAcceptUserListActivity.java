/*
 * Shows who has and has not received a call, reusing the two-tab user list of
 * MsgReadUserListActivity. The first tab holds users who missed the call and the second those who
 * accepted it. onCreate takes the call id from the intent and asks SenderCallListPresenter to load
 * the call's recipients, and the presenter answers through showSenderCalls. That method fills the
 * inherited lists, puts counts in the tab titles and decides whether a repeat call is offered. It
 * then invalidates the menu so onPrepareOptionsMenu rebuilds it.
 */
package com.zallavo.im.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.StatusUser;
import com.zallavo.im.net.http.response.SenderCallListResponse;
import com.zallavo.view.titlebar.TitleMenuTextProvider;

import app.ixrilio.presenter.IxriLioUtils;
import app.ixrilio.presenter.SenderCallListPresenter;
import app.ixrilio.presenter.SenderCallListView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/act/senderCallList")
public class CallAcceptUserListActivity extends MsgReadUserListActivity implements SenderCallListView
{
    public String                  callId;
    public SenderCallListPresenter callLoader;

    /**
     * Starts false, so no repeat item shows until a response says the call should continue.
     */
    public boolean canRepeatCall = false;

    public static void launch(Context mContext, String callId)
    {
        Intent intent = new Intent(mContext, CallAcceptUserListActivity.class);
        intent.putExtra("callId", callId);
        mContext.startActivity(intent);
    }

    @Override
    public List<String> getTabTitles()
    {
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.chat_msg_unreceived));
        titles.add(getResources().getString(R.string.chat_msg_received));
        return titles;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.msg_read_user_list));
        callId = getIntent().getStringExtra("callId");
        callLoader = new SenderCallListPresenter(this);
        // The presenter is started before the load request is made.
        callLoader.start();
        callLoader.loadSenderCalls(callId);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is rebuilt from empty each time, so the repeat item disappears once
        // canRepeatCall turns false.
        menu.clear();
        if (canRepeatCall)
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_repeat, menu);
            MenuItem repeatItem = menu.findItem(R.id.repeat);
            TitleMenuTextProvider titleMenuTextProvider = (TitleMenuTextProvider) MenuItemCompat.getActionProvider(repeatItem);
            titleMenuTextProvider.setText(getResources().getString(R.string.repeat_call));
            titleMenuTextProvider.setClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IxriLioUtils.showRepeatCallDialog(CallAcceptUserListActivity.this, callId);
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showSenderCalls(SenderCallListResponse res)
    {
        // A null or failed response changes nothing, leaving the lists, titles and menu as they
        // were.
        if (res == null || !res.isSucceed())
        {
            return;
        }
        // Each response is appended to the inherited lists without clearing them first.
        List<SenderCallListResponse.Data> accepts = res.getAcceptedDatas();
        if (accepts != null)
        {
            for (SenderCallListResponse.Data u : accepts)
            {
                readUsers.add(new StatusUser(u.getUid(), u.isBusy()));
            }
        }
        List<SenderCallListResponse.Data> missed = res.getMissedDatas();
        if (missed != null)
        {
            for (SenderCallListResponse.Data u : missed)
            {
                unreadUsers.add(new StatusUser(u.getUid(), u.isBusy()));
            }
        }
        List<String> titles = new ArrayList<>();
        // Titles carry the counts, e.g. 3 missed and 5 accepted give the not-received title with
        // (3) and the received title with (5).
        titles.add(getResources().getString(R.string.chat_msg_unreceived) + "(" + unreadUsers.size() + ")");
        titles.add(getResources().getString(R.string.chat_msg_received) + "(" + readUsers.size() + ")");
        pagerAdapter.setTitles(titles);
        unreadAdapter.notifyDataSetChanged();
        readAdapter.notifyDataSetChanged();

        tabLayout.getTabAt(0).setText(titles.get(0));
        tabLayout.getTabAt(1).setText(titles.get(1));
        // When nobody is still missing the call, the received tab is selected instead.
        if (unreadUsers.size() == 0)
        {
            tabLayout.getTabAt(1).select();
        }
        // Without call data, canRepeatCall keeps its earlier value.
        SenderCallListResponse.CallData callData = res.getCallData();
        if (callData != null)
        {
            // a repeat call is only offered while someone has still not received it
            canRepeatCall = callData.needContinue() && !unreadUsers.isEmpty();
        }
        supportInvalidateOptionsMenu();
    }
}
