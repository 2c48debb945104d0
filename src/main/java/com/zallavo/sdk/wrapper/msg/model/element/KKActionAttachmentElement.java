/*
 * Turns an attachment message given as JSON into a model with head, body, fields, action and
 * footer parts, and maps fixed server texts to app string resources. fromJson reads top-level
 * scalars with org.json, parses the nested parts with Gson, and keeps the whole input as
 * originJson. toJson writes the nested parts back as JSON-encoded strings, not nested objects;
 * fromJson accepts both forms because it reads each part through optString first. A Parcel carries
 * only originJson, and the parcel constructor rebuilds everything by calling fromJson again.
 * Footer, Head, Body, Action and Fields translate text in their getters on every call, so their
 * stored fields keep the raw server text.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import app.common.AppGlobals;
import app.common.JsonHelper;
import app.common.DefaultValueUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and also have accessors, but some getters do not return their own field:
 * getUrl, getMurl and getMobileurl prefer the mobile variants when those are non-empty.
 */
public class KKActionAttachmentElement extends KKElement implements android.os.Parcelable {

    /**
     * Brackets a head text or body title in getSummary; for example, a head text of Notice gives
     * "[Notice]".
     */
    public static final String SUMMARY_FORMAT = "[%s]";
    /**
     * Holds org.json's re-serialization of the object last passed to fromJson. It is the only
     * state written to a Parcel, so values set only through setters are not carried by a parceled
     * copy.
     */
    public String originJson;
    public String id;
    public String value;
    public String url;
    /**
     * Mobile variants of url and murl; when non-empty they take precedence in getUrl, getMurl and
     * getMobileurl.
     */
    public String murl;
    public String mobileurl;
    public String mobilemurl;
    /**
     * Set by Gson from the "head" and "body" entries; left untouched when the entry is missing,
     * JSON null or blank.
     */
    public Head head;
    public Body body;
    /**
     * Read with optInt, so a missing or non-numeric entry gives 0.
     */
    public int biztype;
    /**
     * Already passed through getByLocale when set by fromJson, so it holds display text rather
     * than the raw server value.
     */
    public String summary;
    public String funcType;
    public String funcData;
    public int avatartype;
    /**
     * Null unless the input has a non-null, non-blank "fields" array; fromJson also sets hasExpand
     * on each entry's input.
     */
    public List<Fields> fields;
    public List<Action> action;
    public List<Footer> footer;

    public KKActionAttachmentElement() {

    }

    /**
     * Rewrites the summary in two stages: whole-string matches replace the entire text with a
     * resource string, then substring rules replace each occurrence of a phrase and keep the text
     * around it. Every rule tests the result of the rules before it, so several substring rules
     * can fire on one text. Null or empty input is returned unchanged, which also keeps the later
     * contains calls away from null. replaceAll treats its first argument as a regular expression;
     * these literals have no metacharacters, so they match literally.
     */
    private static String getByLocale(String actiontext) {
    	
    	if (android.text.TextUtils.isEmpty(actiontext)) {
    		return actiontext;
    	}
        if ("日程提醒".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.scheduler_remind);
        }
        if ("你有新的邮件".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.email_new);
        }
        if ("您有待确认的日程".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.scheduler_remind_to_confirm);
        }
        if ("您有一条新的日程安排".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.scheduler_remind_new);
        }
        if ("您有一条任务提醒，请在规定时间内完成".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.task_notice_new);
        }
        if ("您有一条过期任务，请及时处理".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.task_expiry);
        }
        if ("您有一条日程已被修改".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.schedule_modified);
        }

        if ("确认参与日程".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.scheduler_confirm_join);
        }
        if ("跨云连接已解除".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.cross_cloud_disconnect);
        }
        if ("跨云连接申请已通过".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.cross_cloud_apply_agree);
        }
        if ("跨云连接已断开".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.cross_cloud_lost);
        }
        if ("跨云连接已恢复".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.cross_cloud_recovery);
        }
        if ("跨云连接申请已被拒绝".equals(actiontext)) {
            actiontext = AppGlobals.appContext.getString(R.string.cross_cloud_refused);
        }
        // From here on each rule replaces a phrase wherever it occurs and keeps any surrounding
        // text, such as the part before or after the phrase.
        if (actiontext.contains("向你指派了任务, 指定你为该任务参与人")) {
            actiontext = actiontext.replaceAll("向你指派了任务, 指定你为该任务参与人", AppGlobals.appContext.getString(R.string.task_to_you_and_participant));
        }
          if (actiontext.contains("您有一条过期任务, 请及时处理")) {
            actiontext= actiontext.replaceAll("您有一条过期任务, 请及时处理", AppGlobals.appContext.getString(R.string.task_expiry));
        }
        if (actiontext.contains("向你指派了任务, 指定你为该任务负责人")) {
            actiontext = actiontext.replaceAll("向你指派了任务, 指定你为该任务负责人", AppGlobals.appContext.getString(R.string.task_to_you_and_leader));
        }
        if (actiontext.contains("将你移出了任务")) {
            actiontext = actiontext.replaceAll("将你移出了任务", AppGlobals.appContext.getString(R.string.task_to_remove_you));
        }
        if (actiontext.contains("拒绝了参与日程")) {
            actiontext = actiontext.replaceAll("拒绝了参与日程", AppGlobals.appContext.getString(R.string.schedule_refuse_join));
        }
        if (actiontext.contains("任务名称")) {
            actiontext = actiontext.replaceAll("任务名称", AppGlobals.appContext.getString(R.string.task_name));
        }
        if (actiontext.contains("同意了你的联系人申请")) {
            actiontext = actiontext.replaceAll("同意了你的联系人申请", AppGlobals.appContext.getString(R.string.notice_agree_your_apply));
        }
        if (actiontext.contains("您有一条任务提醒, 请在规定时间内完成")) {
            actiontext= actiontext.replaceAll("您有一条任务提醒, 请在规定时间内完成", AppGlobals.appContext.getString(R.string.task_complete_notice));
        }
        if (actiontext.contains("拒绝了你的联系人申请")) {
            actiontext = actiontext.replaceAll("拒绝了你的联系人申请", AppGlobals.appContext.getString(R.string.notice_disagree_your_apply));
        }
        if (actiontext.contains("请求添加你为联系人")) {
            actiontext = actiontext.replaceAll("请求添加你为联系人", AppGlobals.appContext.getString(R.string.notice_join_friend));
        }
        if (actiontext.contains("重启了该任务")) {
            actiontext = actiontext.replaceAll("重启了该任务", AppGlobals.appContext.getString(R.string.task_reopen));
        }
        if (actiontext.contains("将任务设定为已完成")) {
            actiontext = actiontext.replaceAll("将任务设定为已完成", AppGlobals.appContext.getString(R.string.task_complete));
        }
        if (actiontext.contains("完成了你指派的任务, 等待你的同意")) {
            actiontext = actiontext.replaceAll("完成了你指派的任务, 等待你的同意", AppGlobals.appContext.getString(R.string.task_complete_wait_agree));
        }
        if (actiontext.contains("已确认参与日程")) {
            actiontext = actiontext.replaceAll("已确认参与日程", AppGlobals.appContext.getString(R.string.scheduler_confirm_joined));
        }
        if (actiontext.contains("不同意完成任务")) {
            actiontext = actiontext.replaceAll("不同意完成任务", AppGlobals.appContext.getString(R.string.task_disagree));
        }
        if (actiontext.contains("修改了任务截止时间")) {
            actiontext = actiontext.replaceAll("修改了任务截止时间", AppGlobals.appContext.getString(R.string.scheduler_modify_end_time));
        }
        if (actiontext.contains("将你指定为该任务负责人")) {
            actiontext = actiontext.replaceAll("将你指定为该任务负责人", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_to_you));
        }
        if (actiontext.contains("将你指定为该任务负责人")) {
            actiontext = actiontext.replaceAll("将你指定为该任务负责人", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_to_you));
        }
        if (actiontext.contains("信息发送者")) {
            actiontext = actiontext.replaceAll("信息发送者", AppGlobals.appContext.getString(R.string.sensitive_msg_from));
        }
        // Runs after the rule above has rewritten the longer phrase that contains this one, so the
        // negative test only excludes texts where that longer phrase is still present. The second
        // replaceAll swaps every occurrence of that single character in the whole text, not only
        // the one next to the phrase.
        if (!actiontext.contains("将你指定为该任务负责人") && (actiontext.contains("指定为该任务负责人"))) {
            actiontext = actiontext.replaceAll("指定为该任务负责人", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_to));
            actiontext = actiontext.replaceAll("将", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_change));
        }
        // The phrase is replaced before the single characters. Otherwise the per-character
        // replaceAll calls would split the phrase and it would no longer match. The three
        // single-character replacements then apply across the whole text, including characters
        // outside the phrase.
        if (actiontext.contains("将") && (actiontext.contains("添加为参与人"))) {
            actiontext = actiontext.replaceAll("添加为参与人", AppGlobals.appContext.getString(R.string.scheduler_add_participant));
            actiontext = actiontext.replaceAll("将", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_change));
            actiontext = actiontext.replaceAll("等", AppGlobals.appContext.getString(R.string.scheduler_etc));
            actiontext = actiontext.replaceAll("人", AppGlobals.appContext.getString(R.string.scheduler_people));
        }

        // Same order as the block above: first the phrase, then every occurrence of the three
        // single characters anywhere in the text.
        if (actiontext.contains("将") && (actiontext.contains("移除了该任务"))) {
            actiontext = actiontext.replaceAll("移除了该任务", AppGlobals.appContext.getString(R.string.task_to_remove));
            actiontext = actiontext.replaceAll("将", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_change));
            actiontext = actiontext.replaceAll("等", AppGlobals.appContext.getString(R.string.scheduler_etc));
            actiontext = actiontext.replaceAll("人", AppGlobals.appContext.getString(R.string.scheduler_people));
        }
        // Both literals must be present before either is replaced. When this rule fires it
        // replaces the second literal, so the next rule's longer phrase, which contains it, can no
        // longer match. A text with that phrase but without the first literal reaches the next
        // rule intact.
        if (actiontext.contains("邀请") && (actiontext.contains("加入"))) {
            actiontext = actiontext.replaceAll("邀请", AppGlobals.appContext.getString(R.string.notice_invite));
            actiontext = actiontext.replaceAll("加入", AppGlobals.appContext.getString(R.string.notice_join));
        }
        if (actiontext.contains("申请加入")) {
            actiontext = actiontext.replaceAll("申请加入", AppGlobals.appContext.getString(R.string.notice_apply_invite));

        }
        return actiontext;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which re-parses originJson rather than
     * reading fields one by one.
     */
    public static final Creator<KKActionAttachmentElement> CREATOR = new Creator<KKActionAttachmentElement>() {
        @Override
        public KKActionAttachmentElement createFromParcel(Parcel source) {
            return new KKActionAttachmentElement(source);
        }

        @Override
        public KKActionAttachmentElement[] newArray(int size) {
            return new KKActionAttachmentElement[size];
        }
    };

    /**
     * Assigns into this instance without clearing it first, so a part whose entry is skipped keeps
     * any earlier value. optString yields "" for a missing key and the text "null" for JSON null.
     * For an object value it yields the object's JSON text, which lets the nested parts be read
     * the same way whether they arrive as objects or as the strings toJson writes. Gson errors for
     * head, body and action are not caught, and they end the method before originJson is set.
     */
    @Override
    public void fromJson(JSONObject object) throws JSONException {
        Gson gson = JsonHelper.gson;
        // The TypeTokens carry the generic element types, so Gson builds lists of Action and
        // Footer instead of lists of maps.
        Type ACTION_TYPE = new TypeToken<ArrayList<Action>>() {
        }.getType();
        Type FOOTER = new TypeToken<ArrayList<Footer>>() {
        }.getType();
        id=object .optString("id");
        value=object .optString("value");
        url=object .optString("url");
        mobileurl=object .optString("mobileurl");
        // Translated once here, so the stored summary is display text, and toJson writes that
        // translated text back out.
        summary=this.getByLocale(object .optString("summary"));

        funcType=object .optString("funcType");
        funcData=object .optString("funcData");
        // optInt also coerces a numeric string, so "3" gives 3, while a missing key gives 0.
        avatartype=object .optInt("avatartype");
        biztype=object .optInt("biztype");
        murl=object .optString("murl");
        mobilemurl=object .optString("mobilemurl");
        String headStr = object .optString("head");
        // isNull is true for a missing key and for JSON null. The check is needed because
        // optString turns JSON null into the text "null", which would otherwise reach Gson. A
        // string entry holding "null", as toJson writes for a null head, passes these checks, and
        // Gson then returns null, so head is set to null.
        if (!object .isNull("head") && headStr != null && !headStr.trim().isEmpty()) {
            head = gson.fromJson(headStr, Head.class);
        }
        String bodyStr = object .optString("body");
        if (!object .isNull("body") && bodyStr != null && !bodyStr.trim().isEmpty()) {
            body = gson.fromJson(bodyStr, Body.class);
        }
        String footerStr = object .optString("footer");
        if (!object .isNull("footer") && footerStr != null && !footerStr.trim().isEmpty()) {
            // Unlike head, body and action, a footer that Gson cannot parse is dropped and footer
            // keeps its previous value, so the rest of the element still loads.
            try {
                footer = gson.fromJson(footerStr, FOOTER);
            } catch (Exception e) {
                // a malformed footer is skipped
            }
        }
        String actionStr = object .optString("action");
        if (!object .isNull("action") && actionStr != null && !actionStr.trim().isEmpty()) {
            action = gson.fromJson(actionStr, ACTION_TYPE);
        }
        // Set after head, body, footer and action are parsed but before fields. A fields failure
        // therefore still leaves originJson recorded, while a head, body or action failure does
        // not.
        originJson = object .toString();
        String fields = object .optString("fields");
        // Covers both JSON null and the "null" string that toJson writes for a null list. fields
        // is left as it was and the method ends, which is why originJson had to be assigned above.
        if (fields.equals("null")) {
            return;
        }
        if (!object .isNull("fields") && fields != null && !fields.trim().isEmpty()) {
            // Parsed as a generic JsonArray rather than a typed list so that each raw element can
            // be checked for which keys it carries, which a typed Fields object cannot report.
            JsonArray fieldsArrayJson = gson.fromJson(fields, JsonArray.class);
            // Gson returns null, not an array, when the text is a JSON null document.
            if (fieldsArrayJson == null) {
                return;
            }
            // A new list replaces any earlier one, so repeated calls on the same instance do not
            // pile up entries.
            this.fields = new ArrayList<>();
            for (JsonElement fieldJson : fieldsArrayJson) {
                // Each element is turned back into text and parsed again as a typed Fields,
                // separately from the raw element kept for the key check below.
                Fields field = gson.fromJson(fieldJson.toString(), Fields.class);
                // Each element must be a JSON object, since getAsJsonObject throws
                // IllegalStateException otherwise. An "input" given as JSON null arrives here as
                // JsonNull, not Java null, and is skipped like a missing one.
                JsonElement input = fieldJson.getAsJsonObject().get("input");
                if (input != null && !input.isJsonNull()) {
                    // Records whether the server sent "expand" at all. Input.expand starts as
                    // true, so a missing key would otherwise look the same as an explicit true.
                    // "input" is a JSON object here, so Gson has built an Input for it and
                    // getInput is not null.
                    boolean hasExpand = input.getAsJsonObject().has("expand");
                    field.getInput().setHasExpand(hasExpand);
                }
                this.fields.add(field);
            }
        }
    }

    /**
     * Always attachment, whatever the JSON holds.
     */
    @Override
    public KKElemType getType() {
        return KKElemType.attachment;
    }

    public int getAvatartype() {
        return avatartype;
    }

    public void setAvatartype(int avatartype) {
        this.avatartype = avatartype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns mobileurl when it is non-empty, else url; for example, url "a" with mobileurl ""
     * gives "a". A mobileurl sent as JSON null was stored by optString as "null", which counts as
     * non-empty and is returned.
     */
    public String getUrl() {
        if (!TextUtils.isEmpty(mobileurl)) {
            return mobileurl;
        }
        return url;
    }

    /**
     * Sets only url, so getUrl keeps returning mobileurl while that is non-empty.
     */
    public KKActionAttachmentElement setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Returns mobilemurl when it is non-empty, else murl.
     */
    public String getMurl() {
        if (!TextUtils.isEmpty(mobilemurl)) {
            return mobilemurl;
        }
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    /**
     * Returns mobilemurl when it is non-empty, else mobileurl, so mobileurl is hidden whenever
     * mobilemurl is set.
     */
    public String getMobileurl() {
        if (!TextUtils.isEmpty(mobilemurl)) {
            return mobilemurl;
        }
        return mobileurl;
    }


    public Head getHead() {
        return head;
    }

    public KKActionAttachmentElement setHead(Head head) {
        this.head = head;
        return this;
    }

    public Body getBody() {
        return body;
    }

    public KKActionAttachmentElement setBody(Body body) {
        this.body = body;
        return this;
    }

    public int getBiztype() {
        return biztype;
    }

    public void setBiztype(int biztype) {
        this.biztype = biztype;
    }

    public List<Fields> getFields() {
        return fields;
    }

    public void setFields(List<Fields> fields) {
        this.fields = fields;
    }

    public List<Action> getAction() {
        return action;
    }

    public void setAction(List<Action> action) {
        this.action = action;
    }

    public List<Footer> getFooter() {
        return footer;
    }

    public KKActionAttachmentElement setFooter(List<Footer> footer) {
        this.footer = footer;
        return this;
    }

    public String getFuncType() {
        return funcType;
    }

    public String getFuncData() {
        return funcData;
    }


    /**
     * True when getMobileurl yields the literal text "null". For example, mobilemurl missing
     * (stored as "") and mobileurl sent as JSON null (stored as "null") gives true. An empty or
     * missing mobileurl gives "" and so false.
     */
    public boolean isOnlyPc() {
        return TextUtils.equals("null", getMobileurl());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        Gson gson = JsonHelper.gson;
        object.put("id", id)
                .put("value", value)
                .put("url", url)
                .put("mobileurl", mobileurl)
                .put("funcType", funcType)
                .put("funcData", funcData)
                .put("summary", summary)
                .put("avatartype", avatartype)
                .put("biztype", biztype)
                .put("head", gson.toJson(head))
                .put("body", gson.toJson(body))
                .put("fields", gson.toJson(fields))
                .put("footer", gson.toJson(footer))
                .put("murl", murl)
                .put("mobilemurl", mobilemurl)
                .put("action", gson.toJson(action));
        // A fixed extra key; fromJson does not read it.
        object.put("tip", "<MOB_ONLY>");
        return object;
    }

    /**
     * Picks the first non-empty source: the stored summary, then the bracketed, translated head
     * text, then the body. For the body, an empty raw title selects the raw content field,
     * unbracketed and without content translation; otherwise the translated title is bracketed.
     * Example: summary "", head null, body title "" and content "Hi" give "Hi". The result then
     * goes through DefaultValueUtils.defaultIfEmpty with a bracketed resource label as the
     * fallback.
     */
    @Override
    public String getSummary() {

        String summary1;
        if (TextUtils.isEmpty(summary)) {
            // The emptiness test reads the raw head.text, while the output uses getText, which may
            // translate it.
            if (head != null && !TextUtils.isEmpty(head.text)) {
                summary1 = String.format(SUMMARY_FORMAT, head.getText());
            } else {
                if (body == null) {
                    summary1 = "";
                } else {
                    summary1 = TextUtils.isEmpty(body.title) ? body.content : String.format(SUMMARY_FORMAT, body.getTitle());
                }
            }
        } else {
            summary1 = summary;
        }
        return DefaultValueUtils.defaultIfEmpty(summary1, "[" + AppGlobals.appContext.getString(R.string.type_app_msg) + "]");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only originJson is written, so changes made through setters after parsing are not carried
     * across; the reader re-parses this string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originJson);
    }


    /**
     * Re-runs fromJson on the stored string, which overwrites originJson with org.json's
     * re-serialization of the same object. Only JSONException is caught and printed, leaving the
     * fields at their defaults; Gson runtime exceptions raised inside fromJson propagate out of
     * this constructor.
     */
    public KKActionAttachmentElement(Parcel in) {
        this.originJson = in.readString();
        try {
            fromJson(new JSONObject(originJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Prints the raw, untranslated nested values and leaves out summary, the mobile URLs and
        // several other fields.
        return "KKActionAttachmentElement{" +
                "id='" + id + '\'' +
                ", value='" + value + '\'' +
                ", url='" + url + '\'' +
                ", head=" + head +
                ", body=" + body +
                ", biztype=" + biztype +
                ", fields=" + fields +
                ", action=" + action +
                ", footer=" + footer +
                '}';
    }

    public String getOriginJson() {
        return originJson;
    }

    /**
     * One entry of the footer list, filled by Gson. text is stored raw and translated on each
     * getText call.
     */
    public static class Footer {

        public long ts;
        @SerializedName("text")
        public String text;
        public String color;
        @SerializedName("rtext")
        public String rtext;

        /**
         * A single else-if chain, so at most one rule applies. The substring rule at the end runs
         * only when none of the exact matches did. Null or empty input is returned as it is.
         */
        private static String getByLocale(String footertext) {
        	
        	if (android.text.TextUtils.isEmpty(footertext)) {
        		return footertext;
        	}
            if ("开始时间".equals(footertext)) {
                footertext = AppGlobals.appContext.getString(R.string.scheduler_remind_start);
            } else if ("未接".equals(footertext)) {
                footertext = AppGlobals.appContext.getString(R.string.tuzz_unreceived);
            } else if ("结束时间".equals(footertext)) {
                footertext = AppGlobals.appContext.getString(R.string.scheduler_remind_end);
            }else if ("已同意".equals(footertext)) {
                footertext = AppGlobals.appContext.getString(R.string.notice_agreed);
            }else if ("已拒绝".equals(footertext)) {
                footertext = AppGlobals.appContext.getString(R.string.notice_refuse);
            }else if ("拒绝参与日程".equals(footertext)) {
                footertext = AppGlobals.appContext.getString(R.string.schedule_refuse);
            } else if (footertext.contains("通知时间")) {
                footertext = footertext.replaceAll("通知时间",AppGlobals.appContext.getString(R.string.cross_cloud_notification_time));
            }

            return footertext;
        }

        public Footer setText(String text) {
            this.text = text;
            return this;
        }

        public String getRtext() {
            return rtext;
        }

        public void setRtext(String rtext) {
            this.rtext = rtext;
        }

        public long getTs() {
            return ts;
        }

        public Footer setTs(long ts) {
            this.ts = ts;
            return this;
        }

        /**
         * Translates on every call without caching; toString and Gson serialization still use the
         * raw text field.
         */
        public String getText() {
            return getByLocale(text);
        }


        public String getColor() {
            return color;
        }

        public Footer setColor(String color) {
            this.color = color;
            return this;
        }

        @Override
        public String toString() {
            return "Footer{" +
                    "ts=" + ts +
                    ", text='" + text + '\'' +
                    ", color='" + color + '\'' +
                    '}';
        }
    }

    /**
     * Header part; getText translates the text, and getColor and setColor read and write the
     * tcolor field.
     */
    public static class Head implements Serializable {

        @SerializedName("text")
        public String text;
        @SerializedName("bgcolor")
        public String bgcolor;
        @SerializedName("tcolor")
        public String tcolor;

        /**
         * Only whole-string matches, in one else-if chain. Any other text, including text that
         * merely contains one of the listed literals, comes back unchanged.
         */
        private static String getByLocale(String headtext) {
        	if (android.text.TextUtils.isEmpty(headtext)) {
        		return headtext;
        	}
            if ("日程提醒".equals(headtext)) {
                headtext = AppGlobals.appContext.getString(R.string.scheduler_remind);
            } else if ("群公告".equals(headtext)) {
                headtext = AppGlobals.appContext.getString(R.string.group_notice);
            }else if ("跨云连接已解除".equals(headtext)) {
                headtext = AppGlobals.appContext.getString(R.string.cross_cloud_disconnect);
            }else if ("跨云连接申请已通过".equals(headtext)) {
                headtext = AppGlobals.appContext.getString(R.string.cross_cloud_apply_agree);
            }else if ("跨云连接已断开".equals(headtext)) {
                headtext = AppGlobals.appContext.getString(R.string.cross_cloud_lost);
            }else if ("跨云连接已恢复".equals(headtext)) {
                headtext = AppGlobals.appContext.getString(R.string.cross_cloud_recovery);
            }else if ("跨云连接申请已被拒绝".equals(headtext)) {
                headtext = AppGlobals.appContext.getString(R.string.cross_cloud_refused);
            }

            return headtext;
        }

        public String getText() {
            return getByLocale(text);
        }

        public Head setText(String text) {
            this.text = text;
            return this;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public Head setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
            return this;
        }

        /**
         * Reads tcolor, which maps to the JSON key "tcolor"; Head has no field named color.
         */
        public String getColor() {
            return tcolor;
        }

        public Head setColor(String tcolor) {
            this.tcolor = tcolor;
            return this;
        }

        @Override
        public String toString() {
            return "Head{" +
                    "text='" + text + '\'' +
                    ", bgcolor='" + bgcolor + '\'' +
                    ", color='" + tcolor + '\'' +
                    '}';
        }
    }

    /**
     * Body part. Title and content are translated by two separate mappers in their getters; the
     * other fields are returned as stored.
     */
    public static class Body implements Serializable {

        @SerializedName("title")
        public String title;
        @SerializedName("image")
        public String image;
        @SerializedName("content")
        public String content;
        /**
         * Read through RawStringJsonAdapter, so mix holds the JSON text of whatever value was
         * sent. For example, {"mix":{"a":1}} yields the string {"a":1}, and on writing it is
         * emitted as raw JSON rather than as a quoted string.
         */
        @SerializedName("mix")
        @JsonAdapter(RawStringJsonAdapter.class)
        public String mix;
        @SerializedName("imageWebUrl")
        public String imageWebUrl;
        @SerializedName("imageFullWebUrl")
        public String imageFullWebUrl;

        /**
         * First an else-if chain of whole-string matches for fixed reminder texts, then
         * independent substring rules that all run in order on the result. A whole-string match
         * does not stop the second stage, so the resource string it produced is still scanned by
         * the later rules.
         */
        private static String getByLocale(String bodytext) {
        	if (android.text.TextUtils.isEmpty(bodytext)) {
        		return bodytext;
        	}
            if ("距离开始还有5分钟".equals(bodytext)) {
                bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_start_5);
            } else if ("距离开始还有10分钟".equals(bodytext)) {
            	bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_start_10);
            } else if ("距离开始还有15分钟".equals(bodytext)) {
            	bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_start_15);
            } else if ("距离开始还有30分钟".equals(bodytext)) {
            	bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_start_30);
            } else if ("距离开始还有1小时".equals(bodytext)) {
            	bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_start_60);
            } else if ("距离开始还有1天".equals(bodytext)) {
            	bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_start_24_60);
            } else if ("距离开始还有2天".equals(bodytext)) {
            	bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_start_2_24_60);
            } else if ("距离开始还有1周".equals(bodytext)) {
            	bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_start_7_24_60);
            }else if ("日程已经开始".equals(bodytext)) {
                bodytext = AppGlobals.appContext.getString(R.string.scheduler_already_start);
            }

            // Each rule below replaces every occurrence of its literal and leaves the rest of the
            // text, so a content with several labels has each of them replaced in turn.
            if (bodytext.contains("任务名称")) {
                bodytext = bodytext.replaceAll("任务名称", AppGlobals.appContext.getString(R.string.task_name));
            }
            if (bodytext.contains("任务发起人")) {
                bodytext = bodytext.replaceAll("任务发起人", AppGlobals.appContext.getString(R.string.task_creator));
            }
            if (bodytext.contains("任务负责人")) {
                bodytext = bodytext.replaceAll("任务负责人", AppGlobals.appContext.getString(R.string.task_leader));
            }
            if (bodytext.contains("截止时间")) {
                bodytext = bodytext.replaceAll("截止时间", AppGlobals.appContext.getString(R.string.task_end_time));
            }
            if (bodytext.contains("周一")) {
                bodytext = bodytext.replaceAll("周一", AppGlobals.appContext.getString(R.string.task_monday));
            }
            if (bodytext.contains("周二")) {
                bodytext = bodytext.replaceAll("周二", AppGlobals.appContext.getString(R.string.task_tuesday));
            }
            if (bodytext.contains("周三")) {
                bodytext = bodytext.replaceAll("周三", AppGlobals.appContext.getString(R.string.task_wednesday));
            }
            if (bodytext.contains("周四")) {
                bodytext = bodytext.replaceAll("周四", AppGlobals.appContext.getString(R.string.task_thursday));
            }
            if (bodytext.contains("周五")) {
                bodytext = bodytext.replaceAll("周五", AppGlobals.appContext.getString(R.string.task_friday));
            }
            if (bodytext.contains("周六")) {
                bodytext = bodytext.replaceAll("周六", AppGlobals.appContext.getString(R.string.task_saturday));
            }
            if (bodytext.contains("周日")) {
                bodytext = bodytext.replaceAll("周日", AppGlobals.appContext.getString(R.string.task_sunday));
            }

            if (bodytext.contains("申请人")) {
                bodytext = bodytext.replaceAll("申请人", AppGlobals.appContext.getString(R.string.notice_join_friend_from));
            }
            if (bodytext.contains("申请添加你为联系人")) {
                bodytext = bodytext.replaceAll("申请添加你为联系人", AppGlobals.appContext.getString(R.string.notice_join_friend_body));
            }
            if (bodytext.contains("信息发送者")) {
                bodytext = bodytext.replaceAll("信息发送者", AppGlobals.appContext.getString(R.string.sensitive_msg_from));
            }
            // Both literals must be present before either is replaced, so a text that has only one
            // of them keeps it.
            if (bodytext.contains("您收到") && (bodytext.contains("封新邮件"))) {
            	bodytext = bodytext.replaceAll("您收到", AppGlobals.appContext.getString(R.string.email_receive));
            	bodytext = bodytext.replaceAll("封新邮件", AppGlobals.appContext.getString(R.string.email_count));
            }
            // When this rule fires it replaces the second literal, so the following rule's longer
            // phrase, which contains it, can no longer match. Without the first literal, that
            // phrase reaches the next rule intact.
            if (bodytext.contains("邀请") && (bodytext.contains("加入"))) {
            	bodytext = bodytext.replaceAll("邀请", AppGlobals.appContext.getString(R.string.notice_invite));
            	bodytext = bodytext.replaceAll("加入", AppGlobals.appContext.getString(R.string.notice_join));
            }
            if (bodytext.contains("申请加入")) {
            	bodytext = bodytext.replaceAll("申请加入", AppGlobals.appContext.getString(R.string.notice_apply_invite));
            	
            }
            if (bodytext.contains("云名称")) {
            	bodytext = bodytext.replaceAll("云名称", AppGlobals.appContext.getString(R.string.cross_cloud_name));
            	
            }
            return bodytext;
        }

        /**
         * Title mapper: a first else-if stage handles sender and recipient titles plus one
         * whole-string match, then many independent rules run in order on whatever that stage
         * produced. Null or empty input is returned unchanged.
         */
        private static String titleGetByLocale(String bodytext) {
        	if (android.text.TextUtils.isEmpty(bodytext)) {
        		return bodytext;
        	}
            if ("我 发起".equals(bodytext)) {
                bodytext = AppGlobals.appContext.getString(R.string.tuzz_sent);
            } else if (bodytext.contains(" 发给你")) {
                String[] s = bodytext.split(" ");
                bodytext = String.format(AppGlobals.appContext.getString(R.string.tuzz_sent_to_you), s[0]);
            } else if (bodytext.contains("发送给")) {
                String[] s = bodytext.split(" ");
                if (s.length > 1)
                    bodytext = String.format(AppGlobals.appContext.getString(R.string.tuzz_sent_to), s[1]);
                else
                    bodytext = String.format(AppGlobals.appContext.getString(R.string.tuzz_sent_to), s[0]);
            }else if (bodytext.equals("云名称")) {
                bodytext = AppGlobals.appContext.getString(R.string.cross_cloud_name);
            }


            // These rules run whatever the first stage did, so a title already formatted above is
            // still scanned for every literal below.
            if (bodytext.contains("向你指派了任务, 指定你为该任务参与人")) {
                bodytext = bodytext.replaceAll("向你指派了任务, 指定你为该任务参与人", AppGlobals.appContext.getString(R.string.task_to_you_and_participant));
            }
            if (bodytext.contains("完成了你指派的任务, 等待你的同意")) {
                bodytext = bodytext.replaceAll("完成了你指派的任务, 等待你的同意", AppGlobals.appContext.getString(R.string.task_complete_wait_agree));
            }
            if ("你有新的邮件".equals(bodytext)) {
                bodytext = AppGlobals.appContext.getString(R.string.email_new);
            }
             if (bodytext.contains("向你指派了任务, 指定你为该任务负责人")) {
                bodytext = bodytext.replaceAll("向你指派了任务, 指定你为该任务负责人", AppGlobals.appContext.getString(R.string.task_to_you_and_leader));
            }
            if (bodytext.contains("将你移出了任务")) {
                bodytext = bodytext.replaceAll("将你移出了任务", AppGlobals.appContext.getString(R.string.task_to_remove_you));
            }
            if (bodytext.contains("拒绝了参与日程")) {
                bodytext = bodytext.replaceAll("拒绝了参与日程", AppGlobals.appContext.getString(R.string.schedule_refuse_join));
            }
            if (bodytext.contains("同意了你的联系人申请")) {
                bodytext = bodytext.replaceAll("同意了你的联系人申请", AppGlobals.appContext.getString(R.string.notice_agree_your_apply));
            }
            if (bodytext.contains("您有一条任务提醒, 请在规定时间内完成")) {
                bodytext= bodytext.replaceAll("您有一条任务提醒, 请在规定时间内完成", AppGlobals.appContext.getString(R.string.task_complete_notice));
            }
            if (bodytext.contains("拒绝了你的联系人申请")) {
                bodytext = bodytext.replaceAll("拒绝了你的联系人申请", AppGlobals.appContext.getString(R.string.notice_disagree_your_apply));
            }
            if (bodytext.contains("请求添加你为联系人")) {
                bodytext = bodytext.replaceAll("请求添加你为联系人", AppGlobals.appContext.getString(R.string.notice_join_friend));
            }
            if (bodytext.contains("重启了该任务")) {
                bodytext = bodytext.replaceAll("重启了该任务", AppGlobals.appContext.getString(R.string.task_reopen));
            }
            if (bodytext.contains("将任务设定为已完成")) {
                bodytext = bodytext.replaceAll("将任务设定为已完成", AppGlobals.appContext.getString(R.string.task_complete));
            }
            if ("您有待确认的日程".equals(bodytext)) {
                bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_to_confirm);
            }
            if ("您有一条新的日程安排".equals(bodytext)) {
                bodytext = AppGlobals.appContext.getString(R.string.scheduler_remind_new);
            }
            if ("您有一条任务提醒，请在规定时间内完成".equals(bodytext)) {
                bodytext = AppGlobals.appContext.getString(R.string.task_notice_new);
            }
            if ("您有一条过期任务，请及时处理".equals(bodytext)) {
                bodytext = AppGlobals.appContext.getString(R.string.task_expiry);
            }
            if ("您有一条日程已被修改".equals(bodytext)) {
                bodytext = AppGlobals.appContext.getString(R.string.schedule_modified);
            }
            if (bodytext.contains("已确认参与日程")) {
                bodytext = bodytext.replaceAll("已确认参与日程", AppGlobals.appContext.getString(R.string.scheduler_confirm_joined));
            }
            if (bodytext.contains("您有一条过期任务, 请及时处理")) {
                bodytext= bodytext.replaceAll("您有一条过期任务, 请及时处理", AppGlobals.appContext.getString(R.string.task_expiry));
            }
            if (bodytext.contains("修改了任务截止时间")) {
                bodytext = bodytext.replaceAll("修改了任务截止时间", AppGlobals.appContext.getString(R.string.scheduler_modify_end_time));
            }
            if (bodytext.contains("将你指定为该任务负责人")) {
                bodytext = bodytext.replaceAll("将你指定为该任务负责人", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_to_you));
            }
            // Runs after the rule above has rewritten the longer phrase, so the negative test only
            // excludes texts where that phrase is still present. The second replaceAll then swaps
            // every occurrence of the single character across the whole title.
            if ((!bodytext.contains("将你指定为该任务负责人")) && (bodytext.contains("指定为该任务负责人"))) {
                bodytext = bodytext.replaceAll("指定为该任务负责人", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_to));
                bodytext = bodytext.replaceAll("将", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_change));
            }

            // The phrase is replaced first so that the per-character replacements after it cannot
            // split it. Those replacements then change every occurrence of the three characters
            // anywhere in the title.
            if (bodytext.contains("将") && (bodytext.contains("添加为参与人"))) {
                bodytext = bodytext.replaceAll("添加为参与人", AppGlobals.appContext.getString(R.string.scheduler_add_participant));
                bodytext = bodytext.replaceAll("将", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_change));
                bodytext = bodytext.replaceAll("等", AppGlobals.appContext.getString(R.string.scheduler_etc));
                bodytext = bodytext.replaceAll("人", AppGlobals.appContext.getString(R.string.scheduler_people));
            }

            if (bodytext.contains("将") && (bodytext.contains("移除了该任务"))) {
                bodytext = bodytext.replaceAll("移除了该任务", AppGlobals.appContext.getString(R.string.task_to_remove));
                bodytext = bodytext.replaceAll("将", AppGlobals.appContext.getString(R.string.scheduler_modify_leader_change));
                bodytext = bodytext.replaceAll("等", AppGlobals.appContext.getString(R.string.scheduler_etc));
                bodytext = bodytext.replaceAll("人", AppGlobals.appContext.getString(R.string.scheduler_people));
            }
            if (bodytext.contains("不同意完成任务")) {
                bodytext = bodytext.replaceAll("不同意完成任务", AppGlobals.appContext.getString(R.string.task_disagree));
            }

            // The third literal is replaced only inside this branch, that is, only when both of
            // the first two literals are present.
            if (bodytext.contains("由") && (bodytext.contains("拦截"))) {
                bodytext = bodytext.replaceAll("由", AppGlobals.appContext.getString(R.string.sensitive_by));
                bodytext = bodytext.replaceAll("拦截", AppGlobals.appContext.getString(R.string.sensitive_forbidden));
                bodytext = bodytext.replaceAll("系统", AppGlobals.appContext.getString(R.string.sensitive_system));
            }

            if (bodytext.contains("邀请") && (bodytext.contains("加入"))) {
            	bodytext = bodytext.replaceAll("邀请", AppGlobals.appContext.getString(R.string.notice_invite));
            	bodytext = bodytext.replaceAll("加入", AppGlobals.appContext.getString(R.string.notice_join));
            }

            return bodytext;
        }

        /**
         * Translates on every call; getSummary reads the raw title field for its emptiness test.
         */
        public String getTitle() {
            return titleGetByLocale(title);
        }

        public Body setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getImage() {
            return image;
        }

        public Body setImage(String image) {
            this.image = image;
            return this;
        }

        public String getMix() {
            return mix;
        }

        public Body setMix(String mix) {
            this.mix = mix;
            return this;
        }

        public String getImageWebUrl() {
            return imageWebUrl;
        }

        public Body setImageWebUrl(String imageWebUrl) {
            this.imageWebUrl = imageWebUrl;
            return this;
        }

        public String getImageFullWebUrl() {
            return imageFullWebUrl;
        }

        public Body setImageFullWebUrl(String imageFullWebUrl) {
            this.imageFullWebUrl = imageFullWebUrl;
            return this;
        }

        /**
         * Translated on read; getSummary uses the raw content field instead of this getter.
         */
        public String getContent() {
            return getByLocale(content);
        }

        public Body setContent(String content) {
            this.content = content;
            return this;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "title='" + title + '\'' +
                    ", image='" + image + '\'' +
                    ", content='" + content + '\'' +
                    ", mix='" + mix + '\'' +
                    ", imageWebUrl='" + imageWebUrl + '\'' +
                    ", imageFullWebUrl='" + imageFullWebUrl + '\'' +
                    '}';
        }
    }

    /**
     * One entry of the action list, filled by Gson; getText translates the text, and the other
     * fields are returned as stored.
     */
    public static class Action {


        /**
         * Whole-string matches in one else-if chain; any other text is returned unchanged.
         */
        private static String getByLocale(String opertext) {
        	if (android.text.TextUtils.isEmpty(opertext)) {
        		return opertext;
        	}
            if ("再次通知".equals(opertext)) {
                opertext = AppGlobals.appContext.getString(R.string.tuzz_recall);
            } else if ("确认参与".equals(opertext)) {
                opertext = AppGlobals.appContext.getString(R.string.scheduler_confirm);
            } else if ("拒绝".equals(opertext)) {
                opertext = AppGlobals.appContext.getString(R.string.scheduler_reject);
            } else if ("通过验证".equals(opertext)) {
                opertext = AppGlobals.appContext.getString(R.string.scheduler_agree);
            }else if ("同意".equals(opertext)) {
                opertext = AppGlobals.appContext.getString(R.string.task_agree);
            }

            return opertext;
        }

        /**
         * Kept as a JsonElement, so a string, number, object or array value is stored without
         * conversion.
         */
        @SerializedName("value")
        public JsonElement value;
        @SerializedName("color")
        public String color;
        @SerializedName("text")
        public String text;
        @SerializedName("name")
        public String name;
        /**
         * Defaults to true and keeps that value when the key is absent, since Gson creates Action
         * through its no-argument constructor, where the initializer has already run.
         */
        @SerializedName("check")
        public boolean check = true;
        @SerializedName("confirm")
        public ActionConfirm confirm;
        public Business business;
        /**
         * transient, so Gson neither reads nor writes it; it starts false after every parse and
         * lives only in memory.
         */
        public transient boolean isLoading;
        /**
         * Defaults to "" when the key is absent, for the same reason as check.
         */
        @Expose
        public String type = "";

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getText() {
            return getByLocale(text);
        }

        public Action setText(String text) {
            this.text = text;
            return this;
        }

        public String getName() {
            return name;
        }

        public Action setName(String name) {
            this.name = name;
            return this;
        }

        public String getType() {
            return type;
        }

        public Action setType(String type) {
            this.type = type;
            return this;
        }

        public boolean isCheck() {
            return check;
        }

        public ActionConfirm getConfirm() {
            return confirm;
        }

        public void setConfirm(ActionConfirm confirm) {
            this.confirm = confirm;
        }

        public boolean isLoading() {
            return isLoading;
        }

        public void setLoading(boolean loading) {
            isLoading = loading;
        }

        public Business getBusiness() {
            return business;
        }

        @Override
        public String toString() {
            return "Action{" +
                    "text='" + text + '\'' +
                    ", name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        /**
         * Holds a name and a raw JsonObject payload; the payload is passed on without a typed
         * model.
         */
        public static class Business {
            @SerializedName("name")
            public String name;
            @SerializedName("data")
            public JsonObject data;

            public JsonObject getData() {
                return data;
            }

            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                return "Business{" +
                        "name='" + name + '\'' +
                        ", data=" + data +
                        '}';
            }
        }

        /**
         * Confirmation texts, returned exactly as stored; none of them goes through a locale
         * mapper.
         */
        public static class ActionConfirm {
            @SerializedName("content")
            public String content;
            @SerializedName("cancel")
            public String cancel;
            @SerializedName("ok")
            public String ok;
            @SerializedName("title")
            public String title;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCancel() {
                return cancel;
            }

            public void setCancel(String cancel) {
                this.cancel = cancel;
            }

            public String getOk() {
                return ok;
            }

            public void setOk(String ok) {
                this.ok = ok;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * One entry of the fields list. fromJson builds it from each raw array element and then sets
     * input.hasExpand when an input object was sent.
     */
    public static class Fields {

        @SerializedName("name")
        public String name;
        /**
         * Raw JsonElement, so any JSON type is kept as sent.
         */
        @SerializedName("value")
        public JsonElement value;
        @SerializedName("text")
        public String text;
        @SerializedName("input")
        public Input input;
        /**
         * transient, so it is never read from or written to JSON and starts false after every
         * parse.
         */
        public transient boolean isError;

        public boolean isError() {
            return isError;
        }

        public void setError(boolean error) {
            isError = error;
        }

        /**
         * Whole-string matches on the field name in one else-if chain; other names pass through
         * unchanged.
         */
        private static String getByLocale(String name) {
        	if (android.text.TextUtils.isEmpty(name)) {
        		return name;
        	}
            if ("发送给".equals(name)) {
                name = AppGlobals.appContext.getString(R.string.tuzz_send);
            } else if ("创建人".equals(name)) {
                name = AppGlobals.appContext.getString(R.string.scheduler_creator);
            } else if ("确认参与日程".equals(name)) {
                name = AppGlobals.appContext.getString(R.string.scheduler_confirm_join);
            } else if ("申请内容".equals(name)) {
                name = AppGlobals.appContext.getString(R.string.notice_content);
            }else if ("拒绝参与日程".equals(name)) {
                name = AppGlobals.appContext.getString(R.string.schedule_refuse);
            }
            return name;
        }

        /**
         * Whole-string matches on the field text in one else-if chain; text that merely contains a
         * listed literal is not changed.
         */
        private static String textGetByLocale(String text) {
        	if (android.text.TextUtils.isEmpty(text)) {
        		return text;
        	}
            if ("确认参与日程".equals(text)) {
                text = AppGlobals.appContext.getString(R.string.scheduler_confirm_join);
            } else if ("你".equals(text)) {
                text = AppGlobals.appContext.getString(R.string.you);
            }else if ("拒绝参与日程".equals(text)) {
                text = AppGlobals.appContext.getString(R.string.schedule_refuse);
            }
            return text;
        }

        /**
         * Translates on each call; setName stores the raw value.
         */
        public String getName() {
            return getByLocale(name);
        }

        public String getText() {
            return textGetByLocale(text);
        }

        public Fields setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Null when the element had no input object; fromJson only calls setHasExpand when one was
         * sent.
         */
        public Input getInput() {
            return input;
        }

        public Fields setInput(Input input) {
            this.input = input;
            return this;
        }

        public Fields setName(String name) {
            this.name = name;
            return this;
        }


        @Override
        public String toString() {
            return "Fields{" +
                    "name='" + name + '\'' +
                    ", text='" + text + '\'' +
                    ", value='" + value + '\'' +
                    ", input=" + input +
                    '}';
        }

        /**
         * Gson model of a field's input. Fields with initializers keep those values when the key
         * is absent, so expand stays true, bind is an empty object and the picker lists are empty,
         * while dataPickers and complexPicker stay null.
         */
        public static class Input {
            @SerializedName("id")
            public String id;
            @SerializedName("type")
            public String type;
            @SerializedName("group")
            public String group;
            @SerializedName("name")
            public String name;
            @SerializedName("limit")
            public int limit;
            @SerializedName("src")
            public String src;
            @SerializedName("hint")
            public String hint;
            @SerializedName("regex")
            public String regex;
            @SerializedName("mindate")
            public long mindate;
            @SerializedName("maxdate")
            public long maxdate;
            @SerializedName("fontsize")
            public int fontsize;
            @SerializedName("alignment")
            public int alignment;
            @SerializedName("childtype")
            public int childtype;
            @SerializedName("must")
            public boolean must;
            /**
             * True unless the JSON sends false; hasExpand tells a sent value apart from this
             * default.
             */
            @SerializedName("expand")
            public boolean expand = true;
            /**
             * transient, so Gson never sets it; fromJson sets it from the raw element, and
             * toString does not print it.
             */
            public transient boolean hasExpand;
            /**
             * Starts as an empty JsonObject, so getBind is not null when the key is absent.
             */
            @SerializedName("bind")
            public JsonObject bind = new JsonObject();
            @SerializedName("bold")
            public boolean isBold;
            @SerializedName("color")
            public String color;
            @SerializedName("url")
            public String url;
            /**
             * Unlike the other lists it has no initializer, so it is null when the key is absent.
             */
            @SerializedName("datapicker")
            public List<DataPicker> dataPickers;
            @SerializedName("radio")
            public boolean radio;
            @SerializedName("checkbox")
            public boolean checkbox;
            @SerializedName("combox")
            public String combox;
            @SerializedName("datepicker")
            public long datePicker;
            @SerializedName("text")
            public String text;
            @SerializedName("filepicker")
            public List<FilePicker> filePicker = new ArrayList<>();
            @SerializedName("userpicker")
            public List<Long> userPicker = new ArrayList<>();
            @SerializedName("complexpicker")
            public ComplexPicker complexPicker;
            @SerializedName("list")
            public List<ComboxEntry> comboxEntries = new ArrayList<>();

            /**
             * Mapped from the JSON key "data" and kept as a raw JsonElement.
             */
            @SerializedName("data")
            public JsonElement localData;

            @SerializedName("readonly")
            public boolean readonly;

            public int getAlignment() {
                return alignment;
            }

            public void setAlignment(int alignment) {
                this.alignment = alignment;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public List<DataPicker> getDataPickers() {
                return dataPickers;
            }

            public void setDataPickers(List<DataPicker> dataPickers) {
                this.dataPickers = dataPickers;
            }

            public boolean isRadio() {
                return radio;
            }

            public Input setRadio(boolean radio) {
                this.radio = radio;
                return this;
            }

            public boolean isCheckbox() {
                return checkbox;
            }

            public Input setCheckbox(boolean checkbox) {
                this.checkbox = checkbox;
                return this;
            }

            public String getCombox() {
                return combox;
            }

            public Input setCombox(String combox) {
                this.combox = combox;
                return this;
            }

            public String getText() {
                return text;
            }

            public Input setText(String text) {
                this.text = text;
                return this;
            }

            public List<FilePicker> getFilePicker() {
                return filePicker;
            }

            public Input setFilePicker(List<FilePicker> filePicker) {
                this.filePicker = filePicker;
                return this;
            }

            public List<Long> getUserPicker() {
                return userPicker;
            }

            public Input setUserPicker(List<Long> userPicker) {
                this.userPicker = userPicker;
                return this;
            }

            public ComplexPicker getComplexPicker() {
                return complexPicker;
            }

            public void setComplexPicker(ComplexPicker complexPicker) {
                this.complexPicker = complexPicker;
            }

            public List<ComboxEntry> getComboxEntries() {
                return comboxEntries;
            }

            public Input setComboxEntries(List<ComboxEntry> comboxEntries) {
                this.comboxEntries = comboxEntries;
                return this;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

            public boolean isHasExpand() {
                return hasExpand;
            }

            public void setHasExpand(boolean hasExpand) {
                this.hasExpand = hasExpand;
            }

            public JsonElement getLocalData() {
                return localData;
            }

            public boolean isReadonly() {
                return readonly;
            }

            public void setReadonly(boolean readonly) {
                this.readonly = readonly;
            }

            public int getChildtype() {
                return childtype;
            }

            public void setChildtype(int childtype) {
                this.childtype = childtype;
            }

            public int getFontsize() {
                return fontsize;
            }

            public void setFontsize(int fontsize) {
                this.fontsize = fontsize;
            }

            public boolean isMust() {
                return must;
            }

            public void setMust(boolean must) {
                this.must = must;
            }

            public JsonObject getBind() {
                return bind;
            }

            public boolean isBold() {
                return isBold;
            }

            public void setBold(boolean bold) {
                isBold = bold;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public Input setType(String type) {
                this.type = type;
                return this;
            }

            public String getGroup() {
                return group;
            }

            public Input setGroup(String group) {
                this.group = group;
                return this;
            }

            public String getName() {
                return name;
            }

            public Input setName(String name) {
                this.name = name;
                return this;
            }

            public int getLimit() {
                return limit;
            }

            public Input setLimit(int limit) {
                this.limit = limit;
                return this;
            }

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }

            public String getHint() {
                return hint;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public String getRegex() {
                return regex;
            }

            public void setRegex(String regex) {
                this.regex = regex;
            }

            public long getMindate() {
                return mindate;
            }

            public void setMindate(long mindate) {
                this.mindate = mindate;
            }

            public long getMaxdate() {
                return maxdate;
            }

            public void setMaxdate(long maxdate) {
                this.maxdate = maxdate;
            }

            public long getDatePicker() {
                return datePicker;
            }

            public Input setDatePicker(long datePicker) {
                this.datePicker = datePicker;
                return this;
            }

            @Override
            public String toString() {
                return "Input{" +
                        "id='" + id + '\'' +
                        ", type='" + type + '\'' +
                        ", group='" + group + '\'' +
                        ", name='" + name + '\'' +
                        ", limit=" + limit +
                        ", src='" + src + '\'' +
                        ", hint='" + hint + '\'' +
                        ", regex='" + regex + '\'' +
                        ", mindate=" + mindate +
                        ", maxdate=" + maxdate +
                        ", fontsize=" + fontsize +
                        ", alignment=" + alignment +
                        ", childtype=" + childtype +
                        ", must=" + must +
                        ", expand=" + expand +
                        ", bind=" + bind +
                        ", isBold=" + isBold +
                        ", color='" + color + '\'' +
                        ", url='" + url + '\'' +
                        ", dataPickers=" + dataPickers +
                        ", radio=" + radio +
                        ", checkbox=" + checkbox +
                        ", combox='" + combox + '\'' +
                        ", datePicker=" + datePicker +
                        ", text='" + text + '\'' +
                        ", filePicker=" + filePicker +
                        ", userPicker=" + userPicker +
                        ", complexPicker=" + complexPicker +
                        ", comboxEntries=" + comboxEntries +
                        ", localData=" + localData +
                        ", readonly=" + readonly +
                        '}';
            }

            /**
             * Entry of the filepicker list. localPath is transient, so it never comes from JSON
             * and is not written back.
             */
            public static class FilePicker {

                @SerializedName("name")
                public String name;
                @SerializedName("size")
                public long size;
                @SerializedName("dnl")
                public boolean dnl;
                @SerializedName("wm")
                public boolean wm;

                @SerializedName("id")
                public String id;
                @SerializedName("fuid")
                public long fuid;
                public transient String localPath;

                public boolean isWm() {
                    return wm;
                }

                public void setWm(boolean wm) {
                    this.wm = wm;
                }

                public boolean isDnl() {
                    return dnl;
                }

                public void setDnl(boolean dnl) {
                    this.dnl = dnl;
                }

                public String getId() {
                    return id;
                }

                public FilePicker setId(String id) {
                    this.id = id;
                    return this;
                }

                public String getName() {
                    return name;
                }

                public FilePicker setName(String name) {
                    this.name = name;
                    return this;
                }

                public long getSize() {
                    return size;
                }

                public FilePicker setSize(long size) {
                    this.size = size;
                    return this;
                }

                public long getFuid() {
                    return fuid;
                }

                public void setFuid(long fuid) {
                    this.fuid = fuid;
                }

                public String getLocalPath() {
                    return localPath;
                }

                public void setLocalPath(String localPath) {
                    this.localPath = localPath;
                }
            }

            /**
             * One key and val pair from the input's "list" entry, both stored as strings.
             */
            public static class ComboxEntry {

                @SerializedName("key")
                public String key;
                @SerializedName("val")
                public String val;
            }

            /**
             * user, dept and group start as empty lists, while account starts as null, so when its
             * key is absent only account is null.
             */
            public static class ComplexPicker {
                @SerializedName("user")
                public List<Long> user = new ArrayList<>();

                /**
                 * Department ids are read as Integer, so a number beyond int range makes Gson's
                 * parse fail, while user and group accept long values.
                 */
                @SerializedName("dept")
                public List<Integer> dept = new ArrayList<>();

                @SerializedName("group")
                public List<Long> group = new ArrayList<>();

                @SerializedName("account")
                public List<String> account = null;

                public List<Long> getUser() {
                    return user;
                }

                public void setUser(List<Long> user) {
                    this.user = user;
                }

                public List<Integer> getDept() {
                    return dept;
                }

                public void setDept(List<Integer> dept) {
                    this.dept = dept;
                }

                public List<Long> getGroup() {
                    return group;
                }

                public void setGroup(List<Long> group) {
                    this.group = group;
                }

                public List<String> getAccount() {
                    return account;
                }

                public void setAccount(List<String> account) {
                    this.account = account;
                }
            }

            /**
             * One choice of a data picker. value is kept as a raw JsonElement, and isSelected is
             * transient in-memory state that starts false after each parse.
             */
            public static class DataPicker {

                @SerializedName("text")
                public String text;
                @SerializedName("value")
                public JsonElement value;
                @SerializedName("att")
                public JsonObject att;
                @SerializedName("desc")
                public String desc;
                public transient boolean isSelected;

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public JsonElement getValue() {
                    return value;
                }

                public JsonObject getAtt() {
                    return att;
                }

                public void setAtt(JsonObject att) {
                    this.att = att;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public boolean isSelected() {
                    return isSelected;
                }

                public void setSelected(boolean selected) {
                    isSelected = selected;
                }
            }
        }
    }

    /**
     * Gson adapter that keeps a value as its JSON text instead of decoding it into a Java string.
     */
    public static class RawStringJsonAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // Writes the string into the output unescaped and unchecked, so it must already be
            // valid JSON text; plain words such as abc would produce invalid output.
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // Parses whatever value comes next, whether object, array, string or number, and
            // returns its JSON text. A JSON string "x" comes back with its quotes, and a JSON null
            // comes back as the text null.
            return new JsonParser().parse(in).toString();
        }
    }

}
