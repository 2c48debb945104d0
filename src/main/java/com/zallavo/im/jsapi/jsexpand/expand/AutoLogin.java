/*
 * Builds a JavaScript snippet that gives a page the client's server addresses and user id, then
 * loads a loader script. initIpConfig reads four address lists from KKVersionConfig, turns each
 * string into an IpInfo through initIpInfos, and adds the uid from AuthService. createElement
 * serializes that Data with Gson into a global ccClientData, then adds a script tag pointing at
 * the first web_fed address. The JSON keys come from the SerializedName annotations, so renaming a
 * Java field leaves the page-side keys unchanged.
 */
package com.zallavo.im.jsapi.jsexpand.expand;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class AutoLogin {


    public static final String LOAD_KEY = "loading_module_name";

    /**
     * 生成注入页面的脚本：写入 ccClientData 并加载 clients-js-load
     * @return 没有 web_fed 地址时返回空串
     */
    public static String  createElement() {
        // Addresses and uid are read afresh on each call, not cached.
        Data data = initIpConfig();
        List<IpInfo> webFed = data.addr_conf.webFed;


        StringBuffer config = new StringBuffer();
        // With no web_fed address the buffer stays empty, so callers get an empty string and
        // nothing is injected.
        if (webFed != null && webFed.size() > 0) {
            IpInfo ipInfo = webFed.get(0);

            config.append("var v = document.createElement('script');");
            config.append("var t = document.createTextNode(' var ccClientData = " + JsonHelper.gson.toJson(data) + ";');");
            config.append("v.appendChild(t);");
            // The data script is appended before the loader script, so the inline ccClientData
            // global exists before the loader's code runs.
            config.append("document.body.appendChild(v);");

            config.append("var v = document.createElement('script');");
            // Using the current time as the query string makes every URL distinct, so a cached
            // copy of the loader isn't reused.
            config.append("v.src = '"+ipInfo.address+"/fed/web-cdn/js/clients-js-load/0.0.1/index.js"+"?"+ System.currentTimeMillis() +"';");
            config.append("document.body.appendChild(v);");
        }
        return config.toString();
    }

    public static class AddrConfig{
        @SerializedName("web_fed")
        public List<IpInfo> webFed;

        @SerializedName("web_open")
        public List<IpInfo> webOpen;

        @SerializedName("web_go")
        public List<IpInfo> webGo;

        @SerializedName("web_client")
        public List<IpInfo> webClient;
    }


    public static class Data{
        @SerializedName("addr_conf")
        public AddrConfig addr_conf;

        @SerializedName("uid")
        public String uid;

    }

    public static class IpInfo {
        @SerializedName("host")
        public String host;

        @SerializedName("address")
        public String address;

        @SerializedName("port")
        public String port;

        @SerializedName("scheme")
        public String scheme;

        public IpInfo(String address) {
            this.address = address;
            Uri uri = Uri.parse(address);
            if (uri != null) {
                host = uri.getHost();
                // Uri.getPort returns -1 when the address has no explicit port; that case is
                // stored as an empty string rather than "-1".
                port = uri.getPort() == -1 ? "" : String.valueOf(uri.getPort());
                scheme = uri.getScheme();
            }

        }
    }

    /**
     * Each input string becomes one IpInfo, in the same order; the list itself must not be null.
     */
    public static List<IpInfo>  initIpInfos(List<String> strings) {
        List<IpInfo> ipInfos = new ArrayList<>();
        for(String s : strings) {
            ipInfos.add(new IpInfo (s));
        }
        return ipInfos;
    }

    public static  Data initIpConfig() {

        AddrConfig addrConfig = new AddrConfig();
        addrConfig.webFed = initIpInfos(KKVersionConfig.getWebFedUrl());
        addrConfig.webOpen = initIpInfos(KKVersionConfig.getWebOpenUrl());
        addrConfig.webGo = initIpInfos(KKVersionConfig.getsWebGoUrl());
        addrConfig.webClient = initIpInfos(KKVersionConfig.getWebClientUrl());

        Data  data = new Data();
        data.addr_conf = addrConfig;
        data.uid = String.valueOf(KKClient.getService(AuthService.class).getUid());
        return data;
    }

}
