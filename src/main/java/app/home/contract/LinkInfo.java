/*
 * Describes a link: its icon, target, type and URL, and whether it is external, visible or native.
 */
package app.home.contract;

public interface LinkInfo {

    String getIcon();

    String getTarget();

    String getType();

    boolean isExternal();

    boolean isVisible();

    String getUrl();

    boolean isNative();
}
