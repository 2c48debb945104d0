/*
 * Bridge handler that answers a config request with device type, client id, version and the server
 * address config, which the cloud service holds as JSON and Gson parses into nested address lists.
 * The request payload is not read, and the result goes back through doCallBack with status 0.
 */
package com.zallavo.im.jsapi.torlaren.device;

import android.net.Uri;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.sdk.api.EDevType;
import com.zallavo.sdk.wrapper.KKClient;

import app.common.JsonHelper;
import app.cloud.service.CloudService;

import java.util.ArrayList;
import java.util.List;

public class GetConfig extends AbsBridgeHandler {

    public GetConfig(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, final WJCallbacks callbacks) {
        super.handler(data, callbacks);

        GetLocalConfigResultDao localConfigResultDao = new GetLocalConfigResultDao();
        // The device type is sent as the enum ordinal in string form, not as the enum name.
        localConfigResultDao.dev_type = String.valueOf(EDevType.EDEVTYPEANDROID.ordinal());
        localConfigResultDao.client_umid = "12121212112";
        localConfigResultDao.client_ver = "7.0.0";
        String addrConf = KKClient.getService(CloudService.class).getAddrConf();
        // Gson matches JSON keys to AddressDao field names, so renaming a field changes what is
        // read.
        AddressDao addressDao = JsonHelper
                .gson.fromJson(addrConf, AddressDao.class);
        localConfigResultDao.addr_conf = addressDao;

        doCallBack(callbacks, localConfigResultDao, 0);
    }

    public List<IpDao> switchUrl2IpDao(List<String> urlList) {
        List<IpDao> iPdaos = new ArrayList<>();
        // Null input yields an empty list rather than null.
        if (urlList == null) {
            return iPdaos;
        }
        for (String url : urlList) {
            iPdaos.add(new IpDao(url));
        }

        return iPdaos;
    }

    public class GetLocalConfigResultDao {
        public AddressDao addr_conf;
        public String client_ver;
        public String client_umid;
        public String dev_type;
    }

    /**
     * srv_conn stays a list of raw strings, while the other lists hold parsed entries.
     */
    public class AddressDao {
        public List<String> srv_conn;
        public List<IpDao> srv_push;
        public List<IpDao> web_open;
        public List<IpDao> web_file;
        public List<IpDao> web_fed;
        public List<IpDao> web_client;
        public List<IpDao> web_go;
    }

    public class IpDao {
        public String port;
        public String host;
        public String address;
        public String scheme;

        public IpDao(String url) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                this.address = url;
                this.host = uri.getHost();
                // Uri.getPort gives -1 when the URL has no explicit port, so port becomes "-1"; a
                // URL with port 8443 gives "8443".
                this.port = String.valueOf(uri.getPort());
                this.scheme = uri.getScheme();
            }
        }
    }
}
