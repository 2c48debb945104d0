package app.core.util.fragment;

import androidx.fragment.app.DialogFragment;

import app.helper.DialogUtils;

/** Fragment helpers of the core kit. */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    /** Dismisses a dialog fragment that is still added, also after its state was saved. */
    public static void dismissFragment(DialogFragment fragment) {
        DialogUtils.dismissFragment(fragment);
    }
}
