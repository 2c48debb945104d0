package framework.core.app.widget.choose.action;

/**
 * The person chooser's bottom bar: the page that hosts it provides it to its fragments.
 */
public interface BottomActionContract {

    interface Provider {
        BottomActionBar getPresenter();
    }
}
