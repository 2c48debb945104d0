/*
 * List item of view type 7 holding a count that starts at 0.
 */
package ui.userstatus.action;

public class CounterItem extends BaseActionItem {
    public int count;

    public int getCount() {
        return count;
    }

    @Override
    public int getType2() {
        return 7;
    }
}
