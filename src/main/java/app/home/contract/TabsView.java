/*
 * View contract for tab pages that also controls a drawer through DrawerController; it shows tab
 * pages at a position, sets tab titles, and shows fragments.
 */
package app.home.contract;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

import app.lifecycle.BaseView;

public interface TabsView extends BaseView, DrawerController {

    void showTabPages(List<TabsBean> data, int position);

    void setTabTitle(String name, boolean find);

    void showFragment(Fragment fragment, int position);

}
