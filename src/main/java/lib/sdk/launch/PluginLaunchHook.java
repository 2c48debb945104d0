package lib.sdk.launch;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * What the host app hands the IM chat kit (ChatConfig.Builder.setInterruptLaunch) to take over its
 * launches: opening a link, picking files or members, showing a contact, the chat watermark, and
 * which chat actions are on.
 */
public interface PluginLaunchHook {

    /** True when the host opened the link itself; false lets the chat kit open it. */
    boolean handleUrl(@NonNull Context context, String path);

    /** Opens the host's file picker; chooseCallback is the chat kit's FileChooserConfig. */
    void chooseFile(@NonNull Context context, Object chooseCallback);

    void openContactDetail(@NonNull Context context, long uid);

    /** Opens the host's member picker; chooseCallback is a ChooseListener, chooseOption ChooseOptions. */
    void chooseMembers(@NonNull Context context, @NonNull Object chooseCallback, Object chooseOption);

    /** The chat background watermark, or null for none. */
    Drawable getWatermark(@NonNull Context context);

    boolean isMultiSelectEnabled();

    boolean isSendable();

    boolean isForwardable();

    boolean isEditable();
}
