/*
 * List item of view type 4 carrying a checked flag, which is set by chaining withChecked.
 */
package ui.userstatus.action;

public class CheckItem extends BaseActionItem {
    public boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public CheckItem withChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public int getType2() {
        return 4;
    }

}
