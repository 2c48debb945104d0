/*
 * Holds the configuration payload of a server response, mapped from JSON by Gson through the
 * @SerializedName keys, and lets the whole tree be passed between Android components as a Parcel.
 * The outer response groups push, corporate, app, skin, workbench menu, sensitive-content,
 * conference and corp extension settings into nested static classes, and each nested class is its
 * own Parcelable with a CREATOR. Parceling runs top-down: writeToParcel writes the superclass
 * state, then each field in a fixed order, and hands nested objects to their own writeToParcel.
 * The Parcel constructor reads them back in exactly that order. Two free-form JsonObject fields
 * are flattened to strings for the trip and reparsed on arrival.
 */
package com.zallavo.im.net.http.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

/**
 * Gson deserialization and Parcel reconstruction both fill the same public fields, so callers may
 * read the fields directly or through the getters. Whatever state BaseResponse holds is parceled
 * ahead of this class's own fields.
 */
public class ConfigureResponse extends BaseResponse implements Parcelable {

    @SerializedName("push_conf")
    public PushConf push_conf;
    @SerializedName("corp_conf")
    public CorpConf corp_conf;
    @SerializedName("app_conf")
    public List<AppConf> app_conf;
    @SerializedName("preview_format")
    public List<String> preview_format;
    @SerializedName("app_ids")
    public List<String> app_ids;
    @SerializedName("worktable_icon_list")
    public List<WorktableMenu> worktable_icon_list;
    @SerializedName("app_share_url")
    public String appShareUrl;
    /**
     * Kept as a raw JsonObject rather than a typed class, so whatever keys the server sends are
     * kept. getSwitch_conf exposes it as text, and the Parcel path serializes it to a string.
     */
    @SerializedName("switch_conf")
    public JsonObject switch_conf;

    /**
     * Plain strings passed unchanged through Gson and the Parcel; a null string written with
     * writeString reads back as null.
     */
    @SerializedName("mini_program_domain")
    public String mini_program_domain;
    @SerializedName("first_page")
    public String first_page;
    @SerializedName("sensitive_conf")
    public Sensitive_conf sensitive_conf;
    /**
     * An untyped JsonObject, parceled as a string the same way as switch_conf. Unlike switch_conf,
     * its getter returns the object itself, which may be null.
     */
    @SerializedName("jd_host_map")
    public JsonObject jd_host_map;
    @SerializedName("conference_conf")
    public ConferenceConf conference_conf;
    /**
     * The Java name differs from the JSON key corp_ext. Gson goes by the annotation, so renaming
     * the field keeps the mapping, while changing the key string breaks it.
     */
    @SerializedName("corp_ext")
    public CorpExtConf corpExtInfo ;

    public ConferenceConf getConference_conf() {
        return conference_conf;
    }


    public CorpExtConf getCorpExtInfo() {
        return corpExtInfo;
    }

    public void setCorpExtInfo(CorpExtConf corpExtInfo) {
        this.corpExtInfo = corpExtInfo;
    }

    /**
     * No-argument constructor for direct construction and for Gson. Fields stay null or 0 until
     * deserialization or the setters fill them.
     */
    public ConfigureResponse() {
    }

    /**
     * The getters hand back the field references themselves, not copies, so a change a caller
     * makes to a returned list or nested object shows up in this response.
     */
    public List<AppConf> getApp_conf() {
        return app_conf;
    }

    public List<String> getApp_ids() {
        return app_ids;
    }

    public CorpConf getCorp_conf() {
        return corp_conf;
    }

    public String getFirst_page() {
        return first_page;
    }

    public JsonObject getJd_host_map() {
        return jd_host_map;
    }

    public String getMini_program_domain() {
        return mini_program_domain;
    }

    public List<String> getPreview_format() {
        return preview_format;
    }

    public PushConf getPush_conf() {
        return push_conf;
    }

    public Sensitive_conf getSensitive_conf() {
        return sensitive_conf;
    }

    /**
     * Returns the JSON text of switch_conf, for example {"k":1} for an object with one key. It
     * returns an empty string rather than null when the server sent no switch_conf, so callers can
     * test isEmpty instead of checking for null.
     */
    public String getSwitch_conf() {
        return switch_conf != null ? switch_conf.toString() : "";
    }

    public List<WorktableMenu> getWorktable_icon_list() {
        return worktable_icon_list;
    }

    public String getAppShareUrl() {
        return appShareUrl;
    }

    public void setAppShareUrl(String appShareUrl) {
        this.appShareUrl = appShareUrl;
    }

    public void setApp_conf(List<AppConf> app_conf) {
        this.app_conf = app_conf;
    }

    public void setApp_ids(List<String> app_ids) {
        this.app_ids = app_ids;
    }

    public void setCorp_conf(CorpConf corp_conf) {
        this.corp_conf = corp_conf;
    }

    public void setMini_program_domain(String mini_program_domain) {
        this.mini_program_domain = mini_program_domain;
    }

    public void setPreview_format(List<String> preview_format) {
        this.preview_format = preview_format;
    }

    public void setPush_conf(PushConf push_conf) {
        this.push_conf = push_conf;
    }

    /**
     * Builds a debug string from the main configuration objects, followed by the superclass's
     * toString. Each nested object contributes its own toString output.
     */
    @Override
    public String toString() {
        return "ConfigureResponse{" +
                "push_conf=" + push_conf +
                ", corp_conf=" + corp_conf +
                ", app_conf=" + app_conf +
                ", preview_format=" + preview_format +
                ", app_ids=" + app_ids +
                ", conference_conf="+conference_conf+
                ", corp_ext=" + corpExtInfo +
                "} " + super.toString();
    }

    /**
     * Notification preferences tied to a uid. The getters return the raw ints as the server sent
     * them, with no conversion to booleans.
     */
    public static class PushConf implements Parcelable {

        @SerializedName("uid")
        public long uid;
        @SerializedName("notice")
        public int notice;
        @SerializedName("audio")
        public int audio;
        @SerializedName("vibrate")
        public int vibrate;
        @SerializedName("mute_notice")
        public int mute_notice;

        public PushConf() {
        }

        /**
         * Reads one long and then four ints, in the order writeToParcel writes them. Reordering
         * either side without the other would shift every later value into the wrong field.
         */
        public PushConf(Parcel in) {
            uid = in.readLong();
            notice = in.readInt();
            audio = in.readInt();
            vibrate = in.readInt();
            mute_notice = in.readInt();
        }

        /**
         * Android looks up this static CREATOR when a PushConf is read through readParcelable, as
         * the outer Parcel constructor does. newArray backs typed array reads.
         */
        public static final Creator<PushConf> CREATOR = new Creator<PushConf>() {
            @Override
            public PushConf createFromParcel(Parcel in) {
                return new PushConf(in);
            }

            @Override
            public PushConf[] newArray(int size) {
                return new PushConf[size];
            }
        };

        public int getAudio() {
            return audio;
        }

        public int getMuteNotice() {
            return mute_notice;
        }

        public int getNotice() {
            return notice;
        }

        public long getUid() {
            return uid;
        }


        public int getVibrate() {
            return vibrate;
        }

        @Override
        public String toString() {
            return "PushConf{" +
                    "uid=" + uid +
                    ", notice=" + notice +
                    ", audio=" + audio +
                    ", vibrate=" + vibrate +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uid);
            dest.writeInt(notice);
            dest.writeInt(audio);
            dest.writeInt(vibrate);
            dest.writeInt(mute_notice);
        }
    }

    /**
     * Corporate-level settings. Most values are strings, while preview_water_mark, sms_notice and
     * call_notice are ints that the is... helpers turn into booleans by testing for non-zero. It
     * nests a Skin, which is parceled through its own CREATOR.
     */
    public static class CorpConf implements Parcelable {

        @SerializedName("cid")
        public String cid;
        @SerializedName("cloud_msg")
        public String cloud_msg;
        @SerializedName("p2p_send_file")
        public String p2p_send_file;
        @SerializedName("water_mark")
        public String water_mark;
        @SerializedName("water_mark_configuration")
        public String water_mark_configuration;
        @SerializedName("backup_data")
        public String backup_data;
        @SerializedName("vi_fid")
        public String vi_fid;
        @SerializedName("vi_name")
        public String vi_name;
        @SerializedName("create_time")
        public String create_time;
        @SerializedName("update_time")
        public String update_time;
        @SerializedName("vi_img_url")
        public String vi_img_url;
        @SerializedName("cloud_msg_array")
        public List<String> cloud_msg_array;
        @SerializedName("data_no_landing")
        public String data_no_landing;
        @SerializedName("preview_water_mark")
        public int preview_water_mark;
        @SerializedName("skin")
        public Skin skin;
        @SerializedName("sms_notice")
        public int sms_notice;
        @SerializedName("call_notice")
        public int call_notice;
        @SerializedName("notice_text")
        public String notice_text;

        public CorpConf() {
        }

        /**
         * Read order must match writeToParcel exactly, including where it departs from declaration
         * order. data_no_landing and preview_water_mark come before cloud_msg_array, then the
         * nested skin follows, and notice_text comes last.
         */
        public CorpConf(Parcel in) {
            cid = in.readString();
            cloud_msg = in.readString();
            p2p_send_file = in.readString();
            water_mark = in.readString();
            water_mark_configuration = in.readString();
            backup_data = in.readString();
            vi_fid = in.readString();
            vi_name = in.readString();
            create_time = in.readString();
            update_time = in.readString();
            vi_img_url = in.readString();
            data_no_landing = in.readString();
            preview_water_mark = in.readInt();
            // createStringArrayList returns null when the list was written as null, so a missing
            // cloud_msg_array comes back as null rather than as an empty list.
            cloud_msg_array = in.createStringArrayList();
            // Skin's class loader lets the Parcel resolve the Skin class. readParcelable returns
            // null if a null skin was written.
            skin = in.readParcelable(Skin.class.getClassLoader());
            sms_notice = in.readInt();
            call_notice = in.readInt();
            notice_text = in.readString();
        }

        public static final Creator<CorpConf> CREATOR = new Creator<CorpConf>() {
            @Override
            public CorpConf createFromParcel(Parcel in) {
                return new CorpConf(in);
            }

            @Override
            public CorpConf[] newArray(int size) {
                return new CorpConf[size];
            }
        };

        public String getBackup_data() {
            return backup_data;
        }

        public String getCid() {
            return cid;
        }

        public int getCall_notice() {
            return call_notice;
        }

        public String getCloud_msg() {
            return cloud_msg;
        }

        public String getData_no_landing() {
            return data_no_landing;
        }

        public String getWater_mark_configuration() {
            return water_mark_configuration;
        }

        /**
         * Any non-zero value counts as on: 1 or 2 gives true, and 0 gives false. The default of 0
         * when the key is absent therefore means off.
         */
        public boolean isPreview_water_markOpen() {
            return preview_water_mark != 0;
        }

        /**
         * Unlike the other setters, this one returns the same instance, so a caller can set the
         * value and keep using the object in one expression.
         */
        public CorpConf setData_no_landing(String data_no_landing) {
            this.data_no_landing = data_no_landing;
            return this;
        }

        public String getVi_img_url() {
            return vi_img_url;
        }

        public String getNotice_text() {
            return notice_text;
        }

        public String getVi_name() {
            return vi_name;
        }

        public String getP2p_send_file() {
            return p2p_send_file;
        }

        public Skin getSkin() {
            return skin;
        }

        public String getVi_fid() {
            return vi_fid;
        }

        public int getSms_notice() {
            return sms_notice;
        }

        public String getWater_mark() {
            return water_mark;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        /**
         * isCall_notice and isSms_notice apply the same non-zero rule as isPreview_water_markOpen.
         * getCall_notice and getSms_notice return the raw int.
         */
        public boolean isCall_notice() {
            return call_notice != 0;
        }

        public boolean isSms_notice() {
            return sms_notice != 0;
        }

        public List<String> getCloud_msg_array() {
            return cloud_msg_array;
        }

        public void setBackup_data(String backup_data) {
            this.backup_data = backup_data;
        }

        public void setCall_notice(int call_notice) {
            this.call_notice = call_notice;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCloud_msg(String cloud_msg) {
            this.cloud_msg = cloud_msg;
        }

        public void setCloud_msg_array(List<String> cloud_msg_array) {
            this.cloud_msg_array = cloud_msg_array;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setNotice_text(String notice_text) {
            this.notice_text = notice_text;
        }

        public void setP2p_send_file(String p2p_send_file) {
            this.p2p_send_file = p2p_send_file;
        }

        public void setSms_notice(int sms_notice) {
            this.sms_notice = sms_notice;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setVi_fid(String vi_fid) {
            this.vi_fid = vi_fid;
        }

        public void setVi_name(String vi_name) {
            this.vi_name = vi_name;
        }

        public void setVi_img_url(String vi_img_url) {
            this.vi_img_url = vi_img_url;
        }

        public void setWater_mark(String water_mark) {
            this.water_mark = water_mark;
        }

        public void setWater_mark_configuration(String water_mark_configuration) {
            this.water_mark_configuration = water_mark_configuration;
        }

        @Override
        public String toString() {
            return "CorpConf{" +
                    "cid='" + cid + '\'' +
                    ", cloud_msg='" + cloud_msg + '\'' +
                    ", p2p_send_file='" + p2p_send_file + '\'' +
                    ", water_mark='" + water_mark + '\'' +
                    ", water_mark_configuration='" + water_mark_configuration + '\'' +
                    ", backup_data='" + backup_data + '\'' +
                    ", data_no_landing='" + data_no_landing + '\'' +
                    ", vi_fid='" + vi_fid + '\'' +
                    ", vi_name='" + vi_name + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", vi_img_url='" + vi_img_url + '\'' +
                    ", cloud_msg_array=" + cloud_msg_array +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cid);
            dest.writeString(cloud_msg);
            dest.writeString(p2p_send_file);
            dest.writeString(water_mark);
            dest.writeString(water_mark_configuration);
            dest.writeString(backup_data);
            dest.writeString(vi_fid);
            dest.writeString(vi_name);
            dest.writeString(create_time);
            dest.writeString(update_time);
            dest.writeString(vi_img_url);
            dest.writeString(data_no_landing);
            dest.writeInt(preview_water_mark);
            dest.writeStringList(cloud_msg_array);
            // writeParcelable records the class name before the Skin's own fields, which lets
            // readParcelable pick the right CREATOR. A null skin is written as a null marker.
            dest.writeParcelable(skin, flags);
            dest.writeInt(sms_notice);
            dest.writeInt(call_notice);
            dest.writeString(notice_text);
        }
    }

    /**
     * One configured app entry with an id, a title, localized titles in Extra and a transfer_url.
     * The outer class parcels lists of these with writeTypedList and rebuilds them through the
     * CREATOR below.
     */
    public static class AppConf implements Parcelable {

        @SerializedName("app_id")
        public String app_id;
        @SerializedName("title")
        public String title;
        @SerializedName("extra")
        public Extra extra;
        @SerializedName("transfer_url")
        public String transfer_url;

        public AppConf() {
        }

        /**
         * Reads app_id, title, the nested Extra and transfer_url in the same order writeToParcel
         * writes them.
         */
        public AppConf(Parcel in) {
            app_id = in.readString();
            title = in.readString();
            extra = in.readParcelable(Extra.class.getClassLoader());
            transfer_url = in.readString();
        }

        public static final Creator<AppConf> CREATOR = new Creator<AppConf>() {
            @Override
            public AppConf createFromParcel(Parcel in) {
                return new AppConf(in);
            }

            @Override
            public AppConf[] newArray(int size) {
                return new AppConf[size];
            }
        };

        public String getApp_id() {
            return app_id;
        }

        public Extra getExtra() {
            return extra;
        }

        public String getTitle() {
            return title;
        }

        public String getTransfer_url() {
            return transfer_url;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTransfer_url(String transfer_url) {
            this.transfer_url = transfer_url;
        }

        @Override
        public String toString() {
            return "AppConf{" +
                    "app_id='" + app_id + '\'' +
                    ", title='" + title + '\'' +
                    ", extra=" + extra +
                    ", transfer_url='" + transfer_url + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(app_id);
            dest.writeString(title);
            dest.writeParcelable(extra, flags);
            dest.writeString(transfer_url);
        }

        /**
         * Holds the zh and en variants, so the JSON object under extra maps to them by key. Each
         * variant is a small Parcelable with a single title.
         */
        public static class Extra implements Parcelable {

            @SerializedName("zh")
            public Zh zh;
            @SerializedName("en")
            public En en;

            public Extra() {
            }

            /**
             * Both nested objects go through readParcelable with their own class loader. Either
             * one comes back null if it was null when written, so callers of getZh and getEn must
             * handle null.
             */
            public Extra(Parcel in) {
                zh = in.readParcelable(Zh.class.getClassLoader());
                en = in.readParcelable(En.class.getClassLoader());
            }

            public static final Creator<Extra> CREATOR = new Creator<Extra>() {
                @Override
                public Extra createFromParcel(Parcel in) {
                    return new Extra(in);
                }

                @Override
                public Extra[] newArray(int size) {
                    return new Extra[size];
                }
            };

            public En getEn() {
                return en;
            }

            public Zh getZh() {
                return zh;
            }

            public void setEn(En en) {
                this.en = en;
            }

            public void setZh(Zh zh) {
                this.zh = zh;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(zh, flags);
                dest.writeParcelable(en, flags);
            }

            /**
             * Zh and En have the same shape: each parcels only its title string, so a round trip
             * writes and reads exactly one string.
             */
            public static class Zh implements Parcelable {

                @SerializedName("title")
                public String title;

                public Zh() {
                }

                public Zh(Parcel in) {
                    title = in.readString();
                }

                public static final Creator<Zh> CREATOR = new Creator<Zh>() {
                    @Override
                    public Zh createFromParcel(Parcel in) {
                        return new Zh(in);
                    }

                    @Override
                    public Zh[] newArray(int size) {
                        return new Zh[size];
                    }
                };

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(title);
                }
            }

            public static class En implements Parcelable {

                @SerializedName("title")
                public String title;

                public En() {
                }

                public En(Parcel in) {
                    title = in.readString();
                }

                public static final Creator<En> CREATOR = new Creator<En>() {
                    @Override
                    public En createFromParcel(Parcel in) {
                        return new En(in);
                    }

                    @Override
                    public En[] newArray(int size) {
                        return new En[size];
                    }
                };

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(title);
                }
            }
        }
    }

    /**
     * Skin colour and background settings. The colour fields drop the mob_ prefix of their JSON
     * keys, such as nav_color read from mob_nav_color, and only skin_switch decides isSkinOpen.
     */
    public static class Skin implements Parcelable {
        @SerializedName("skin_switch")
        public int skin_switch;
        @SerializedName("mob_nav_color")
        public String nav_color;
        @SerializedName("mob_font_color")
        public String font_color;
        @SerializedName("mob_menu_nav_color")
        public String menu_nav_color;
        @SerializedName("mobile_back")
        public String mobileBack;
        @SerializedName("mobile_back_url")
        public String mobileBackUrl;

        public String getFont_color() {
            return font_color;
        }

        public String getMenu_nav_color() {
            return menu_nav_color;
        }

        public String getMobileBack() {
            return mobileBack;
        }

        public String getMobileBackUrl() {
            return mobileBackUrl;
        }

        public String getNav_color() {
            return nav_color;
        }

        /**
         * Unlike the non-zero checks elsewhere in this class, only the exact value 1 counts: 1
         * gives true, while 0, 2 or -1 give false.
         */
        public boolean isSkinOpen() {
            return skin_switch == 1;
        }

        public void setMobileBack(String mobileBack) {
            this.mobileBack = mobileBack;
        }

        public void setMobileBackUrl(String mobileBackUrl) {
            this.mobileBackUrl = mobileBackUrl;
        }

        public Skin() {
        }

        /**
         * Parcel order differs from declaration order. The three colour strings come first, then
         * skin_switch, then the two background strings, matching writeToParcel below.
         */
        public Skin(Parcel in) {
            nav_color = in.readString();
            font_color = in.readString();
            menu_nav_color = in.readString();
            skin_switch = in.readInt();
            mobileBack = in.readString();
            mobileBackUrl = in.readString();
        }

        public static final Creator<Skin> CREATOR = new Creator<Skin>() {
            @Override
            public Skin createFromParcel(Parcel in) {
                return new Skin(in);
            }

            @Override
            public Skin[] newArray(int size) {
                return new Skin[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nav_color);
            dest.writeString(font_color);
            dest.writeString(menu_nav_color);
            dest.writeInt(skin_switch);
            dest.writeString(mobileBack);
            dest.writeString(mobileBackUrl);
        }
    }

    /**
     * One workbench menu entry: five strings parceled in declaration order. The outer class writes
     * lists of these with writeTypedList and rebuilds them with createTypedArrayList using this
     * CREATOR. It has no getters, so callers read the public fields.
     */
    public static class WorktableMenu implements Parcelable {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("icon")
        public String icon;
        @SerializedName("url")
        public String url;
        @SerializedName("bridge")
        public String bridge;

        public WorktableMenu() {
        }

        public WorktableMenu(Parcel in) {
            id = in.readString();
            name = in.readString();
            icon = in.readString();
            url = in.readString();
            bridge = in.readString();
        }

        public static final Creator<WorktableMenu> CREATOR = new Creator<WorktableMenu>() {
            @Override
            public WorktableMenu createFromParcel(Parcel in) {
                return new WorktableMenu(in);
            }

            @Override
            public WorktableMenu[] newArray(int size) {
                return new WorktableMenu[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(url);
            dest.writeString(bridge);
        }
    }

    /**
     * Sensitive-content settings. isOpen treats any non-zero sensitive_switch as on, and the
     * nested Punishment_conf carries the thresholds. punishment_type has no getter and stays a raw
     * int.
     */
    public static class Sensitive_conf implements Parcelable {
        @SerializedName("sensitive_switch")
        public int sensitive_switch;
        @SerializedName("punishment_type")
        public int punishment_type;
        @SerializedName("punishment_conf")
        public Punishment_conf punishment_conf;
        @SerializedName("sensitive_version")
        public String sensitive_version;

        public Punishment_conf getPunishment_conf() {
            return punishment_conf;
        }

        public boolean isOpen(){
            return sensitive_switch != 0;
        }
        public Sensitive_conf() {
        }

        /**
         * Reads the two ints, the nested Punishment_conf and the version string in the order
         * writeToParcel writes them. punishment_conf comes back null if it was null when written.
         */
        public Sensitive_conf(Parcel in) {
            sensitive_switch = in.readInt();
            punishment_type = in.readInt();
            punishment_conf = in.readParcelable(Punishment_conf.class.getClassLoader());
            sensitive_version = in.readString();
        }

        public static final Creator<Sensitive_conf> CREATOR = new Creator<Sensitive_conf>() {
            @Override
            public Sensitive_conf createFromParcel(Parcel in) {
                return new Sensitive_conf(in);
            }

            @Override
            public Sensitive_conf[] newArray(int size) {
                return new Sensitive_conf[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(sensitive_switch);
            dest.writeInt(punishment_type);
            dest.writeParcelable(punishment_conf, flags);
            dest.writeString(sensitive_version);
        }
    }

    /**
     * Three int thresholds, two of them named in seconds. This class only stores and parcels them
     * and applies no rule to them itself.
     */
    public static class Punishment_conf implements Parcelable {
        @SerializedName("trigger_seconds")
        public int trigger_seconds;
        @SerializedName("trigger_times")
        public int trigger_times;
        @SerializedName("block_seconds")
        public int block_seconds;

        public int getBlock_seconds() {
            return block_seconds;
        }

        public int getTrigger_seconds() {
            return trigger_seconds;
        }

        public int getTrigger_times() {
            return trigger_times;
        }

        public Punishment_conf() {
        }

        /**
         * Reads trigger_seconds, trigger_times and block_seconds in the order they are written.
         * Each defaults to 0 when the JSON omits it.
         */
        public Punishment_conf(Parcel in) {
            trigger_seconds = in.readInt();
            trigger_times = in.readInt();
            block_seconds = in.readInt();
        }

        public static final Creator<Punishment_conf> CREATOR = new Creator<Punishment_conf>() {
            @Override
            public Punishment_conf createFromParcel(Parcel in) {
                return new Punishment_conf(in);
            }

            @Override
            public Punishment_conf[] newArray(int size) {
                return new Punishment_conf[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(trigger_seconds);
            dest.writeInt(trigger_times);
            dest.writeInt(block_seconds);
        }
    }

    /**
     * Returns 0 because none of the parceled values carry file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, and the Parcel constructor calls super(in) first. Its data
        // therefore sits at the front of the Parcel, and both sides stay tied to whatever
        // BaseResponse writes and reads.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.push_conf, flags);
        dest.writeParcelable(this.corp_conf, flags);
        // writeTypedList writes each AppConf through its own writeToParcel without class names, so
        // the reader must name AppConf.CREATOR explicitly, as the Parcel constructor does. A null
        // list is written as a length marker and read back as null.
        dest.writeTypedList(this.app_conf);
        // app_ids is written before preview_format, which is the opposite of their declaration
        // order. The reader follows the write order, not the declaration order.
        dest.writeStringList(this.app_ids);
        dest.writeStringList(this.preview_format);
        dest.writeTypedList(this.worktable_icon_list);
        dest.writeString(this.appShareUrl);
        // JSON objects are parceled as strings; an empty string stands for a missing object
        dest.writeString(this.switch_conf != null ? this.switch_conf.toString() : "");
        dest.writeString(this.first_page);
        dest.writeString(this.mini_program_domain);
        dest.writeParcelable(this.sensitive_conf, flags);
        // jd_host_map gets the same string flattening as switch_conf above.
        dest.writeString(this.jd_host_map != null ? this.jd_host_map.toString() : "");
        // conference_conf and corpExtInfo are written last, so they are read last. A field
        // appended after them must also be read after them.
        dest.writeParcelable(conference_conf,flags);
        dest.writeParcelable(corpExtInfo,flags);
    }

    /**
     * Rebuilds the response by reading each value in writeToParcel's order. Nested objects come
     * back through their own CREATORs, and lists come back as new lists or as null.
     */
    public ConfigureResponse(Parcel in) {
        super(in);
        this.push_conf = in.readParcelable(PushConf.class.getClassLoader());
        this.corp_conf = in.readParcelable(CorpConf.class.getClassLoader());
        this.app_conf = in.createTypedArrayList(AppConf.CREATOR);
        this.app_ids = in.createStringArrayList();
        this.preview_format = in.createStringArrayList();
        this.worktable_icon_list = in.createTypedArrayList(WorktableMenu.CREATOR);
        this.appShareUrl = in.readString();
        String switch_conf_str = in.readString();
        // Empty text means no object was written, so switch_conf stays null instead of being
        // parsed. Non-empty text was produced by JsonObject.toString, so getAsJsonObject gets an
        // object back; for example, written text {"a":true} becomes a one-key JsonObject again.
        if (!TextUtils.isEmpty(switch_conf_str)) {
            this.switch_conf = new JsonParser().parse(switch_conf_str).getAsJsonObject();
        }
        this.first_page = in.readString();
        this.mini_program_domain = in.readString();
        this.sensitive_conf = in.readParcelable(Sensitive_conf.class.getClassLoader());
        String jd_host_map_str = in.readString();
        // jd_host_map follows the same rule: empty text leaves the field null.
        if (!TextUtils.isEmpty(jd_host_map_str)) {
            this.jd_host_map = new JsonParser().parse(jd_host_map_str).getAsJsonObject();
        }
        this.conference_conf = in.readParcelable(ConferenceConf.class.getClassLoader());
        this.corpExtInfo = in.readParcelable(CorpExtConf.class.getClassLoader());
    }

    /**
     * Rebuilds a ConfigureResponse from a Parcel by running the Parcel constructor; newArray backs
     * typed array reads.
     */
    public static final Creator<ConfigureResponse> CREATOR = new Creator<ConfigureResponse>() {
        @Override
        public ConfigureResponse createFromParcel(Parcel source) {
            return new ConfigureResponse(source);
        }

        @Override
        public ConfigureResponse[] newArray(int size) {
            return new ConfigureResponse[size];
        }
    };

    /**
     * Conference limits kept as strings exactly as the JSON gives them, so a caller that needs a
     * number must parse them. Its only constructor takes a Parcel.
     */
    public static class ConferenceConf implements Parcelable{
        @SerializedName("max_user")
        public String conference_max_user;

        @SerializedName("max_video_user")
        public String conference_max_video_user;

        /**
         * Reads the two limits in the order writeToParcel writes them: the max user value first,
         * then the max video user value.
         */
        public ConferenceConf(Parcel in) {
            this.conference_max_user = in.readString();
            this.conference_max_video_user = in.readString();
        }

        public String getConferenceMaxUser() {
            return conference_max_user;
        }

        public String getConferenceMaxVideoUser() {
            return conference_max_video_user;
        }

        @NonNull
        @Override
        public String toString() {
            return "ConferenceConf{conference_max_user=" + this.conference_max_user + "}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(conference_max_user);
            dest.writeString(conference_max_video_user);
        }

        public static final Creator<ConferenceConf> CREATOR = new Creator<ConferenceConf>() {
            @Override
            public ConferenceConf createFromParcel(Parcel in) {
                return new ConferenceConf(in);
            }

            @Override
            public ConferenceConf[] newArray(int size) {
                return new ConferenceConf[size];
            }
        };
    }

    /**
     * Corporate extension settings: a default app id and an im_switch int, parceled in that order.
     */
    public static class CorpExtConf implements Parcelable{
        @SerializedName("default_app_id")
        public String default_app_id;

        @SerializedName("im_switch")
        public int im_switch;

        /**
         * Returns true only for 0; any other value, such as 1 or 2, means the switch is not off. A
         * JSON reply without im_switch leaves the field at 0, which reads as off.
         */
        public boolean isImSwitchOff(){
            return im_switch==0;
        }

        public CorpExtConf(Parcel in) {
            this.default_app_id = in.readString();
            this.im_switch = in.readInt();
        }

        @NonNull
        @Override
        public String toString() {
            return "CorpExtConf{default_app_id="+default_app_id+";im_switch="+im_switch+"}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(default_app_id);
            dest.writeInt(im_switch);
        }

        public static final Creator<CorpExtConf> CREATOR = new Creator<CorpExtConf>() {
            @Override
            public CorpExtConf createFromParcel(Parcel in) {
                return new CorpExtConf(in);
            }

            @Override
            public CorpExtConf[] newArray(int size) {
                return new CorpExtConf[size];
            }
        };
    }
}
