/*
 * Carries chooser settings from a Builder into FileChooserLauncher. setListener records the
 * listener, build copies it into a new config, and start builds and launches in one step.
 */
package file.chooser;

import android.content.Context;

public class FileChooserConfig {

    /**
     * The Builder never sets this field, so every config keeps a limit of 9 unless the field is
     * assigned directly.
     */
    public int maxCount = 9;
    public FileChooseListener listener;

    public FileChooserConfig(Builder builder) {
        listener = Builder.getListener(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public FileChooseListener getListener() {
        return listener;
    }
    public int getMaxCount() {
        return maxCount;
    }
    public static class Builder {

        public FileChooseListener listener;
        public Builder() {
        }

        public static FileChooseListener getListener(Builder builder) {
            return builder.listener;
        }

        public FileChooserConfig build() {
            return new FileChooserConfig(this);
        }
        public Builder setListener(FileChooseListener listener) {
            this.listener = listener;
            return this;
        }

        public void start(Context context) {
            FileChooserLauncher.launch(context, build());
        }
    }
}
