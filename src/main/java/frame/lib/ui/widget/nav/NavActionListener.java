package frame.lib.ui.widget.nav;

/**
 * Clicks on the two buttons of an applet's navigation capsule: the primary one (more on the
 * right capsule, back on the left one) and the secondary one (close, or home).
 */
public interface NavActionListener {

    void onPrimaryClick();

    void onSecondaryClick();
}
