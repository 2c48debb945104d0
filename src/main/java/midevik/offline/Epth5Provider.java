/*
 * Gives read access to the applet bean and its app id; Epth5Presenter implements it.
 */
package midevik.offline;

import com.quaralia.ejs.midevik.bean.Epth5Bean;

public interface Epth5Provider {
    Epth5Bean getEpth5Bean();

    String getAppid();
}
