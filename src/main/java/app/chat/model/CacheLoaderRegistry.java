/*
 * Registers data providers with BindingRegistry so that a key can be resolved into a user, corp or
 * user-corp model. Each provider accepts only a Long key, looks the object up through the matching
 * service obtained from KKClient, and returns null for any other key type. registerCacheLoaders is
 * the single entry point and has to run before bindings ask for those classes.
 */
package app.chat.model;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.event.binding.BindingRegistry;

public class CacheLoaderRegistry {



    public static void registerCacheLoaders(){
        addUserLoader();
        addCorpLoader();
        addUserCorpLoader();
        // Called only so that the DeptCache singleton gets created; the returned instance is
        // discarded.
        DeptCache.getInstance();

    }

    private static void addUserCorpLoader() {
        BindingRegistry.addProvider(KKUserCorp.class, new BindingRegistry.DataProvider() {
            @Override
            public Object provide(Object key) {
                // A non-Long key, including null, falls through to null rather than throwing.
                if (key instanceof Long) {
                    return KKClient.getService(UserService.class).getCacheUserCorp(((Long) key));
                }
                return null;
            }
        });

    }

    private static void addCorpLoader() {
        BindingRegistry.addProvider(KKCorpInfo.class, new BindingRegistry.DataProvider() {
            @Override
            public Object provide(Object key) {
                if (key instanceof Long) {
                    return KKClient.getService(CorpService.class).getCacheCorpInfo(((Long) key));
                }
                return null;
            }
        });
    }

    private static void addUserLoader() {
        BindingRegistry.addProvider(KKUserInfo.class, new BindingRegistry.DataProvider() {
            @Override
            public Object provide(Object key) {

                if (key instanceof Long) {
                    return KKClient.getService(UserService.class).getCachedUserInfo((Long) key);
                }
                return null;
            }
        });
    }


}
