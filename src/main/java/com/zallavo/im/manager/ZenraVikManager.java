/*
 * Keeps the work portal's tabs, cards and hidden entries in step between the server, the local
 * greenDAO tables and in-memory maps, and publishes them through BehaviorRelays. Server push
 * messages, login, load and JS data events all feed setActionStep. It debounces requests on the
 * main-thread handler before doAction picks a full sync, a single-card refresh, a delete or a
 * reload from the database. A full sync wipes and rewrites all three tables, while a card refresh
 * updates rows and then reloads. Database reads run on the io scheduler, cardList and hideList are
 * guarded by the object's lock, and a common-app card built from stored app data is put in front
 * of the card list.
 */
package com.zallavo.im.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallavo.im.db.dao.PortalCardDbDao;
import com.zallavo.im.jsapi.torlaren.transport.JsDatasTransListener;
import com.zallavo.im.jsapi.torlaren.transport.JsDatasTransferManager;
import com.zallavo.im.model.zenravik.data.PortalCard;
import com.zallavo.im.model.zenravik.data.PortalHide;
import com.zallavo.im.model.zenravik.data.PortalTab;
import com.zallavo.im.model.zenravik.data.db.PortalCardDb;
import com.zallavo.im.model.zenravik.data.db.PortalHideDb;
import com.zallavo.im.model.zenravik.data.db.PortalTabDb;
import com.zallavo.im.net.http.response.zenravik.ZenraVikResponse;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import com.jakewharton.rxrelay2.BehaviorRelay;
import app.recall.FeatureSwitches;
import app.db3.AppDatabase;
import app.db.entity.JsApiItem;
import app.net.api2.ZenraVikApi;
import app.common.JsonHelper;
import app.common.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.greendao.query.QueryBuilder;

@SuppressLint("CheckResult")
public class ZenraVikManager extends ExtService implements JsDatasTransListener {

    @Override
    public String getJsWebId() {
        return "ZenraVikManager";
    }

    /**
     * The nested holder is initialized only on first use of getInstance, which creates the single
     * shared manager.
     */
    public static class InstanceHolder {
        public static ZenraVikManager instance =
                new ZenraVikManager();
    }

    public static ZenraVikManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Protocol number that onTransMsg accepts; messages with any other protocol are ignored.
     */
    public int WORK_PORRAL_NOTIFY = 1009;

    /**
     * These action names are matched with startsWith against debounce keys of the form action plus
     * card id, so "update" with card "c1" gives the key "updatec1".
     */
    public final String GET_ALL_CARD_FROM_DB = "getAllDataDb";
    public final String GET_ALL_CARD_FROM_NET = "getAllDataNet";
    public final String UPDATE_CARD = "update";
    public final String DELETE_CARD = "delete";
    public final String SORT_CARD = "sort";


    /**
     * BehaviorRelays replay their latest list to each new subscriber; lists are emitted here from
     * both the network path and the database path.
     */
    public BehaviorRelay<List<PortalCard>> portalCardRelay = BehaviorRelay.create();
    public BehaviorRelay<List<PortalTab>> portalTabRelay = BehaviorRelay.create();
    /**
     * Card and hidden entries keyed by id in insertion order; read and written only through the
     * synchronized methods below.
     */
    public LinkedHashMap<String, PortalCard> cardList = new LinkedHashMap<>();
    public LinkedHashMap<String, PortalHide> hideList = new LinkedHashMap<>();

    /**
     * Pending actions waiting for the debounce timer: the key is action plus card id, the value is
     * the card id.
     */
    public ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

    /**
     * Runs on the main looper; message 1 drains every pending action. ConcurrentHashMap allows
     * removing entries while iterating its key set, and a key added during the drain may run now
     * or on the message its own put scheduled.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                for (String key : ((AbstractMap<String, String>) map).keySet()) {
                    doAction(key, map.get(key));
                    map.remove(key);
                }
            }
        }
    };

    /**
     * Each call stores its key and restarts a 500 ms timer, so calls within that window run
     * together once the last one settles, and equal keys collapse. Example: update for c1 twice
     * and update for c2 once within 500 ms leave two keys, so two single-card refreshes run.
     */
    public void setActionStep(String action, String cardid) {
        map.put(action + cardid, cardid);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Keys are checked in this order; a key that matches no prefix is removed by the handler
     * without any work. A delete removes the card rows and then reloads from the database so
     * relays and cardList reflect it; a sort triggers a full sync.
     */
    private void doAction(String action, String value) {

        Logger.errorWithTag("ZenraVikManager", "doAction: " + action + " value:" + value);
        if (action.startsWith(GET_ALL_CARD_FROM_DB)) {
            getAllDataFormDb();
        } else if (action.startsWith(GET_ALL_CARD_FROM_NET)) {
            syncZenraVik();
        } else if (action.startsWith(UPDATE_CARD)) {
            updatePortalCardInfo(value);
        } else if (action.startsWith(DELETE_CARD)) {
            deletePortalCardFromDb(value);
            getAllDataFormDb();
        } else if (action.startsWith(SORT_CARD)) {
            syncZenraVik();
        }
    }

    @Override
    public void bindMPEvent() {
        // Registers for JS data events so that onDataTrans is called.
        JsDatasTransferManager.getInstance().addJsDatasTransListener(this);
    }

    @Override
    public void onLoginOver(boolean isSwitchAccount) {
        // Login starts a full network sync through the debouncer, with an empty card id.
        setActionStep(GET_ALL_CARD_FROM_NET, "");
    }

    @Override
    public void onTransMsg(FunctionInfo fi) {
        if (fi.getProtocol() == WORK_PORRAL_NOTIFY) {
            if (fi.isbOnLine()) {
                String content = fi.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String app_id = jsonObject.optString("app_id");
                    String cardid = jsonObject.optString("card_id");
                    String action = jsonObject.optString("action");
                    int dev_type = jsonObject.optInt("dev_type");

                    Logger.errorRaw("ZenraVikManager: action" + action);
                    // The message's action and card_id become a debounce key; an absent field
                    // becomes an empty string through optString. Malformed JSON is printed and
                    // dropped.
                    setActionStep(action, cardid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public synchronized void onLogout() {
        // Only the in-memory maps are cleared; the tables and the relays' last values stay as they
        // were.
        cardList.clear();
        hideList.clear();
    }

    public void refreshDataFromNet() {
        setActionStep(GET_ALL_CARD_FROM_NET, "");
    }

    @Override
    public void onLoadData() {
        setActionStep(GET_ALL_CARD_FROM_DB, "");
    }

    @Override
    public void onDataTrans(String s) {
        // Reloads from the database 300 ms after any JS data transfer; the payload string is not
        // read.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllDataFormDb();
            }
        }, 300);
    }

    /**
     * take(1) keeps only the first response. initCards() runs before the result is returned, so
     * the list getters used later are already filled. syncZenraVik passes an empty id and treats
     * the result as the full set.
     */
    private Observable<ZenraVikResponse.Result> getPortalCardById(String id) {
        return ZenraVikApi.getZenraVik(id)
                .take(1).map(new Function<ZenraVikResponse, ZenraVikResponse.Result>() {
                    @Override
                    public ZenraVikResponse.Result apply(ZenraVikResponse zenraVikResponse) throws Exception {
                        ZenraVikResponse.Result result = zenraVikResponse.getDatas();
                        result.initCards();
                        return result;
                    }
                });
    }

    /**
     * Each list is written only if present. isUpdate picks updateInTx, which writes rows by their
     * existing keys, over insertOrReplaceInTx, which adds or overwrites rows.
     */
    private void saveData(ZenraVikResponse.Result result, boolean isUpdate) {
        List<JsonObject> shortcuts = result.getShortcutJson();
        List<JsonObject> cards = result.getCardJson();
        List<JsonObject> hides = result.getHideJson();
        if (shortcuts != null) {
            savePortalTabListToDb(shortcuts, isUpdate);
        }
        if (cards != null) {
            savePortalCardListToDb(cards, isUpdate);
        }
        if (hides != null) {
            savePortalHideListToDb(hides, isUpdate);
        }
    }

    /**
     * Prepends the common-app card to the result's own card list. In syncZenraVik this runs
     * after setCardList, so that card reaches the relay but not cardList.
     */
    private void pushNewData(ZenraVikResponse.Result result) {
        portalTabRelay.accept(result.getShortcutList());
        PortalCard commonAppCard = getCommonAppCard();
        if (commonAppCard != null) {
            result.getCardList().add(0, commonAppCard);
        }
        portalCardRelay.accept(result.getCardList());
    }

    /**
     * Card template whose form holds one sample entry; getCommonAppListFromDb removes that entry
     * and appends one built from appFormJson per stored app.
     */
    public String appCardJson = "{\n" +
            "        \"tpl\":\"5\",\n" +
            "        \"columns\":\"4\",\n" +
            "        \"hint\":\"设置你的常用应用，用最快捷的方式打开应用\",\n" +
            "        \"head\":{\n" +
            "            \"bgcolor\":\"#7CD89D\",\n" +
            "            \"text\":\"常用应用\",\n" +
            "            \"events\":[\n" +
            "                {\n" +
            "                    \"icon\":\"more\",\n" +
            "                    \"action\":\"more\",\n" +
            "                    \"url\":\"<web_fed>/fed/app-web-workbench/1.0.0/?set=true&navBgColor=FFF6F6F6&navShareHide=true\"\n" +
            "                }\n" +
            "            ]\n" +
            "        },\n" +
            "        \"form\":[\n" +
            "            {\n" +
            "                \"tcolor\":\"#3AA3E3\",\n" +
            "                \"app_id\":\"1233\",\n" +
            "                \"title\":\"企业邮箱\",\n" +
            "                \"icon_fid\":\"5a38f9c5ee9eac0aa2262ab2\"\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n";

    /**
     * Template for one form entry. appid, title and icon_fid are overwritten per app; tcolor is
     * kept.
     */
    public String appFormJson = "{\n" +
            "                \"tcolor\":\"#32373C\",\n" +
            "                \"appid\":\"1233\",\n" +
            "                \"title\":\"企业邮箱\",\n" +
            "                \"icon_fid\":\"5a38f9c5ee9eac0aa2262ab2\"\n" +
            "            }";

    /**
     * Shared parser used to assemble the common-app card JSON.
     */
    public JsonParser jsonParser = new JsonParser();

    /**
     * Returns null when the feature switch is on or when no stored apps yield card JSON; otherwise
     * deserializes the assembled JSON into a PortalCard.
     */
    private PortalCard getCommonAppCard() {
        if (FeatureSwitches.isSwitchEnabled("work_portal_common_app"))
            return null;
        PortalCard commonAppCard = null;
        String appList = getCommonAppListFromDb();
        if (!TextUtils.isEmpty(appList)) {
            return JsonHelper.gson.fromJson(appList, PortalCard.class);
        }
        return commonAppCard;
    }

    /**
     * 将数据库中的常用应用整合成常用应用卡片的json数据
     */
    private String getCommonAppListFromDb() {
        try {
            // Input is a JSON array of objects with app_id, name and logo_media_id, mapped to
            // appid (the key a card form's app id has), title and icon_fid. For example,
            // [{"app_id":"7","name":"Mail","logo_media_id":"m1"}] yields one form entry with those
            // three values. A missing row, an empty value, an empty array or any missing field
            // returns null, because the catch swallows the error.
            JsApiItem jsApiItem = AppDatabase.getInstance().getDaoSession().getJsApiItemDao().load("CommonApp");
            if (jsApiItem != null && !TextUtils.isEmpty(jsApiItem.getValue())) {
                JsonArray jsonElements = jsonParser.parse(jsApiItem.getValue()).getAsJsonArray();
                if (jsonElements.size() == 0) {
                    return null;
                }
                Iterator<JsonElement> iterator = jsonElements.iterator();

                JsonObject parse1 = jsonParser.parse(appCardJson).getAsJsonObject();
                JsonArray form = parse1.get("form").getAsJsonArray();
                // Drops the sample entry so that the form holds only the stored apps.
                form.remove(0);
                while (iterator.hasNext()) {
                    JsonObject next = iterator.next().getAsJsonObject();
                    JsonObject parse = jsonParser.parse(appFormJson).getAsJsonObject();
                    parse.addProperty("appid", next.get("app_id").getAsString());
                    parse.addProperty("title", next.get("name").getAsString());
                    parse.addProperty("icon_fid", next.get("logo_media_id").getAsString());
                    form.add(parse);
                }
                return parse1.toString();
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Deleting happens inside the success callback, so a failed request leaves the tables and maps
     * untouched. Tables are emptied before saving so that rows the server no longer returns are
     * gone; cardList and hideList are then replaced, and the relays get the new tab and card
     * lists.
     */
    private void syncZenraVik() {
        Logger.debugRaw("ZenraVikManager syncZenraVik");
        getPortalCardById("").subscribe(new Consumer<ZenraVikResponse.Result>() {
            @Override
            public void accept(ZenraVikResponse.Result result) throws Exception {
                deleteAllData();
                saveData(result, false);
                setCardList(result.getCardList());
                setHideList(result.getHideList());
                pushNewData(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("ZenraVikManager: ", throwable);
            }
        });
    }

    public void updatePortalCardInfo(final String id) {
        // Merges one card's result: rows are written with updateInTx and the maps get entries put
        // by id. Then getAllDataFormDb reloads all three tables, which replaces cardList with the
        // database view and re-emits the relays. Errors are only logged.
        getPortalCardById(id).subscribe(new Consumer<ZenraVikResponse.Result>() {
            @Override
            public void accept(ZenraVikResponse.Result result) throws Exception {
                saveData(result, true);
                updateCardList(result.getCardList());
                updateHideList(result.getHideList());
                getAllDataFormDb();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("updatePortalCardInfo: ", throwable);
            }
        });
    }

    /**
     * Deletes every card row whose Id equals the given id; the in-memory map is refreshed by the
     * reload that doAction runs next.
     */
    private void deletePortalCardFromDb(String id) {
        List<PortalCardDb> cardDbList = getPortalCardFromDb(id);
        AppDatabase.getInstance().getDaoSession().getPortalCardDao().deleteInTx(cardDbList);
    }

    /**
     * Each JSON object needs a string "id" and a numeric "appid", and the whole object is kept as
     * jsonString for later deserialization. The list is built completely before writing, so one
     * bad entry skips the batch: with three tabs where the second lacks appid, nothing is written.
     * An empty list writes nothing.
     */
    private void savePortalTabListToDb(@NonNull List<JsonObject> portalTabList, boolean isUpdate) {
        try {
            List<PortalTabDb> portalTabDbList = new ArrayList<>();
            for (JsonObject portalTab : portalTabList) {
                PortalTabDb portalTabDb = new PortalTabDb();
                portalTabDb.setId(portalTab.get("id").getAsString());
                portalTabDb.setAppid(portalTab.get("appid").getAsLong());
                portalTabDb.setJsonString(portalTab.toString());
                portalTabDbList.add(portalTabDb);
            }
            if (portalTabDbList.size() > 0) {
                if (isUpdate) {
                    AppDatabase.getInstance().getDaoSession().getPortalTabDao().updateInTx(portalTabDbList);
                } else {
                    AppDatabase.getInstance().getDaoSession().getPortalTabDao().insertOrReplaceInTx(portalTabDbList);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same rules as savePortalTabListToDb, applied to the card table.
     */
    private void savePortalCardListToDb(@NonNull List<JsonObject> portalCardList, boolean isUpdate) {
        try {
            List<PortalCardDb> portalCardDbList = new ArrayList<>();
            for (JsonObject portalCard : portalCardList) {
                PortalCardDb portalCardDb = new PortalCardDb();
                portalCardDb.setId(portalCard.get("id").getAsString());
                portalCardDb.setAppid(portalCard.get("appid").getAsLong());
                portalCardDb.setJsonString(portalCard.toString());
                portalCardDbList.add(portalCardDb);
            }
            if (portalCardDbList.size() > 0) {
                if (isUpdate) {
                    AppDatabase.getInstance().getDaoSession().getPortalCardDao().updateInTx(portalCardDbList);
                } else {
                    AppDatabase.getInstance().getDaoSession().getPortalCardDao().insertOrReplaceInTx(portalCardDbList);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Like the tab and card savers, but hidden entries need only a string "id"; a failure in any
     * entry skips the whole batch.
     */
    private void savePortalHideListToDb(@NonNull List<JsonObject> portalHideList, boolean isUpdate) {
        try {
            List<PortalHideDb> portalCardDbList = new ArrayList<>();
            for (JsonObject portalCard : portalHideList) {
                PortalHideDb portalHideDb = new PortalHideDb();
                portalHideDb.setId(portalCard.get("id").getAsString());
                portalHideDb.setJsonString(portalCard.toString());
                portalCardDbList.add(portalHideDb);
            }
            if (portalCardDbList.size() > 0) {
                if (isUpdate) {
                    AppDatabase.getInstance().getDaoSession().getPortalHideDao().updateInTx(portalCardDbList);
                } else {
                    AppDatabase.getInstance().getDaoSession().getPortalHideDao().insertOrReplaceInTx(portalCardDbList);
                }
            }

        } catch (Exception e) {

        }
    }

    private List<PortalCardDb> getPortalCardFromDb(String id) {
        QueryBuilder<PortalCardDb> builder = AppDatabase.getInstance().getDaoSession().getPortalCardDao().queryBuilder();
        builder.where(PortalCardDbDao.Properties.Id.eq(id));
        return builder.list();
    }

    /**
     * Clears the tab, card and hide tables; syncZenraVik calls this before it saves the fresh
     * result.
     */
    private void deleteAllData() {
        AppDatabase.getInstance().getDaoSession().getPortalTabDao().deleteAll();
        AppDatabase.getInstance().getDaoSession().getPortalCardDao().deleteAll();
        AppDatabase.getInstance().getDaoSession().getPortalHideDao().deleteAll();
    }

    /**
     * Starts three independent reads on the io scheduler with no fixed order between them. Tabs go
     * only to portalTabRelay, cards replace cardList and go to portalCardRelay, and hidden entries
     * replace hideList without any relay.
     */
    private void getAllDataFormDb() {
        getPortalTabListFormDb()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<PortalTab>>() {
                    @Override
                    public void accept(List<PortalTab> portalTabs) throws Exception {
                        portalTabRelay.accept(portalTabs);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorWithThrowable("getPortalTabListFormDb: ", throwable);
                    }
                });
        getPortalCardListFormDb()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<PortalCard>>() {
                    @Override
                    public void accept(List<PortalCard> portalCards) throws Exception {
                        setCardList(portalCards);
                        portalCardRelay.accept(portalCards);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorWithThrowable("getPortalTabListFormDb: ", throwable);
                    }
                });
        getPortalHideListFormDb()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<PortalHide>>() {
                    @Override
                    public void accept(List<PortalHide> portalCards) throws Exception {
                        setHideList(portalCards);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorWithThrowable("getPortalTabListFormDb: ", throwable);
                    }
                });
    }

    /**
     * The query runs inside map, so it happens on the subscribing scheduler rather than when this
     * method is called; each stored jsonString is deserialized back into a PortalTab.
     */
    private Observable<List<PortalTab>> getPortalTabListFormDb() {
        return Observable.just(new ArrayList<PortalTab>()).map(new Function<List<PortalTab>, List<PortalTab>>() {
            @Override
            public List<PortalTab> apply(List<PortalTab> portalTabs) throws Exception {
                List<PortalTabDb> portalTabDbList = AppDatabase.getInstance().getDaoSession().getPortalTabDao().queryBuilder().list();
                for (PortalTabDb portalTabDb : portalTabDbList) {
                    portalTabs.add(JsonHelper.gson.fromJson(portalTabDb.getJsonString(),PortalTab.class));
                }
                return portalTabs;
            }
        });
    }


    /**
     * The common-app card, when present, is added first, so it leads the list and, through
     * setCardList, also enters cardList, unlike the network path in pushNewData.
     */
    private Observable<List<PortalCard>> getPortalCardListFormDb() {
        return Observable.just(new ArrayList<PortalCard>()).map(new Function<List<PortalCard>, List<PortalCard>>() {
            @Override
            public List<PortalCard> apply(List<PortalCard> portalCards) throws Exception {
                List<PortalCardDb> portalTabDbList = AppDatabase.getInstance().getDaoSession().getPortalCardDao().queryBuilder().list();
                PortalCard commonAppCard = getCommonAppCard();
                if (commonAppCard != null) {
                    portalCards.add(commonAppCard);
                }
                for (PortalCardDb portalCardDb : portalTabDbList) {
                    portalCards.add(JsonHelper.gson.fromJson(portalCardDb.getJsonString(),PortalCard.class));
                }
                return portalCards;
            }
        });
    }

    /**
     * Reads every hide row and deserializes its jsonString into a PortalHide.
     */
    private Observable<List<PortalHide>> getPortalHideListFormDb() {
        return Observable.just(new ArrayList<PortalHide>()).map(new Function<List<PortalHide>, List<PortalHide>>() {
            @Override
            public List<PortalHide> apply(List<PortalHide> portalHideList) throws Exception {
                List<PortalHideDb> portalCardDbList = AppDatabase.getInstance().getDaoSession().getPortalHideDao().queryBuilder().list();
                for (PortalHideDb portalCardDb : portalCardDbList) {
                    portalHideList.add(JsonHelper.gson.fromJson(portalCardDb.getJsonString(),PortalHide.class));
                }
                return portalHideList;
            }
        });
    }

    /**
     * Subscribers get the latest card list at once from the BehaviorRelay, delivered on the main
     * thread.
     */
    public Observable<List<PortalCard>> getPortalCardRelay() {
        return portalCardRelay.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<PortalTab>> getPortalTabRelay() {
        return portalTabRelay.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a copy so that callers can iterate without holding the lock or changing the map.
     */
    public synchronized List<PortalCard> getCardlist() {
        return new ArrayList<>(cardList.values());
    }

    public synchronized List<PortalHide> getHideList() {
        return new ArrayList<>(hideList.values());
    }

    /**
     * Replaces the map contents; updateCardList decides how entries are keyed.
     */
    private synchronized void setCardList(List<PortalCard> cardList) {
        this.cardList.clear();
        updateCardList(cardList);
    }

    private synchronized void setHideList(List<PortalHide> hideList) {
        this.hideList.clear();
        updateHideList(hideList);
    }

    /**
     * Puts each card by id, so a later card with the same id replaces the earlier value but keeps
     * its first position. Example: [A(id 1), B(id 2), A2(id 1)] gives the order 1, 2 with A2 at
     * key 1.
     */
    private synchronized void updateCardList(List<PortalCard> cardList) {
        for (PortalCard portalCard : cardList) {
            this.cardList.put(portalCard.getId(), portalCard);
        }
    }

    /**
     * Same keying as updateCardList, applied to hidden entries.
     */
    private synchronized void updateHideList(List<PortalHide> hideList) {
        for (PortalHide portalHide : hideList) {
            this.hideList.put(portalHide.getId(), portalHide);
        }
    }
}
