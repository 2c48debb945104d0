/*
 * Shows a list of bot conversations built from bot records rather than from chat history. The
 * constructor asks the repository for a cached list, and onViewCreated and reloadData ask for the
 * server list. Both results fill botList and botMap through their consumers, and refresh then
 * rebuilds the inherited conversation list from botMap. botMap is also what the load-status checks
 * read: once it is non-empty, onLoadStart no longer shows the loading state and a failed server
 * load no longer ends loading. Several inherited behaviours are turned off by empty or constant
 * overrides.
 */
package com.zallavo.im.ui.bot;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.model.conversation.BotConversation;
import com.zallavo.im.model.conversation.Conversation;
import com.zallavo.im.net.http.response.bot.BotInfo;
import com.zallavo.im.ui.home.ConversationFragment;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;

import app.collection2.BotListRepository;
import app.call.message.CallCount;
import app.common.AuthLogger;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CheckResult")
public class BotConversationFragment extends ConversationFragment {

    /**
     * Holds the bots in the order they were received. botMap indexes the same objects by bot id,
     * so if two bots share an id the map keeps only the later one and refresh yields one
     * conversation for that id.
     */
    public List<BotInfo> botList = new ArrayList<>();
    public HashMap<Long, BotInfo> botMap = new HashMap<>();

    public BotListRepository botRepository;

    public BotConversationFragment() {
        botRepository = new BotListRepository();
        // The cached load starts as soon as the fragment is constructed, before any view exists; a
        // failure is only logged.
        botRepository.loadCachedBotList().subscribe(localLoadObserver, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AuthLogger.errorWithThrowable("load local fail", throwable);
            }
        });
    }

    // 已有数据时忽略本地缓存
    public Consumer<List<BotInfo>> localLoadObserver = new Consumer<List<BotInfo>>() {
        @Override
        public void accept(List<BotInfo> list) throws Exception {
            // botList is non-empty only after one of the two consumers has filled it, so a cache
            // result that arrives after the server result cannot overwrite it.
            if (!botList.isEmpty()) {
                return;
            }
            botList.clear();
            botMap.clear();
            botList.addAll(list);
            for (BotInfo botInfo : botList) {
                botMap.put(botInfo.getBotId(), botInfo);
            }
            // refresh must run after botMap is filled, because it builds the conversations from
            // the map.
            BotConversationFragment.this.refresh();
            if (!botList.isEmpty()) {
                BotConversationFragment.this.hideLoadStatus();
            } else {
                // An empty cache calls onLoadStart, which shows the loading state because botMap
                // is still empty.
                BotConversationFragment.this.onLoadStart();
            }
        }
    };

    public Consumer<List<BotInfo>> serverLoadObserver = new Consumer<List<BotInfo>>() {
        @Override
        public void accept(List<BotInfo> list) throws Exception {
            AuthLogger.debug("BotConversationFragmentD onnext2 list:%s", list.size());
            // Server results always replace whatever the cache supplied, even when the server list
            // is empty; an empty list then ends loading through onLoadFinish instead of showing
            // the loading state.
            botList.clear();
            botMap.clear();
            botList.addAll(list);
            for (BotInfo botInfo : botList) {
                botMap.put(botInfo.getBotId(), botInfo);
            }
            BotConversationFragment.this.refresh();
            if (!botList.isEmpty()) {
                BotConversationFragment.this.hideLoadStatus();
            } else {
                BotConversationFragment.this.onLoadFinish();
            }
        }
    };

    @Override
    public boolean shouldShowCloudIcon() {
        return true;
    }

    /**
     * This and the other empty overrides below skip the base class's network notice, online tips,
     * call count and user-status handling on this screen.
     */
    @Override
    public void showNetworkNotice() {

    }

    @Override
    public void updateConversation(Conversation conversation, KKConversation kkConversation) {
        // A bot entry is replaced by removing the old entry by id and adding one from
        // kkConversation; other conversation kinds use the base handling.
        if (conversation instanceof BotConversation) {
            removeConversation(conversation.getId());
            addConversationIfAbsent(kkConversation);
            return;
        }
        super.updateConversation(conversation, kkConversation);
    }

    @Override
    public void onLoadStart() {
        // Once any bot is known, a new load start does not return the list to the loading state.
        if (!botMap.isEmpty()) {
            return;
        }
        super.onLoadStart();
    }

    @Override
    public boolean hasSearchHeader() {
        return false;
    }

    @Override
    public boolean isValidConversation(Conversation conversation) {
        // Null is rejected first; after that only BotConversation instances pass.
        if (conversation == null) {
            return false;
        }
        BotInfo hostItemConversation = botMap.get(conversation.getTargetId());
        return conversation instanceof BotConversation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every item from the options menu, so this screen shows none.
        menu.clear();
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Installs the bot-specific empty layout before the first server request starts.
        statusViewHelper.setEmptyLayout(R.layout.kk_empty_view_bot, getString(R.string.kk_bot_empty), null);

        loadBotsFromServer();
    }

    @Override
    public void reloadData() {
        loadBotsFromServer();
    }

    public final void loadBotsFromServer() {
        botRepository.fetchBotList().subscribe(serverLoadObserver, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request ends loading only when no bot is shown yet; when cached bots
                // are on screen, the list is left as it is.
                if (botMap.isEmpty()) {
                    BotConversationFragment.this.onLoadFinish();
                }
                AuthLogger.errorWithThrowable("load server fail", throwable);
            }
        });
    }

    @Override
    public void refreshOnlineTips() {

    }

    @Override
    public void refresh() {
        // The keys are copied before the loop. HashMap iteration has no fixed order, so bots may
        // appear in a different order than in botList.
        List<Long> botIds = new ArrayList<>(botMap.keySet());

        // The inherited lists are emptied and refilled with one BotConversation per bot in botMap
        // before the base refresh runs.
        conversations.clear();
        conversationMap.clear();

        for (Long botId : botIds) {
            BotInfo botInfo = botMap.get(botId);
            if (botInfo != null) {
                Conversation conversation = new BotConversation(botInfo);
                addConversation(conversation);
            }
        }
        super.refresh();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses unconsumed, so this screen adds no long-press
        // action.
        return false;
    }

    @Override
    public void onCallCountChanged(CallCount callCount) {

    }

    @Override
    public void registerUserStatusListener() {

    }
}
