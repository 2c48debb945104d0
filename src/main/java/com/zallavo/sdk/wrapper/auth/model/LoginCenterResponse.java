/*
 * Holds a server reply made of tokens, error fields, a timestamp and nested lists of server
 * addresses, app entries and an encryption option, and carries it between Android components as a
 * Parcelable. Gson fills the snake_case public fields from JSON keys by matching names; a few
 * fields also carry @SerializedName with the same key. Each writeToParcel has a matching Parcel
 * constructor that must read fields in exactly the order they were written, because a Parcel
 * stores values with no field names. Not all of the tree is parceled: addr_table and
 * AddrConf.web_conference are left out, so getWebConferenceUrl on a copy rebuilt from a Parcel
 * returns null.
 */
package com.zallavo.sdk.wrapper.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply object. Its fields are public and are read directly by getWebConferenceUrl as
 * well as through the getters, so a setter is not the only way a field changes.
 */
public class LoginCenterResponse implements Parcelable {
    /**
     * Leaves every field at its Java default (null references, timestamp 0), giving an empty
     * object that a deserializer or caller fills in afterwards.
     */
    public LoginCenterResponse() {
    }

    /**
     * Android rebuilds instances through this static CREATOR; createFromParcel hands the Parcel to
     * the reading constructor, and newArray only allocates a typed array of nulls of the requested
     * size.
     */
    public static final Creator<LoginCenterResponse> CREATOR = new Creator<LoginCenterResponse>() {
        @Override
        public LoginCenterResponse createFromParcel(Parcel source) {
            return new LoginCenterResponse(source);
        }

        @Override
        public LoginCenterResponse[] newArray(int size) {
            return new LoginCenterResponse[size];
        }
    };
    /**
     * Top-level address configuration, separate from the addr_conf held inside each addr_table
     * entry; only this one is written to a Parcel.
     */
    public AddrConf addr_conf;
    public EncryptOption encrypt_option;
    /**
     * Only primitive field at this level, so it is parceled with writeLong and comes back as 0
     * rather than null when absent from the JSON.
     */
    public long timestamp;
    public String trans_id;
    /**
     * Error code and message are kept as plain strings; this class does not interpret them or
     * decide success from them.
     */
    public String err_code;
    public String err_msg;
    public String time_cost;
    public String account_type;
    /**
     * Token and expiry values are stored as received, with no parsing or validation here.
     */
    public String access_token;
    public String refresh_token;
    public String expire_time;
    public String init_flag;
    public String dev_type;
    public String uid;
    public String extra_info;
    /**
     * cids and app_ids are plain string lists, parceled with writeStringList and read back with
     * createStringArrayList.
     */
    public List<String> cids;
    public List<AppConf> app_conf;
    public List<String> app_ids;
    /**
     * Source for getWebConferenceUrl. writeToParcel does not write this list, so it is null on any
     * instance built by the Parcel constructor.
     */
    @SerializedName("addr_table")
    public List<AddrTableItem> addr_table;

    public String getAccess_token() {
        return access_token;
    }

    public String getAccount_type() {
        return account_type;
    }

    public AddrConf getAddr_conf() {
        return addr_conf;
    }

    public List<AppConf> getApp_conf() {
        return app_conf;
    }

    public List<String> getApp_ids() {
        return app_ids;
    }

    public List<String> getCids() {
        return cids;
    }

    public String getDev_type() {
        return dev_type;
    }

    public EncryptOption getEncrypt_option() {
        return encrypt_option;
    }

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public String getInit_flag() {
        return init_flag;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getTime_cost() {
        return time_cost;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Walks addr_table[0].addr_conf.web_conference[0] and returns null as soon as any link is
     * missing. Example: addr_table = [item whose addr_conf.web_conference = [A, B]] returns A;
     * addr_table = [null, item] returns null, because only index 0 is ever examined.
     */
    public WebUrlItem getWebConferenceUrl() {
        // Null and empty lists are treated alike, so both fall through to the final null.
        if (addr_table != null && !addr_table.isEmpty()) {
            AddrTableItem item = addr_table.get(0);
            // A JSON array can hold null entries, so the first element is checked before it is
            // dereferenced.
            if (item == null) {
                return null;
            }
            // An entry whose object lacks addr_conf deserializes with this field null, which also
            // ends the lookup with null.
            if (item.addr_conf == null) {
                return null;
            }
            List<WebUrlItem> web_conference = item.addr_conf.web_conference;
            // Later web_conference entries are ignored, so when several are present the caller
            // always gets the first one.
            if (web_conference != null && !web_conference.isEmpty()) {
                return web_conference.get(0);
            }
        }
        return null;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setAddr_conf(AddrConf addr_conf) {
        this.addr_conf = addr_conf;
    }

    public void setApp_conf(List<AppConf> app_conf) {
        this.app_conf = app_conf;
    }

    public void setApp_ids(List<String> app_ids) {
        this.app_ids = app_ids;
    }

    public void setCids(List<String> cids) {
        this.cids = cids;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public void setEncrypt_option(EncryptOption encrypt_option) {
        this.encrypt_option = encrypt_option;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public void setInit_flag(String init_flag) {
        this.init_flag = init_flag;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setTime_cost(String time_cost) {
        this.time_cost = time_cost;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Wrapper for one element of addr_table. It does not implement Parcelable, and nothing in this
     * file writes it to a Parcel.
     */
    public static class AddrTableItem {
        @SerializedName("addr_conf")
        public AddrConf addr_conf;
    }

    /**
     * One address entry (scheme, host, port, address) used for web_conference. The four strings
     * are parceled in a fixed order that the Parcel constructor repeats.
     */
    public static class WebUrlItem implements Parcelable {
        public static final Parcelable.Creator<WebUrlItem> CREATOR = new Parcelable.Creator<WebUrlItem>() {
            @Override
            public WebUrlItem createFromParcel(Parcel source) {
                return new WebUrlItem(source);
            }

            @Override
            public WebUrlItem[] newArray(int size) {
                return new WebUrlItem[size];
            }
        };
        /**
         * All four parts, port included, are strings, so no numeric range is checked here.
         */
        public String scheme;
        public String host;
        public String port;
        public String address;

        public WebUrlItem() {
        }

        public String getAddress() {
            return address;
        }

        public String getHost() {
            return host;
        }

        public String getPort() {
            return port;
        }

        public String getScheme() {
            return scheme;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order scheme, host, port, address must match the reads in WebUrlItem(Parcel);
            // swapping any two lines would silently swap field values.
            dest.writeString(this.scheme);
            dest.writeString(this.host);
            dest.writeString(this.port);
            dest.writeString(this.address);
        }

        /**
         * Reads the four strings in the same order writeToParcel wrote them.
         */
        public WebUrlItem(Parcel in) {
            this.scheme = in.readString();
            this.host = in.readString();
            this.port = in.readString();
            this.address = in.readString();
        }
    }

    /**
     * Groups the address lists. srv_conn is a plain string list, and every other list holds
     * objects with scheme, host, port and address. web_conference is reached only through its
     * public field and is not parceled.
     */
    public static class AddrConf implements Parcelable {
        public static final Creator<AddrConf> CREATOR = new Creator<AddrConf>() {
            @Override
            public AddrConf createFromParcel(Parcel source) {
                return new AddrConf(source);
            }

            @Override
            public AddrConf[] newArray(int size) {
                return new AddrConf[size];
            }
        };
        /**
         * Server connection entries kept as raw strings, unlike the structured lists below.
         */
        public List<String> srv_conn;
        public List<WebClient> web_client;
        public List<WebOpen> web_open;
        public List<SrvPush> srv_push;
        public List<WebFed> web_fed;
        public List<WebGo> web_go;
        /**
         * Read by LoginCenterResponse.getWebConferenceUrl. writeToParcel skips it, so it is null
         * after unparceling.
         */
        @SerializedName("web_conference")
        public List<WebUrlItem> web_conference;

        public AddrConf() {
        }

        public List<String> getSrv_conn() {
            return srv_conn;
        }

        public List<SrvPush> getSrv_push() {
            return srv_push;
        }

        public List<WebClient> getWeb_client() {
            return web_client;
        }

        public List<WebFed> getWeb_fed() {
            return web_fed;
        }

        public List<WebGo> getWeb_go() {
            return web_go;
        }

        public List<WebOpen> getWeb_open() {
            return web_open;
        }

        public void setSrv_conn(List<String> srv_conn) {
            this.srv_conn = srv_conn;
        }

        public void setSrv_push(List<SrvPush> srv_push) {
            this.srv_push = srv_push;
        }

        public void setWeb_client(List<WebClient> web_client) {
            this.web_client = web_client;
        }

        public void setWeb_fed(List<WebFed> web_fed) {
            this.web_fed = web_fed;
        }

        public void setWeb_go(List<WebGo> web_go) {
            this.web_go = web_go;
        }

        public void setWeb_open(List<WebOpen> web_open) {
            this.web_open = web_open;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The five write calls fix the order srv_conn, web_client, web_open, srv_push,
            // web_fed, web_go; AddrConf(Parcel) must read in this same order.
            dest.writeStringList(this.srv_conn);
            dest.writeTypedList(this.web_client);
            dest.writeTypedList(this.web_open);
            dest.writeTypedList(this.srv_push);
            dest.writeTypedList(this.web_fed);
            // web_go uses the generic writeList instead of writeTypedList, so it must be read back
            // with readList and a class loader rather than createTypedArrayList.
            dest.writeList(this.web_go);
        }

        /**
         * Mirrors writeToParcel: the typed lists are rebuilt through each element type's CREATOR,
         * and web_go is read last.
         */
        public AddrConf(Parcel in) {
            this.srv_conn = in.createStringArrayList();
            this.web_client = in.createTypedArrayList(WebClient.CREATOR);
            this.web_open = in.createTypedArrayList(WebOpen.CREATOR);
            this.srv_push = in.createTypedArrayList(SrvPush.CREATOR);
            this.web_fed = in.createTypedArrayList(WebFed.CREATOR);
            // A fresh list is assigned before readList fills it, so web_go is never null after
            // this constructor, whatever was written.
            this.web_go = new ArrayList();
            // The WebGo class loader lets readList find the WebGo CREATOR for each element written
            // by writeList.
            in.readList(this.web_go, WebGo.class.getClassLoader());
        }

        /**
         * Address entry in the web_go list. It is parceled as four strings in scheme, host, port,
         * address order, the same layout as WebUrlItem.
         */
        public static class WebGo implements Parcelable {
            public static final Parcelable.Creator<WebGo> CREATOR = new Parcelable.Creator<WebGo>() {
                @Override
                public WebGo createFromParcel(Parcel source) {
                    return new WebGo(source);
                }

                @Override
                public WebGo[] newArray(int size) {
                    return new WebGo[size];
                }
            };
            public String scheme;
            public String host;
            public String port;
            public String address;

            public WebGo() {
            }

            public String getAddress() {
                return address;
            }

            public String getHost() {
                return host;
            }

            public String getPort() {
                return port;
            }

            public String getScheme() {
                return scheme;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The string order here must match WebGo(Parcel) exactly.
                dest.writeString(this.scheme);
                dest.writeString(this.host);
                dest.writeString(this.port);
                dest.writeString(this.address);
            }

            public WebGo(Parcel in) {
                this.scheme = in.readString();
                this.host = in.readString();
                this.port = in.readString();
                this.address = in.readString();
            }
        }

        /**
         * Address entry in the web_fed list. It has the same four-string layout and parceling
         * order as WebGo and is written through writeTypedList in AddrConf.
         */
        public static class WebFed implements Parcelable {
            public static final Parcelable.Creator<WebFed> CREATOR = new Parcelable.Creator<WebFed>() {
                @Override
                public WebFed createFromParcel(Parcel source) {
                    return new WebFed(source);
                }

                @Override
                public WebFed[] newArray(int size) {
                    return new WebFed[size];
                }
            };
            public String scheme;
            public String host;
            public String port;
            public String address;

            public WebFed() {
            }

            public String getAddress() {
                return address;
            }

            public String getHost() {
                return host;
            }

            public String getPort() {
                return port;
            }

            public String getScheme() {
                return scheme;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The string order here must match WebFed(Parcel) exactly.
                dest.writeString(this.scheme);
                dest.writeString(this.host);
                dest.writeString(this.port);
                dest.writeString(this.address);
            }

            public WebFed(Parcel in) {
                this.scheme = in.readString();
                this.host = in.readString();
                this.port = in.readString();
                this.address = in.readString();
            }
        }

        /**
         * Address entry in the srv_push list. It has the same four-string layout as the other
         * address types, and AddrConf rebuilds it through this CREATOR.
         */
        public static class SrvPush implements Parcelable {
            public static final Parcelable.Creator<SrvPush> CREATOR = new Parcelable.Creator<SrvPush>() {
                @Override
                public SrvPush createFromParcel(Parcel source) {
                    return new SrvPush(source);
                }

                @Override
                public SrvPush[] newArray(int size) {
                    return new SrvPush[size];
                }
            };
            public String scheme;
            public String host;
            public String port;
            public String address;

            public SrvPush() {
            }

            public String getAddress() {
                return address;
            }

            public String getHost() {
                return host;
            }

            public String getPort() {
                return port;
            }

            public String getScheme() {
                return scheme;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The string order here must match SrvPush(Parcel) exactly.
                dest.writeString(this.scheme);
                dest.writeString(this.host);
                dest.writeString(this.port);
                dest.writeString(this.address);
            }

            public SrvPush(Parcel in) {
                this.scheme = in.readString();
                this.host = in.readString();
                this.port = in.readString();
                this.address = in.readString();
            }
        }

        /**
         * Address entry in the web_open list, with the same fields and parceling order as the
         * other address types.
         */
        public static class WebOpen implements Parcelable {
            public static final Parcelable.Creator<WebOpen> CREATOR = new Parcelable.Creator<WebOpen>() {
                @Override
                public WebOpen createFromParcel(Parcel source) {
                    return new WebOpen(source);
                }

                @Override
                public WebOpen[] newArray(int size) {
                    return new WebOpen[size];
                }
            };
            public String scheme;
            public String host;
            public String port;
            public String address;

            public WebOpen() {
            }

            public String getAddress() {
                return address;
            }

            public String getHost() {
                return host;
            }

            public String getPort() {
                return port;
            }

            public String getScheme() {
                return scheme;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The string order here must match WebOpen(Parcel) exactly.
                dest.writeString(this.scheme);
                dest.writeString(this.host);
                dest.writeString(this.port);
                dest.writeString(this.address);
            }

            public WebOpen(Parcel in) {
                this.scheme = in.readString();
                this.host = in.readString();
                this.port = in.readString();
                this.address = in.readString();
            }
        }

        /**
         * Address entry in the web_client list, with the same fields and parceling order as the
         * other address types; it is the first typed list AddrConf writes.
         */
        public static class WebClient implements Parcelable {
            public static final Parcelable.Creator<WebClient> CREATOR = new Parcelable.Creator<WebClient>() {
                @Override
                public WebClient createFromParcel(Parcel source) {
                    return new WebClient(source);
                }

                @Override
                public WebClient[] newArray(int size) {
                    return new WebClient[size];
                }
            };
            public String scheme;
            public String host;
            public String port;
            public String address;

            public WebClient() {
            }

            public String getAddress() {
                return address;
            }

            public String getHost() {
                return host;
            }

            public String getPort() {
                return port;
            }

            public String getScheme() {
                return scheme;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The string order here must match WebClient(Parcel) exactly.
                dest.writeString(this.scheme);
                dest.writeString(this.host);
                dest.writeString(this.port);
                dest.writeString(this.address);
            }

            public WebClient(Parcel in) {
                this.scheme = in.readString();
                this.host = in.readString();
                this.port = in.readString();
                this.address = in.readString();
            }
        }
    }

    /**
     * One entry of app_conf, holding a numeric app_id with a title and transfer_url. app_id is a
     * long that defaults to 0, unlike the string ids in app_ids.
     */
    public static class AppConf implements Parcelable {
        public static final Parcelable.Creator<AppConf> CREATOR = new Parcelable.Creator<AppConf>() {
            @Override
            public AppConf createFromParcel(Parcel source) {
                return new AppConf(source);
            }

            @Override
            public AppConf[] newArray(int size) {
                return new AppConf[size];
            }
        };
        public long app_id;
        public String title;
        public String transfer_url;

        public AppConf() {
        }

        public long getApp_id() {
            return app_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTransfer_url() {
            return transfer_url;
        }

        public void setApp_id(long app_id) {
            this.app_id = app_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTransfer_url(String transfer_url) {
            this.transfer_url = transfer_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // app_id goes first as a long, then the two strings; AppConf(Parcel) reads them back
            // in this order.
            dest.writeLong(this.app_id);
            dest.writeString(this.title);
            dest.writeString(this.transfer_url);
        }

        /**
         * Reads readLong before the strings, matching the write order. Reading a string first
         * would misread the stored bytes.
         */
        public AppConf(Parcel in) {
            this.app_id = in.readLong();
            this.title = in.readString();
            this.transfer_url = in.readString();
        }
    }

    /**
     * Holds public_key and type as strings exactly as received; no key parsing or encryption
     * happens in this class.
     */
    public static class EncryptOption implements Parcelable {
        public static final Parcelable.Creator<EncryptOption> CREATOR = new Parcelable.Creator<EncryptOption>() {
            @Override
            public EncryptOption createFromParcel(Parcel source) {
                return new EncryptOption(source);
            }

            @Override
            public EncryptOption[] newArray(int size) {
                return new EncryptOption[size];
            }
        };
        public String public_key;
        public String type;

        public EncryptOption() {
        }

        public String getPublic_key() {
            return public_key;
        }

        public String getType() {
            return type;
        }

        public void setPublic_key(String public_key) {
            this.public_key = public_key;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // public_key is written before type, and EncryptOption(Parcel) reads them in that
            // order.
            dest.writeString(this.public_key);
            dest.writeString(this.type);
        }

        public EncryptOption(Parcel in) {
            this.public_key = in.readString();
            this.type = in.readString();
        }
    }

    /**
     * Returns 0 because none of the parceled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.trans_id);
        dest.writeString(this.err_code);
        dest.writeString(this.err_msg);
        // timestamp sits fourth, between err_msg and time_cost, and the constructor reads it with
        // readLong at the same position.
        dest.writeLong(this.timestamp);
        dest.writeString(this.time_cost);
        dest.writeString(this.account_type);
        dest.writeString(this.access_token);
        dest.writeString(this.refresh_token);
        dest.writeString(this.expire_time);
        dest.writeString(this.init_flag);
        dest.writeString(this.dev_type);
        dest.writeString(this.uid);
        // writeParcelable records the object's class along with its contents and also accepts
        // null, so addr_conf and encrypt_option may be absent.
        dest.writeParcelable(this.addr_conf, flags);
        dest.writeString(this.extra_info);
        dest.writeParcelable(this.encrypt_option, flags);
        dest.writeStringList(this.cids);
        // app_conf uses writeTypedList, so it is rebuilt through AppConf.CREATOR, while the string
        // lists around it use the string-list calls.
        dest.writeTypedList(this.app_conf);
        dest.writeStringList(this.app_ids);
    }

    /**
     * Reads every field in the order writeToParcel wrote it. addr_table is never set, so it stays
     * null and getWebConferenceUrl returns null on objects built here.
     */
    public LoginCenterResponse(Parcel in) {
        this.trans_id = in.readString();
        this.err_code = in.readString();
        this.err_msg = in.readString();
        this.timestamp = in.readLong();
        this.time_cost = in.readString();
        this.account_type = in.readString();
        this.access_token = in.readString();
        this.refresh_token = in.readString();
        this.expire_time = in.readString();
        this.init_flag = in.readString();
        this.dev_type = in.readString();
        this.uid = in.readString();
        // A class loader is passed so that readParcelable can resolve the AddrConf class recorded
        // by writeParcelable; EncryptOption is handled the same way below.
        this.addr_conf = in.readParcelable(AddrConf.class.getClassLoader());
        this.extra_info = in.readString();
        this.encrypt_option = in.readParcelable(EncryptOption.class.getClassLoader());
        // The three lists are recreated as new ArrayList instances from the Parcel, so the caller
        // does not share them with the object that was written.
        this.cids = in.createStringArrayList();
        this.app_conf = in.createTypedArrayList(AppConf.CREATOR);
        this.app_ids = in.createStringArrayList();
    }
}
