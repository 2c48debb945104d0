/*
 * Base for action list items; getType2 picks the view type, which selects the provider that draws
 * each item.
 */
package ui.userstatus.action;

public abstract class BaseActionItem {


    public abstract int getType2();

    public void onUidChanged(long uid) {
    }
}
