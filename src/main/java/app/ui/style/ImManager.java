package app.ui.style;

import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.provider.ServiceLocator;

public class ImManager {
    public static final ICommonInfoProvider infoProvider= ServiceLocator.getService(ICommonInfoProvider.class);
    public String imPlugin=null;
    public static ImManager instance;

    public ImManager(){
        detectImPlugin();
    }
    /**
     * The plugin is detected when the first instance is made; while none is found (the plugins start
     * after the application is created), getImPlugin looks again. A user change is seen through init.
     */
    public static synchronized ImManager getInstance() {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }
    //消息
    public Boolean isMessageEnabled(){
        // Only ccim and rongy turn this on; qim and fastmsg do not.
        return isCcim()||isRongy();
    }
    //会话
    public Boolean isSessionEnabled(){
        return isCcim()||isRongy();
    }
    //消息推送
    public Boolean isNotifyEnabled(){
        return isCcim()||isRongy();
    }
    //置顶功能
    public Boolean isPinEnabled(){
        // Needs rongy and the app value im_pin_enalbe to be exactly "1".
        return isRongy()&&TextUtils.equals("1", infoProvider.getAppStringValue("im_pin_enalbe"));
    }
    // the same check in the form the application calls
    public Boolean enablePin(){
        return isPinEnabled();
    }
    // multi-device login (and logging the PC out) comes with the ccim and rongy plugins
    public Boolean enableMulti(){
        return isCcim()||isRongy();
    }
    // whether the user is signed in to an IM plugin: detectImPlugin keeps a plugin only for a user
    // that has a sequenceid
    public Boolean isIMAuth(){
        return hasImPlugin();
    }
    public Boolean isCCIMAuth(){
        return isCcim();
    }
    public Boolean isRongYAuth(){
        return isRongy();
    }
    // detects the plugin again, for the user who just signed in
    public void init(){
        imPlugin=null;
        detectImPlugin();
    }
    //通讯录
    public Boolean isContactEnabled(){
        return isCcim()||isRongy();
    }
    //获取聊天插件id
    public String getImPlugin(){
        if (imPlugin == null) {
            detectImPlugin();
        }
        return imPlugin;
    }
    public Boolean isCcim(){
        return TextUtils.equals("ccim",getImPlugin());
    }
    public Boolean hasImPlugin(){
        return !TextUtils.isEmpty(getImPlugin());
    }
    public Boolean isQim(){
        return TextUtils.equals("qim",getImPlugin());
    }
    public Boolean isRongy(){
        return TextUtils.equals("rongy",getImPlugin());
    }
    //监测可用的im插件
    public void detectImPlugin(){
        if(infoProvider.pluginEnable("qim")){
            imPlugin="qim";
        }else if(infoProvider.pluginEnable("fastmsg")){
            imPlugin="fastmsg";
        }else if(infoProvider.pluginEnable("ccim")){
            imPlugin="ccim";
        }else if(infoProvider.pluginEnable("rongy")){
            imPlugin="rongy";
        }
        //id--sequenceid存在才返回插件名称
        if(!TextUtils.isEmpty(imPlugin)&&infoProvider.getUserInfo().keys().hasNext()&&TextUtils.isEmpty(infoProvider.getUserInfo().optString("sequenceid"))){
            imPlugin=null;
        }
    }
}
