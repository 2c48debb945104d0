package app.web.client.popup;

/**
 * One entry of a toolbar popup menu: its title and its icon's address (may be empty).
 */
public class PopupItem {
    public final String title;
    public final String icon;

    public PopupItem(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }
}
