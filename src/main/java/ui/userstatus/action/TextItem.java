/*
 * Holds a name and value pair as a list item of view type 0, which selects the provider that draws
 * it.
 */
package ui.userstatus.action;

public class TextItem extends BaseActionItem {
    public String name;
    public String value;

    public TextItem(long uid, String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int getType2() {
        return 0;
    }


}
