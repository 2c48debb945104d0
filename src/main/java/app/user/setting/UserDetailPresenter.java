/*
 * Turns a user's detail info into contact items for the settings view, leaving the item building
 * to subclasses. loadUserDetail requests the detail and passes it to onUserDetailLoaded. When the
 * info holds full info text, that method parses the user_tpl array into template groups and fills
 * each template item's key pairs from the same JSON. It then hands groups and info to
 * buildContactItems; without full info it passes null templates. Each template key is a dotted
 * path resolved level by level into the JSON object.
 */
package app.user.setting;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;

import app.common.AuthLogger;
import app.common.JsonHelper;
import app.common.LocaleUtils;
import app.user.setting.view.UserSettingView;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.functions.Consumer;

@SuppressLint("CheckResult")
public abstract class UserDetailPresenter
{
    public UserSettingView view;
    
    public UserDetailPresenter(UserSettingView uiView) {
        this.view = uiView;
    }
    
    public final List<TemplateGroup> parseTemplates(String fullInfo) {
        try {
            JSONObject jsonObject = new JSONObject(fullInfo);
            // Returns null both when user_tpl is absent and when the text is not valid JSON, which
            // fillTemplateValues treats as having no template.
            if (jsonObject.has("user_tpl")) {
                JSONArray webConfigs = jsonObject.optJSONArray("user_tpl");
                return parseTemplateArray(webConfigs);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public abstract List<ContactItemEntity> buildContactItems(List<TemplateGroup> list, KKUserDetailInfo info);
    
    public class TemplateGroup
    {
        @SerializedName("title")
        public String             title; // 标题
        @SerializedName("title_display_flag")
        public String             titleDisplayFlag; // 标题显示标志
        @SerializedName("items") // keys
        public List<TemplateItem> items;
        
    }
    
    public class TemplateItem
    {
        @SerializedName("key")
        public String key;
        @SerializedName("name_display_flag")
        public String                                   nameDisplayFlag;
        @SerializedName("modify")
        public String                                   modify;
        @SerializedName("underline")
        public String                                   underline;
        @SerializedName("data_type")
        public String                                   dataType;
        @SerializedName("language")
        public HashMap<String, String>                  language;
        /**
         * Filled by parseTemplateArray rather than from JSON: the item's own key last, preceded by
         * province, city and county keys for the address item.
         */
        public ArrayList<KKStringPair>                  stringPairs; // 同样key要展示的多组合数据
        
        public String localizedText(String text) {
            return LocaleUtils.pickLocalized(language);
        }
        
    }
    
    public void onUserDetailLoaded(KKUserDetailInfo info) {
        if (!info.getInfo()
                 .isNull()) {
            String fullInfo = info.getInfo()
                                  .getFullInfo();
            // Empty full info still shows contacts, built from basic info with null templates;
            // info whose getInfo reports null shows nothing.
            if (!TextUtils.isEmpty(fullInfo)) {
                List<TemplateGroup> templateList = parseTemplates(fullInfo); // 解析用户详细信息 具体字段配置
                fillTemplateValues(templateList, fullInfo);  // 填充数据进入model
                view.showContacts(buildContactItems(templateList, info));
            } else { // 解析用户基本信息
                view.showContacts(buildContactItems(null, info));
            }
        }
    }
    
    /**
     * The full info is parsed again here rather than reusing the parse from parseTemplates; a
     * parse failure leaves every pair value unset.
     */
    public final void fillTemplateValues(List<TemplateGroup> templateList, String fullInfo) {
        // no template config in the detail info
        if (templateList == null) {
            return;
        }
        try {
            JSONObject e = new JSONObject(fullInfo);
            for (TemplateGroup group : templateList) {
                fillTemplateItem(group, e);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public final void fillTemplateItem(TemplateGroup group, JSONObject e) {
        if (e == null) {
            return;
        }
        
        for (TemplateItem item : group.items) {
            // Each pair's key is split on literal dots, escaped because split takes a regex, so
            // user_info.city becomes user_info then city.
            for (KKStringPair pair : item.stringPairs) {
                String[] splits = pair.getKey()
                                      .split("\\.");
                
                String value = resolveValue(splits, 0, e);
                pair.setValue(value);
            }
        }
    }
    
    public void onDetailUpdated(long uid, long cid) {
    }
    
    public final List<TemplateGroup> parseTemplateArray(JSONArray webConfigs) {
        List<TemplateGroup> list = new ArrayList<>();
        try {
            // Each array element is turned back into a string so Gson can map it onto
            // TemplateGroup through the SerializedName fields.
            for (int i = 0; i < webConfigs.length(); i++) {
                JSONObject jsonObject = webConfigs.getJSONObject(i);
                String jsonObjectString = jsonObject.toString();
                TemplateGroup group = JsonHelper.gson.fromJson(jsonObjectString, TemplateGroup.class);
                // Every item gets a new pair list built from its key; a JSONException stops the
                // loop but still returns the groups built so far.
                for (TemplateItem item : group.items) {
                    ArrayList<KKStringPair> stringPairList = new ArrayList<>();
                    // For user_info.address the list holds four pairs, province, city, county and
                    // then the address key itself, so each part is resolved separately.
                    if (TextUtils.equals(item.key, "user_info.address")) { // 省/市/区 单独处理
                        KKStringPair province = new KKStringPair();
                        KKStringPair city = new KKStringPair();
                        KKStringPair area = new KKStringPair();
                        province.setKey("user_info.province");
                        city.setKey("user_info.city");
                        area.setKey("user_info.county");
                        stringPairList.add(province);
                        stringPairList.add(city);
                        stringPairList.add(area);
                    }
                    KKStringPair kkStringPair = new KKStringPair();
                    kkStringPair.setKey(item.key);
                    stringPairList.add(kkStringPair);
                    item.stringPairs = stringPairList;
                }
                list.add(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Walks one path segment per call: for user_info.city with start 0, it recurses into the
     * user_info object, then returns its city string through optString. A missing intermediate
     * object yields null and so an empty string; a missing final key yields optString's empty
     * default.
     */
    public final String resolveValue(String[] splits, int start, JSONObject e) {
        if (e == null) {
            return "";
            
        }
        if (start == splits.length - 1) {
            return e.optString(splits[start]);
        } else {
            return resolveValue(splits, start + 1, e.optJSONObject(splits[start]));
        }
    }
    
    public void loadUserDetail(long cid, long uid) {
        // Errors are only logged, so the view is left unchanged when the request fails.
        KKClient.getService(UserService.class)
                .updateUserDetailInfo(uid, true)
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<KKUserDetailInfo>()
                {
                    @Override
                    public void accept(KKUserDetailInfo info) throws Exception {
                        onUserDetailLoaded(info);
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AuthLogger.errorWithThrowable("getUserDetailData fail", throwable);
                    }
                });
        
    }
}
