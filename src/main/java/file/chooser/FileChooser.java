package file.chooser;

import android.content.Context;

/**
 * Entry of the chat's file picker: a request names the command that gets the chosen files and
 * opens the picker through {@link FileChooserLauncher} (the host's handler, else the built-in page).
 */
public final class FileChooser {

    private FileChooser() {}

    public static Request create() {
        return new Request();
    }

    public static final class Request {
        private final FileChooserConfig.Builder builder = FileChooserConfig.builder();

        public Request setCmd(FileChooseListener cmd) {
            builder.setListener(cmd);
            return this;
        }

        public void start(Context context) {
            builder.start(context);
        }
    }
}
