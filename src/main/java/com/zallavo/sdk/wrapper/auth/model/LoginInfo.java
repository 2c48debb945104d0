/*
 * Holds the login parameters and the server addresses for one account, and converts them to and
 * from the stored LoginAccountEntity and an Android Parcel. build reads the entity's JSON-array
 * strings into lists through getWebUrl, and buildLoginAccount writes the lists back as JSON text
 * through toWebString. Only the fields that both methods touch survive a round trip; password is
 * written to the entity but not read back by build. paserSetIpListAndPort fills either ipList or
 * ip and port from one user-typed string. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.zallavo.sdk.wrapper.auth.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallavo.sdk.api.EDevType;

import app.common.DefaultValueUtils;
import app.common.Logger;

import data.entity.LoginAccountEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 登陆的参数(java)
 */
public class LoginInfo implements Parcelable {

    public int requestType;                // 登陆类型
    public String account = "";                // 账号
    public String password = "";               // 密码
    public String language;                    // 语言
    /**
     * Stored as the enum's ordinal, so reordering EDevType changes the number sent for Android.
     */
    public int devType = EDevType.EDEVTYPEANDROID.ordinal();                   // 设备类型
    public String clientMid = "";
    /**
     * Starts at the account-auth ordinal, but build overwrites it with the entity's value or 0.
     */
    public int AuthType = app.auth.types.AuthType.eAuthTypeAccount.ordinal();                  // 鉴权类型
    public int netType;                    // 网络类型
    public String accessToken = "";            // 用户标识
    public long uid;                       // 用户id
    public long cid;                       // 公司ID
    public String ip;                          // 服务器IP
    public int port;                       // 服务器端口
    public long serverTimeDiff;            // 本地时间和服务器时间差
    public List<String> webClientAddr;          // 客户端WEB地址
    public List<String> webOpenAddr;            // 开放WEB地址
    public List<String> webFedAddr;             // 联邦WEB地址
    /**
     * Handled like the other web address lists: JSON array text in the entity, a list here.
     */
    public List<String> webGoAddr;
    public List<String> whiteList;             //白名单
    public List<String> blackList;             //黑名单
    /**
     * Declared as ArrayList rather than List, so setIpList and the split in paserSetIpListAndPort
     * must supply an ArrayList.
     */
    public ArrayList<String> ipList;               // ip列表
    public String webConferenceAddr;    //音视频通话地址

    public LoginInfo() {
    }

    /**
     * Every nullable numeric, token and ip value passes through firstNonNull with a 0 or
     * empty-string fallback. Account and webConferenceAddr are copied as they are. The seven list
     * fields are decoded from JSON array strings. Password, language, clientMid, netType and
     * requestType keep their defaults. A malformed list string makes Gson throw from getWebUrl,
     * and build does not catch it.
     */
    public static LoginInfo build(LoginAccountEntity loginAccountEntity) {
        ArrayList<String> webClientAddrs = getWebUrl(loginAccountEntity.getWebClientAddr());
        ArrayList<String> webOpenAddr = getWebUrl(loginAccountEntity.getWebOpenAddr());
        ArrayList<String> webFedAddr = getWebUrl(loginAccountEntity.getWebFedAddr());
        ArrayList<String> webGoAddr = getWebUrl(loginAccountEntity.getWebGoAddr());
        ArrayList<String> ipList = getWebUrl(loginAccountEntity.getIpList());
        ArrayList<String> whiteList = getWebUrl(loginAccountEntity.getWhiteList());
        ArrayList<String> blackList = getWebUrl(loginAccountEntity.getBlackList());

        return new LoginInfo().setCid(DefaultValueUtils.firstNonNull(loginAccountEntity.getCid(), 0L)).setUid(DefaultValueUtils.firstNonNull(loginAccountEntity.getUid(), 0L))
                .setAccessToken(DefaultValueUtils.firstNonNull(loginAccountEntity.getAccessToken(), ""))
                .setIp(DefaultValueUtils.firstNonNull(loginAccountEntity.getIp(), ""))
                .setServerTimeDiff(DefaultValueUtils.firstNonNull(loginAccountEntity.getServerTimeDiff(), 0L))
                .setAccount(loginAccountEntity.getAccount()).setWebClientAddr(webClientAddrs).setWebOpenAddr(webOpenAddr).setWebFedAddr(webFedAddr)
                .setWebGoAddr(webGoAddr).setIpList(ipList).setWhiteList(whiteList).setBlackList(blackList).setAuthType(DefaultValueUtils.firstNonNull(loginAccountEntity.getAuthType(), 0))
                .setPort(DefaultValueUtils.firstNonNull(loginAccountEntity.getPort(), 0)).setWebConferenceAddr(loginAccountEntity.getWebConferenceAddr());
    }

    @NonNull
    public static ArrayList<String> getWebUrl(String dbUrl) {
        // A null or empty string yields a new empty list rather than null. For example, "" gives
        // [], and "[\"a\",\"b\"]" gives [a, b].
        if (TextUtils.isEmpty(dbUrl)) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds a
            // list of strings.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(dbUrl, type);
        }
    }

    /**
     * This is the inverse of getWebUrl. A null list gives "". [a, b] gives ["a","b"]. If Gson
     * throws, the error is logged and "" is returned.
     */
    public static String toWebString(List<String> urls) {
        if (urls == null) {
            return "";
        } else {
            String webAddress = "";
            Type type = new TypeToken<List<String>>() {
            }.getType();
            Gson gson = new Gson();
            try {
                webAddress = gson.toJson(urls, type);
            } catch (Exception e) {
                Logger.errorRaw("toWebString error");
            }
            return webAddress;
        }
    }

    /**
     * Produces the storage form that build reads back. Each list becomes JSON text, and null lists
     * become "". Password is also copied, although build never restores it.
     */
    public LoginAccountEntity buildLoginAccount() {
        LoginAccountEntity info = new LoginAccountEntity();
        info.setUid(uid);
        info.setCid(cid);
        info.setAccount(account);
        info.setPassword(password);
        info.setAccessToken(accessToken);
        info.setServerTimeDiff(serverTimeDiff);
        info.setIp(ip);
        info.setAuthType(AuthType);
        info.setPort(port);
        info.setWebClientAddr(toWebString(webClientAddr));
        info.setWebOpenAddr(toWebString(webOpenAddr));
        info.setWebFedAddr(toWebString(webFedAddr));
        info.setWebGoAddr(toWebString(webGoAddr));
        info.setIpList(toWebString(ipList));
        info.setWhiteList(toWebString(whiteList));
        info.setBlackList(toWebString(blackList));
        info.setWebConferenceAddr(webConferenceAddr);

        return info;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccount() {
        return account;
    }

    public int getAuthType() {
        return AuthType;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public long getCid() {
        return cid;
    }

    public String getClientMid() {
        return clientMid;
    }

    public int getDevType() {
        return devType;
    }

    public String getIp() {
        return ip;
    }

    public ArrayList<String> getIpList() {
        return ipList;
    }

    public String getLanguage() {
        return language;
    }

    public int getNetType() {
        return netType;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public int getRequestType() {
        return requestType;
    }

    public long getServerTimeDiff() {
        return serverTimeDiff;
    }

    public long getUid() {
        return uid;
    }

    public List<String> getWebClientAddr() {
        return webClientAddr;
    }

    public String getWebConferenceAddr() {
        return webConferenceAddr;
    }

    public List<String> getWebFedAddr() {
        return webFedAddr;
    }

    public List<String> getWebGoAddr() {
        return webGoAddr;
    }

    public List<String> getWebOpenAddr() {
        return webOpenAddr;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public LoginInfo paserSetIpListAndPort(String paramString) {
        if (!TextUtils.isEmpty(paramString)) {
            // Full-width commas are turned into ASCII commas, so input typed with either separator
            // splits the same way.
            String ipLits = paramString.replaceAll("，", ",");
            if (ipLits.contains(",")) {
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to
                // match the ipList type.
                ArrayList<String> ipList = new ArrayList<>(Arrays.asList(ipLits.split(",")));
                String ipListText = "ipList:" + ipList;
                setIpList(ipList);
            } else if (ipLits.startsWith("https://")) {
                ArrayList<String> ipList = new ArrayList<>();
                ipList.add(ipLits);
                setIpList(ipList);
            } else {
                String scheme = "http";
                String host = "";
                int port = 8282;
                Uri uri;
                String urlWithScheme;
                if (ipLits.startsWith("http://") || ipLits.startsWith("https://")) {
                    urlWithScheme = ipLits;
                } else {
                    urlWithScheme = scheme + "://" + ipLits;
                }
                try {
                    uri = Uri.parse(urlWithScheme);
                    port = uri.getPort();
                    scheme = uri.getScheme();
                    host = uri.getHost();
                    if (port <= 0) {
                        port = 8282;
                    }
                } catch (Exception e) {
                    throw new IllegalArgumentException("IP地址错误");
                }
                setPort(port);
                setIp(scheme + "://" + host);
            }
        }
        return this;
    }

    public LoginInfo setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public LoginInfo setAccount(String account) {
        this.account = account;
        return this;
    }

    public LoginInfo setAuthType(int authType) {
        AuthType = authType;
        return this;
    }

    public LoginInfo setBlackList(List<String> blackList) {
        this.blackList = blackList;
        return this;
    }

    public LoginInfo setCid(long cid) {
        this.cid = cid;
        return this;
    }

    public LoginInfo setClientMid(String clientMid) {
        this.clientMid = clientMid;
        return this;
    }

    public LoginInfo setDevType(int devType) {
        this.devType = devType;
        return this;
    }

    public LoginInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public LoginInfo setIpList(ArrayList<String> ipList) {
        this.ipList = ipList;
        return this;
    }

    /**
     * Returns void unlike the other setters, so it cannot sit inside a setter chain.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public LoginInfo setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    public LoginInfo setPassword(String password) {
        this.password = password;
        return this;
    }

    public LoginInfo setPort(int port) {
        this.port = port;
        return this;
    }

    public LoginInfo setRequestType(int requestType) {
        this.requestType = requestType;
        return this;
    }

    public LoginInfo setServerTimeDiff(long serverTimeDiff) {
        this.serverTimeDiff = serverTimeDiff;
        return this;
    }

    public LoginInfo setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public LoginInfo setWebClientAddr(List<String> webClientAddr) {
        this.webClientAddr = webClientAddr;
        return this;
    }

    public LoginInfo setWebConferenceAddr(String webConferenceAddr) {
        this.webConferenceAddr = webConferenceAddr;
        return this;
    }

    public LoginInfo setWebFedAddr(List<String> webFedAddr) {
        this.webFedAddr = webFedAddr;
        return this;
    }

    public LoginInfo setWebGoAddr(List<String> webGoAddr) {
        this.webGoAddr = webGoAddr;
        return this;
    }

    public LoginInfo setWebOpenAddr(List<String> webOpenAddr) {
        this.webOpenAddr = webOpenAddr;
        return this;
    }

    public LoginInfo setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
        return this;
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "requestType=" + requestType +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", language='" + language + '\'' +
                ", devType=" + devType +
                ", clientMid='" + clientMid + '\'' +
                ", AuthType=" + AuthType +
                ", netType=" + netType +
                ", accessToken='" + accessToken + '\'' +
                ", uid=" + uid +
                ", cid=" + cid +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", serverTimeDiff=" + serverTimeDiff +
                ", webClientAddr=" + webClientAddr +
                ", webOpenAddr=" + webOpenAddr +
                ", webFedAddr=" + webFedAddr +
                ", webGoAddr=" + webGoAddr +
                ", whiteList=" + whiteList +
                ", blackList=" + blackList +
                ", ipList=" + ipList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.requestType);
        dest.writeString(this.account);
        dest.writeString(this.password);
        dest.writeString(this.language);
        dest.writeInt(this.devType);
        dest.writeString(this.clientMid);
        dest.writeInt(this.AuthType);
        dest.writeInt(this.netType);
        dest.writeString(this.accessToken);
        dest.writeLong(this.uid);
        dest.writeLong(this.cid);
        dest.writeString(this.ip);
        dest.writeInt(this.port);
        dest.writeLong(this.serverTimeDiff);
        dest.writeStringList(this.webClientAddr);
        dest.writeStringList(this.webOpenAddr);
        dest.writeStringList(this.webFedAddr);
        dest.writeStringList(this.webGoAddr);
        dest.writeStringList(this.whiteList);
        dest.writeStringList(this.blackList);
        dest.writeStringList(this.ipList);
        dest.writeString(this.webConferenceAddr);
    }

    /**
     * Mirrors writeToParcel field by field. The lists come back as new ArrayLists, or as null if
     * they were null when written.
     */
    public LoginInfo(Parcel in) {
        this.requestType = in.readInt();
        this.account = in.readString();
        this.password = in.readString();
        this.language = in.readString();
        this.devType = in.readInt();
        this.clientMid = in.readString();
        this.AuthType = in.readInt();
        this.netType = in.readInt();
        this.accessToken = in.readString();
        this.uid = in.readLong();
        this.cid = in.readLong();
        this.ip = in.readString();
        this.port = in.readInt();
        this.serverTimeDiff = in.readLong();
        this.webClientAddr = in.createStringArrayList();
        this.webOpenAddr = in.createStringArrayList();
        this.webFedAddr = in.createStringArrayList();
        this.webGoAddr = in.createStringArrayList();
        this.whiteList = in.createStringArrayList();
        this.blackList = in.createStringArrayList();
        this.ipList = in.createStringArrayList();
        this.webConferenceAddr = in.readString();
    }

    /**
     * Lets Android rebuild LoginInfo objects from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
