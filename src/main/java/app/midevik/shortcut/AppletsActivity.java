package app.midevik.shortcut;

import com.quaralia.ejs.midevik.bean.Epth5Bean;

/**
 * An activity that hosts a page of an H5 applet, as ActivityStack files it under the applet id.
 */
public interface AppletsActivity {

    String getAppId();

    Epth5Bean getEpth5Bean();

    /**
     * Closes this page of the applet.
     */
    void finishPage();

    /**
     * Closes this page when the applet is updated or shut down; by default as finishPage.
     */
    default void closeAndFinish() {
        finishPage();
    }
}
