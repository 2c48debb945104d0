/*
 * Stand-in for the banner library's indicator select animation (not served). The app only names
 * the class; the stand-in banner's dots change colour when selected.
 */
package core.modules.ui.widget.banner.effect.anim.select;

public class IndicatorSelectAnim {
}
