/*
 * List item of view type 6 that carries no data.
 */
package ui.userstatus.action;

public class DividerItem extends BaseActionItem {
    public DividerItem() {
    }

    @Override
    public int getType2() {
        return 6;
    }
}
