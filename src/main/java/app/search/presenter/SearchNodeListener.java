/*
 * Callback that receives a clicked search result node.
 */
package app.search.presenter;

import com.zallavo.im.ui.search.model.BaseSearchNode;

public interface SearchNodeListener {
    void onNodeClick(BaseSearchNode node);
}
