/*
 * View contract for a module list screen that shows tabs as string maps, ModuleBean items, a
 * title, a count and a hint.
 */
package app.home.contract;

import com.quaralia.app.bean.ModuleBean;

import java.util.List;
import java.util.Map;

import app.lifecycle.BaseView;

public interface ModuleListView extends BaseView {

    void showTabs(List<Map<String, String>> tabs);

    void showModules(List<ModuleBean> modules);

    void showModuleTitle(String title);

    void showModuleCount(int count);

    void showHint(String hint);
}
