/*
 * Shows the conversation's messages next to a week strip. initView reads the id and type from the
 * arguments, attaches a MessageAdapter over the messages list, starts loading contact info for the
 * title and the current user, and asks the presenter for search days. The presenter answers
 * through showSelectedIds with start and end times in seconds, which set the week strip's range.
 * As a chat message delegate, most of its answers are fixed, such as false for stick-top, group
 * manager, cross-cloud and frozen.
 */
package com.zallavo.im.ui.search.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.IChatInputDelegate;
import com.zallavo.im.model.chatmessage.IChatMsgDelegate;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.net.http.response.search.SearchByDateResponse;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.view.calendar.WeekPager;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.message.MessageAdapter;
import app.chat.model.ContactType;
import app.chat.model.ContactViewModel;
import app.chat.model.ContactViews;
import app.search.presenter.SearchCalendarPresenter;
import app.search.presenter.SearchCalendarView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ShownMessageListFragment extends BaseFragment implements IChatMsgDelegate, AbsListView.OnScrollListener, SearchCalendarPresenter {

    /**
     * The same list object is given to the adapter, so changing it and then calling refresh
     * updates the rows.
     */
    public List<Message> messages = new ArrayList<>();
    @BindView(R.id.list)
    public ListView listView;
    @BindView(R.id.week_view)
    public WeekPager weekView;
    public MessageAdapter adapter;
    public View rootView;
    public long convId;
    public EConvType convType;
    public SearchCalendarView presenter;
    /**
     * Kept in fields so the loaders stay referenced after the bind call returns.
     */
    public ContactViewModel appInfoLoader, userInfoLoader;

    public ShownMessageListFragment() {
        new HashMap<>();
        new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so initView and its loads run only on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shown_msg_list, container, false);
            ButterKnife.bind(this, rootView);

            initView();
        }
        return rootView;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean canStickTop() {
        return false;
    }

    public final void loadUserInfo() {

        // When a non-null user arrives, this calls getLocalCfg with mCid on CorpService.
        userInfoLoader = new ContactViewModel() {
                @Override
                public void showUser(KKUserInfo userInfo) {
                    if(userInfo != null) {
                        KKClient.getService(CorpService.class).getLocalCfg(mCid);
                    }
                }

                @Override
                public void showDefult(ContactType contactType) {
                    super.showDefult(contactType);
                }
            };

        // Bound to the uid of the signed-in account from AuthService.
        userInfoLoader.bind(ContactType.user, KKClient.getService(AuthService.class).getUid());
    }


    public final void loadChatInfo(ContactType contactType, long cid) {

            // The title comes from a user's full name or an app's name. A group result leaves the
            // title unchanged.
            appInfoLoader = new ContactViewModel() {
                @Override
                public void showUser(KKUserInfo userInfo) {
                    if(userInfo != null) {
                        setTitle(userInfo.getFullName());
                    }
                }

                @Override
                public void showGroup(KKGroupInfo kkGroupInfo) {
                    if(kkGroupInfo != null) {
                    if (kkGroupInfo.isNull()) {
                        }
                    }
                }

                @Override
                public void showAppInfo(KKAppInfo kkAppInfo) {
                    if(kkAppInfo != null) {
                        setTitle(kkAppInfo.getmAppName());
                    }
                }

                @Override
                public void showDefult(ContactType contactType) {
                    super.showDefult(contactType);
                }
            };
        appInfoLoader.bind(contactType, cid);
    }

    public final void initView() {

        // Arguments are required here. chatType must be a valid EConvType ordinal, or the values()
        // lookup throws.
        convId = getArguments().getLong("id");
        int type = getArguments().getInt("chatType");
        convType = EConvType.values()[type];


        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // The conversation type is mapped to a contact type so the loader knows which kind of
        // record to fetch.
        loadChatInfo(ContactViews.toContactType(convType), convId);

        loadUserInfo();

        MsgService msgService = KKClient.getService(MsgService.class);
        // The presenter must be attached before the view is created, because this call runs during
        // view creation.
        presenter.showSearchDay(convType.ordinal(), convId);
    }


    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDateHits(Calendar calendar, List<Integer> days, List<SearchByDateResponse.Datas.Hits> list) {

    }

    @Override
    public void showHitDetail(long msgId, int convType, String keyword) {

    }

    @Override
    public View getListVisbleViewByDataPositon(int dataPostion) {
        // Converts a data index to a child index by subtracting the first visible position.
        // Example: first visible 10 and data 12 give child 2. A result past the child count
        // returns null.
        int fistposition = listView.getFirstVisiblePosition();
        int viewPosition = dataPostion - fistposition;
        if (viewPosition > listView.getChildCount())
            return null;

        return listView.getChildAt(viewPosition);
    }

    @Override
    public void setMultSelectedMode(boolean multselect) {
    }

    @Override
    public boolean isMultSelectedMode() {
        // Multi-select mode is reported from the adapter's time flag; setMultSelectedMode does not
        // change it.
        return adapter.getTimeEnabled();
    }

    @Override
    public void showLoadingTime(long firstMessageTime) {

    }

    @Override
    public FragmentManager getChatFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public boolean isGroupManager() {
        return false;
    }

    @Override
    public void smoothScrollByList(int dy, final int firstPosition) {

    }

    @Override
    public boolean isCrossCloud() {
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public Message getMessageByDataPositon(int dataPostion) {
        // Indexes past the end of messages return null instead of throwing.
        if (dataPostion > messages.size() - 1)
            return null;
        return messages.get(dataPostion);
    }

    @Override
    public int getMessagePositionByClientId(long clientId) {
        // Linear scan by client message id. No match returns 0, which is the same value a match on
        // the first row gives.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage().getClientMsgId() == clientId)
                return i;
        }
        return 0;
    }

    @Override
    public long getLocationMsgId() {
        return 0;
    }



    @Override
    public void onMsgSelectChange(Message message) {

    }

    @Override
    public void showSelectedIds(long[] longs) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // longs[0] and longs[1] are start and end in seconds and are scaled to milliseconds; for
        // example 1000 becomes 1000000. The array must hold at least two entries.
        calendar.setTimeInMillis(longs[0]*1000);
        calendar2.setTimeInMillis(longs[1]*1000);

        weekView.setDateRange(calendar,calendar2);
    }

    @Override
    public void freezeConversation() {
    }

    @Override
    public boolean isFinishing() {
        // Delegates to the base fragment's isFinish.
        return super.isFinish();
    }

    @Override
    public boolean isInFrozen() {
        return false;
    }

    @Override
    public void attachPresenter(SearchCalendarView presenter) {
        this.presenter = presenter;
    }

    @Override
    public IChatInputDelegate getIChatInputDelegate() {
        return null;
    }

    @Override
    public RecyclerView.RecycledViewPool getRecyclerPool(int viewType) {
        return null;
    }

    @Override
    public Observable<Integer> observerKeyboardHeight() {
        return null;
    }
}
