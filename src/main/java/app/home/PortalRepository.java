/*
 * Loads portal tabs, card lists and card applications from remote services, maps their JSON into
 * beans with Gson, and caches raw pieces under keys ending in the user's login id. portalBeans,
 * cardDetails and lastCardDetails are shared state: each card load first moves cardDetails into
 * lastCardDetails and then replaces it, so getCachedCards returns the list from before the latest
 * load. loadPagedCards picks the older card endpoint or loadCards by the cached platform version,
 * and loadPortalDetails rebuilds cards offline from the per-tab snapshot. Mapping runs on the io
 * scheduler, so these fields are written from background threads.
 */
package app.home;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.common.PreferenceStore;
import app.event.AppEvent;
import app.core.framework.net.rx.ResponseMapper;
import app.core.main.contract.PortalModel;
import app.core.main.remote.AccountService;
import app.image.util.JsonTextCache;
import app.platform.api.PortalTabRepository;
import app.auth.EmpVersionCache;
import app.provider.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class PortalRepository implements PortalModel {

    /**
     * Latest parsed portal list; written by loadPortals, savePortals and by loadCards when no guid
     * is given, and read through getCachedPortalBeans.
     */
    @Nullable
    public volatile List<PortalBean> portalBeans;
    /**
     * Card list from the most recent load; the mappers below put an empty list here rather than
     * leave it null after parsing.
     */
    @Nullable
    public List<CardDetailBean> cardDetails;
    /**
     * Card list in place before the latest load, which getCachedCards returns; only
     * loadPortalDetails shifts it without first checking cardDetails for null.
     */
    @Nullable
    public List<CardDetailBean> lastCardDetails;

    public static final String defaultKey = null;

    /**
     * Supplies the user info whose "loginid" value is appended to every cache and preference key
     * built here.
     */
    public ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
    public final Gson gson = new Gson();

    @Override
    @Nullable
    public List<PortalBean> getCachedPortalBeans() {
        return portalBeans;
    }

    /**
     * Fetches the portal list and saves the raw "portal" element before parsing it. portalType "1"
     * stores it under "portal_single_" plus guid plus login id, any other value under
     * "portal_all_"; for guid "g1" and login id "u1" that gives "portal_single_g1u1". A null guid
     * is concatenated as the text "null".
     */
    @Override
    public Observable<List<PortalBean>> loadPortals(@Nullable final String guid, final String portalType) {
        return AccountService.loadPortalList(guid, portalType)
                .compose(new ResponseMapper<JsonObject, List<PortalBean>>() {
                    @Override
                    public List<PortalBean> map(@NonNull JsonObject response) throws Exception {
                        String loginid = provider.getUserInfo().optString("loginid");
                        JsonElement data = response.get("portal");
                        if (TextUtils.equals(portalType, "1")) {
                            //加载单个Tab时进行存储
                            JsonTextCache.saveJsonArray("portal_single_" + guid + loginid, data);
                        } else {
                            JsonTextCache.saveJsonArray("portal_all_" + guid + loginid, data);
                        }
                        JsonArray jsonArray = data.getAsJsonArray();
                        // The parsed list is stored in portalBeans as well as emitted, so
                        // getCachedPortalBeans returns it afterwards.
                        portalBeans = gson.fromJson(jsonArray, new TypeToken<List<PortalBean>>() {
                        }.getType());
                        return portalBeans;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void savePortals(List<PortalBean> portals) {
        this.portalBeans = portals;
    }

    /**
     * On platform version 831 or later this delegates to loadCards, passing tabguid as its
     * portalType; otherwise it uses the older card endpoint mapped below.
     */
    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> loadPagedCards(@Nullable String guid, final String tabguid) {
        if (EmpVersionCache.instance.getEmpVersion() >= 831) {
            return loadCards(guid, tabguid);
        } else {
            return AccountService.loadCardList(guid, tabguid)
                    .compose(new ResponseMapper<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
                        @Override
                        public Pair<List<CardDetailBean>, Boolean> map(@NonNull JsonObject response) throws Exception {
                            //{"portalDel":"1"}标签页已被删除
                            if (response.has("portalDel") && TextUtils.equals(response.get("portalDel").getAsString(), "1")) {
                                // A deleted tab yields an empty list paired with a null Boolean,
                                // not false, so a subscriber must check the second value before
                                // unboxing it; the shared card fields are left unchanged.
                                return new Pair<>(new ArrayList<>(), null);
                            }

                            // Saves the whole response as the tab snapshot under a key of login id
                            // then guid, the same format loadPortalDetails reads back.
                            JsonTextCache.saveJsonObject(String.format("showing_protalguid_%s_%s？", provider.getUserInfo().optString("loginid"), guid), response, false);

                            JsonArray array = response.get("cardlist").getAsJsonArray();
                            boolean hasOrderBtn = TextUtils.equals(response.get("hasorderbtn").getAsString(), "1");
                            Pair<List<CardDetailBean>, Boolean> result = null;

                            String backgroundimgurl = "";
                            if (response != null && response.has("backgroundimgurl") && response.get("backgroundimgurl") != null) {
                                backgroundimgurl = response.get("backgroundimgurl").getAsString();
                            }
                            // The background URL key joins tabguid and login id with no separator,
                            // and an empty string is saved when the field is absent.
                            JsonTextCache.saveText("showing_protalbackground_" + tabguid + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"), backgroundimgurl);

                            // The previous list is kept only when one exists. If parsing throws,
                            // an empty list is returned.
                            if (cardDetails != null) {
                                lastCardDetails = cardDetails;
                            }
                            try {
                                cardDetails = gson.fromJson(array, new TypeToken<List<CardDetailBean>>() {
                                }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                                cardDetails = null;
                            }
                            if (cardDetails == null) {
                                cardDetails = new ArrayList<>();
                            }
                            result = new Pair<>(cardDetails, hasOrderBtn);

                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }

    @Override
    @Nullable
    public List<CardDetailBean> getCachedCards() {
        return lastCardDetails;
    }

    /**
     * Loads one portal tab from PortalTabRepository; when called from loadPagedCards, portalType
     * holds the tab guid. The quick-start list is handled before the deleted-tab test, so it is
     * updated even when the tab itself is gone.
     */
    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> loadCards(@Nullable final String guid, final String portalType) {
        return PortalTabRepository.INSTANCE.getPortalTab(guid, portalType)
                .compose(new ResponseMapper<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public Pair<List<CardDetailBean>, Boolean> map(@NonNull JsonObject response) throws Exception {

                        String loginid = provider.getUserInfo().optString("loginid");

                        if (response.has("quicklist")) {
                            JsonArray array = response.get("quicklist").getAsJsonArray();
                            // The array is stored and the event posted only when its text differs
                            // from what is saved under login id plus "AppQuickStart", the value
                            // getAppQuickStart later parses.
                            if (!TextUtils.equals(PreferenceStore.instance.getString(loginid + "AppQuickStart"), array.toString())) {
                                PreferenceStore.instance.putString(loginid + "AppQuickStart", array.toString());
                                EventBus.getDefault().post(new AppEvent(16642));
                            }
                        }

                        //{"portalDel":"1"}标签页已被删除
                        if (response.has("portalDel") && TextUtils.equals(response.get("portalDel").getAsString(), "1")) {
                            return new Pair<>(new ArrayList<>(), null);
                        }

                        JsonElement jsonElement = response.get("portal");
                        // The raw portal array is cached under "portal_single_" plus portalType
                        // plus login id, the same prefix loadPortals uses for single-tab loads.
                        JsonTextCache.saveJsonArray("portal_single_" + portalType + loginid, jsonElement);
                        // 未指定guid时取第一个门户的第一个子项
                        String showingGuid = guid;
                        // Without a guid, the portal list is parsed into portalBeans and the
                        // snapshot key uses the first child of the first portal. If the first
                        // portal has a child with portalguid "p7", showingGuid becomes "p7"; with
                        // no portals or no children it stays empty or null, and String.format
                        // writes null as "null".
                        if (TextUtils.isEmpty(showingGuid)) {
                            JsonArray jsonArray = jsonElement.getAsJsonArray();
                            portalBeans = gson.fromJson(jsonArray, new TypeToken<List<PortalBean>>() {
                            }.getType());
                            if (portalBeans != null && !portalBeans.isEmpty()) {
                                PortalBean portalBean = portalBeans.get(0);
                                if (portalBean.children != null && !portalBean.children.isEmpty()) {
                                    showingGuid = portalBean.children.get(0).portalguid;
                                }
                            }
                        }

                        JsonTextCache.saveJsonObject(String.format("showing_protalguid_%s_%s？", loginid, showingGuid), response, false);
                        JsonArray array = response.get("cardlist").getAsJsonArray();
                        // A missing hasorderbtn is treated as "0", so hasOrderBtn is false.
                        boolean hasOrderBtn = TextUtils.equals(response.has("hasorderbtn") ? (response.get("hasorderbtn").getAsString()) : "0", "1");
                        Pair<List<CardDetailBean>, Boolean> result = null;

                        String backgroundimgurl = "";
                        if (response.has("backgroundimgurl") && response.get("backgroundimgurl") != null) {
                            backgroundimgurl = response.get("backgroundimgurl").getAsString();
                        }
                        JsonTextCache.saveText("showing_protalbackground_" + portalType + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"), backgroundimgurl);

                        if (cardDetails != null) {
                            lastCardDetails = cardDetails;
                        }
                        // Unlike loadPagedCards, a parse failure leaves cardDetails holding its
                        // previous list, which then equals lastCardDetails, and that old list is
                        // returned.
                        try {
                            cardDetails = gson.fromJson(array, new TypeToken<List<CardDetailBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cardDetails == null) {
                            cardDetails = new ArrayList<>();
                        }
                        result = new Pair<>(cardDetails, hasOrderBtn);

                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Rebuilds a card list without a network call from the snapshot string in PreferenceStore
     * under the showing_protalguid key format for this login id and guid. The map runs on the io
     * scheduler.
     */
    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> loadPortalDetails(final String guid) {
        return Observable.just(guid).subscribeOn(Schedulers.io()).map(s -> {
            String json = provider.getUserInfo().optString("loginid");
            json = String.format("showing_protalguid_%s_%s？", json, guid);
            String str = PreferenceStore.instance.getString(json);
            // An absent snapshot gives a null string, for which Gson returns null; hasOrderBtn
            // then stays false and the cardlist read below throws inside the try, leaving
            // cardDetails as it was.
            JsonObject object = gson.fromJson(str, JsonObject.class);
            boolean hasOrderBtn = false;

            if (object != null) {
                JsonElement element = object.get("hasorderbtn");
                if (element != null) {
                    hasOrderBtn = TextUtils.equals(element.getAsString(), "1");
                }
            }
            // lastCardDetails is overwritten here unconditionally, so after a failed read both
            // fields refer to the same list.
            lastCardDetails = cardDetails;
            try {
                JsonArray array = object.get("cardlist").getAsJsonArray();

                cardDetails = gson.fromJson(array, new TypeToken<List<CardDetailBean>>() {
                }.getType());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (cardDetails == null) {
                cardDetails = new ArrayList<>();
            }
            return new Pair<>(cardDetails, hasOrderBtn);
        });
    }

    /**
     * Fetches the applications of one card and parses the "list" array; a missing field or a parse
     * error yields an empty list, never null.
     */
    @Override
    public Observable<List<ApplicationBean>> loadApplications(@Nullable String portalGuid, CardDetailBean cardDetailBean) {
        return AccountService.loadCardApplications(portalGuid, cardDetailBean)
                .compose(new ResponseMapper<JsonObject, List<com.quaralia.app.bean.ApplicationBean>>() {
                    @Override
                    public List<com.quaralia.app.bean.ApplicationBean> map(@NonNull JsonObject response) throws Exception {
                        List<com.quaralia.app.bean.ApplicationBean> list = null;
                        try {
                            JsonArray array = response.get("list").getAsJsonArray();
                            list = gson.fromJson(array, new TypeToken<List<com.quaralia.app.bean.ApplicationBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    @Nullable
    public List<QuickBean> getAppQuickStart() {
        // Returns null when nothing is stored. This reads the key that loadCards and
        // SessionService.loadQuickList write.
        String quickData = PreferenceStore.instance.getString(provider.getUserInfo().optString("loginid") + "AppQuickStart");
        if (TextUtils.isEmpty(quickData)) {
            return null;
        }
        // The stored value is the quicklist array text, parsed back into QuickBean objects.
        return gson.fromJson(quickData, new TypeToken<List<QuickBean>>() {
        }.getType());
    }

}
