/*
 * Contact fragment view contract giving header and footer views, a context and refresh.
 */
package im.contact.select.contract;

import android.content.Context;
import android.view.View;

public interface ContactFragmentView {

    View getHeaderView();

    View getFooterView();

    void refreshData();

    Context getContext2();
}
