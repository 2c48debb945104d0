/*
 * Gives the embedded web page the current user's identity: uid, name, account, session token, a
 * company id list and two address-book flags. handler reads the self user from UserService and the
 * cid and token from AuthService. With no self user it answers with an empty GetUserResultDao and
 * code 1; otherwise it sends the filled object with code 0. The flags come from SafetyDataManager
 * as the strings "1" or "0".
 */
package com.zallavo.im.jsapi.torlaren.user;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.manager.SafetyDataManager;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

public class GetInfo extends AbsBridgeHandler {

    public GetInfo(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        super.handler(data, jsCallback);
        GetUserResultDao resultDao = new GetUserResultDao();
        KKUserInfo loginUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
        if (loginUserInfo != null) {
            // Only one cid is read, so cids is always a one-element array; a cid of 42 is sent as
            // ["42"].
            long cid = KKClient.getService(AuthService.class).getCid();
            resultDao.uid = String.valueOf(loginUserInfo.getmUlUid());
            resultDao.token = KKClient.getService(AuthService.class).getToken();
            resultDao.name = loginUserInfo.getmSName();
            resultDao.cids = new String[]{String.valueOf(cid)};
            AddrConf addrConf = new AddrConf();
            // Each boolean becomes a string: a true isDataNoLanding() gives data_no_landing = "1",
            // and false gives "0".
            addrConf.data_no_landing = SafetyDataManager.getInstance().isDataNoLanding() ? "1" : "0";
            addrConf.preview_water_mark = SafetyDataManager.getInstance().isPreviewWaterMark() ? "1" : "0";
            resultDao.addr_conf = addrConf;
            resultDao.account = loginUserInfo.getmSAccount();
            doCallBack(jsCallback,resultDao,0);
            // Returning here keeps the code-1 callback below for the case where getSelfUserInfo()
            // returned null.
            return;
        }
        doCallBack(jsCallback,resultDao,1);
    }


    public class GetUserResultDao{
        /**
         * uid : 用户的uid
         * name : 用户的姓名
         * cids : 用户的企业的id列表
         * account : 用户的账号
         * token : 用户登录此SDK的token
         * addr_conf:地址本相关的配置
         * */
        public String uid;
        public String name;
        public String token;
        public String[] cids;
        public AddrConf addr_conf;
        public String account;
    }

    /**
     * Both values are the "1" or "0" strings set in handler, not booleans.
     */
    public class AddrConf{
        public String data_no_landing;
        public String preview_water_mark;

    }
}
