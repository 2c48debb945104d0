/*
 * The screen side that the model calls for views and refreshes.
 */
package app.contact.cloud;

import android.view.View;

public interface ContactListUi {
    View getContentView();

    View getHeaderView();

    void refreshData();
}
