/*
 * Builds the bottom-tab fragments of the main screen from a list of tab descriptions, optionally
 * adding an extra tab built from a stored JSON preference. createFragments first runs
 * insertWeexTab when there are more than two tabs. It then picks a fragment for each tab by its
 * type code, choosing among routed native pages, app modules and mini-program pages, with a status
 * fragment as the fallback. getCount reports one tab fewer than the list holds once it has more
 * than four entries.
 */
package com.quaralia.dzt.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.pagerouter.core.PageRouter;

import app.fragment.PageNavigator;
import app.common.PreferenceStore;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app模块化
 */
public class EpointMainPagerAdapter extends MainPagerAdapter {

    public EpointMainPagerAdapter(FragmentManager fragmentManager, List<TabsBean> tabBeanList) {
        super(fragmentManager, tabBeanList);
    }


    /**
     * 创建底部tab实例
     */
    @Override
    public void createFragments() {
        List<TabsBean> list = new ArrayList<>();
        //添加weex的tab
        if (tabs.size() > 2) {
            list.addAll(insertWeexTab(tabs));
        } else {
            list.addAll(tabs);
        }
        for (TabsBean tab : list) {
            Fragment fragment = null;
            //原生
            if (TextUtils.equals(tab.type, "0")) {
                try {
                    // A non-empty stored style path replaces the page path of the tab named as the
                    // message tab; any path containing custom is normalised to the fixed custom
                    // route and written back to the store, so later reads see the normalised
                    // value.
                    String path = PreferenceStore.instance.getString("message_center_style_path");
                    //切换消息模式
                    if (!TextUtils.isEmpty(path) && "消息".equals(tab.name)) {
                        if (path.contains("custom")){
                            PreferenceStore.instance.putString("message_center_style_path","/fragment/separateMessageCustom");
                            path = "/fragment/separateMessageCustom";
                        }
                        tab.android = path;
                    }

                    //是否应用weex模式
                    boolean isSetWeex = false;
                    // A tab whose applicationguid matches the one in the stored JSON is shown from
                    // its minih5 address instead of its native route.
                    String json = PreferenceStore.instance.getString("weex_json");
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject object = new JSONObject(json);
                        if (object.has("applicationguid")) {
                            if (object.optString("applicationguid").equals(tab.applicationguid)) {
                                isSetWeex = true;
                            }
                        }
                    }
                    if (isSetWeex) {
                        fragment = PageNavigator.instance.getFragment(tab.minih5, tab.tabguid);
                    } else {
                        fragment = (Fragment) PageRouter.getsInstance().build(tab.android).
                                withString("tabguid", tab.tabguid)
                                .withSerializable("obj", (Serializable) tab.obj)
                                .navigation();
                    }
                } catch (Exception pE) {
                    // Any failure in this branch, such as bad JSON or a routing or cast error, is
                    // only logged and leaves fragment null, so the fallback below supplies a
                    // status fragment.
                    pE.printStackTrace();
                }
            }
            //app模块
            else if (TextUtils.equals(tab.type, "1")) {
                // A missing applicationguid is passed on as an empty string.
                fragment = PageNavigator.instance.getAppFragment(tab.h5, tab.applicationguid == null ? "" : tab.applicationguid);
            }
            //小程序
            else if (TextUtils.equals(tab.type, "2")) {
                fragment = PageNavigator.instance.getFragment(tab.minih5, tab.tabguid);
            }
            //其他
            if (fragment == null) {
                // Covers unknown type codes and any branch that produced no fragment, so fragments
                // gains exactly one entry per tab in list.
                fragment = this.createStatusFragment(tab.tabguid);
            }

            this.fragments.add(fragment);
        }
    }

    /**
     * 获取tab数量，超过4个时少计1个
     *
     * @return
     */
    @Override
    public int getCount() {
        // For example six tabs report five pages and four tabs report four; tabs here is the
        // original list, not the copy with the inserted JSON tab.
        return tabs.size() > 4 ? tabs.size() - 1 : tabs.size();
    }


    /**
     * 添加weex模块，
     *
     * @param list 常规tab
     * @return
     */
    public final List<TabsBean> insertWeexTab(List<TabsBean> list) {
        List<TabsBean> tabsBeanList = new ArrayList<>(list);
        String json = PreferenceStore.instance.getString("weex_json");
        if (!TextUtils.isEmpty(json)) {
            //先删除含有特定名称的tab
            for (int i = 0; i < tabsBeanList.size(); i++) {
                TabsBean bean = tabsBeanList.get(i);
                if (bean.name.contains("应用") || bean.name.contains("首页") || bean.name.contains("Weex")) {
                    // Decrementing i after a removal makes the loop look at the same index again,
                    // so the element that shifted into it is not skipped.
                    tabsBeanList.remove(i--);
                }
            }
            try {
                JSONObject object = new JSONObject(json);
                // Copies JSON values into a new TabsBean by matching keys to its declared field
                // names: String fields take optString, int fields take optInt and Object fields
                // take optBoolean, while keys with no matching field and fields of other types are
                // ignored.
                TabsBean tabsBean = new TabsBean();
                Class clz = tabsBean.getClass();
                Field[] fields = clz.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    field.setAccessible(true);
                    String name = field.getName();
                    if (!object.has(name)) continue;
                    if (field.getGenericType().toString().equals("class java.lang.String")) {
                        field.set(tabsBean, object.optString(name));
                    }
                    if (field.getGenericType().toString().equals("int")) {
                        field.set(tabsBean, object.optInt(name));
                    }
                    if (field.getGenericType().toString().equals("class java.lang.Object")) {
                        field.set(tabsBean, object.optBoolean(name));
                    }
                }
                // The built tab goes in at index 1, right after the first tab that remains after
                // filtering.
                tabsBeanList.add(1, tabsBean);
            } catch (JSONException pE) {
                pE.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return tabsBeanList;
    }

}
