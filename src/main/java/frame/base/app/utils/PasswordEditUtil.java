package frame.base.app.utils;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Makes a password field safe: its text cannot be selected, copied, cut or shared, and nothing
 * can be pasted into it.
 */
public final class PasswordEditUtil {

    private PasswordEditUtil() {
    }

    public static void setup(EditText editText) {
        if (editText == null) {
            return;
        }
        ActionMode.Callback blocked = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(blocked);
        editText.setCustomInsertionActionModeCallback(blocked);
    }
}
