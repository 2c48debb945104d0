/*
 * Starts a file chooser through a headless holder fragment kept in the caller's FragmentManager,
 * and keeps the result callback in a static field. launch stores the callback first, then finds
 * the fragment by a fixed tag or adds a new one, and asks it to startChooser with the caller's
 * code and mode. Because callback is static, all users of this class share it, and a later launch
 * overwrites the callback stored by an earlier one.
 */
package app.filechooser;

import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.quaralia.valvirio.util.filechooser.WplFileChooserHolderFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件选择器
 *
 */
public final class FileChooserLauncher {

    @NotNull
    public static final FileChooserLauncher instance = new FileChooserLauncher();

    private static final String FIELD_FILECHOOSE_HOLDER_FRAGMENTTAG = "FileChooseHolderFragment";
    /**
     * 回调
     */
    @Nullable
    public static Function1<? super Uri[], Unit> callback;

    public final WplFileChooserHolderFragment findHolderFragment(FragmentManager fragmentManager) {
        return (WplFileChooserHolderFragment) fragmentManager.findFragmentByTag(FIELD_FILECHOOSE_HOLDER_FRAGMENTTAG);
    }

    /**
     * The tag makes this reuse one holder per FragmentManager. commitNow runs the add at once, so
     * the returned fragment is already in the manager when startChooser is called.
     */
    public final WplFileChooserHolderFragment getOrAddHolderFragment(FragmentManager fragmentManager) {
        WplFileChooserHolderFragment holder = findHolderFragment(fragmentManager);
        if (holder == null) {
            holder = new WplFileChooserHolderFragment();
            fragmentManager.beginTransaction()
                    .add(holder, FIELD_FILECHOOSE_HOLDER_FRAGMENTTAG)
                    .commitNow();
        }
        return holder;
    }

    public final void launch(@NotNull FragmentManager fragmentManager, int serialcode, boolean takemode, @NotNull Function1<? super Uri[], Unit> callback) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // callback is a static field, so this assignment sets the class-wide value, the same one
        // getCallback and setCallback use.
        this.callback = callback;
        getOrAddHolderFragment(fragmentManager).startChooser(serialcode, takemode);
    }

    @Nullable
    public final Function1<Uri[], Unit> getCallback() {
        // Unchecked cast that narrows the stored ? super Uri[] wildcard to Uri[]. It returns null
        // until launch or setCallback has stored a function.
        return (Function1<Uri[], Unit>) callback;
    }

    public final void setCallback(@Nullable Function1<? super Uri[], Unit> departmentLoader) {
        callback = departmentLoader;
    }
}
