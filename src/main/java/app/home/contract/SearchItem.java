/*
 * Search item contract: loadSearchItem fetches by search type through a raw ApiCallback, and each
 * item exposes a key and a value.
 */
package app.home.contract;

import android.content.Context;

import app.net.api.ApiCallback;

public interface SearchItem {
    void loadSearchItem(Context context, String searchType, ApiCallback callback);

    /**
     * 获取键。
     *
     * @return 键值
     */
    String getKey();

    /**
     * 获取值。
     *
     * @return 值
     */
    String getValue();
}
