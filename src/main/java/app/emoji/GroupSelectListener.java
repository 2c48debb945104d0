/*
 * Told the group index whenever the emoji pager settles on a page.
 */
package app.emoji;

public interface GroupSelectListener {
    void onGroupSelected(int groupIndex);
}
