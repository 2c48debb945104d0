/*
 * Starts file choosing through the handler registered in ChatConfig when that handler exists and
 * reports itself available; otherwise it opens FileChooseActivity.
 */
package file.chooser;

import android.content.Context;
import android.content.Intent;

import app.config.ChatConfig;
import app.common.ObjectHolder;

import com.nornerio.ui.FileChooseActivity;

public class FileChooserLauncher {

    public static void launch(Context context, FileChooserConfig config) {

        if (ChatConfig.getInstance().getFileChooseHandler() != null
                && ChatConfig.getInstance().getFileChooseHandler().isAvailable()) {
            ChatConfig.getInstance().getFileChooseHandler().launch(context, config);
        }else {
            Intent intent = new Intent(context, FileChooseActivity.class);
            // The config object is not placed in the Intent. It is stored in ObjectHolder, and
            // only the generated key travels under "config_key".
            intent.putExtra("config_key", ObjectHolder.getInstance().putAndGenerateKey(config));
            context.startActivity(intent);
        }


    }
}
