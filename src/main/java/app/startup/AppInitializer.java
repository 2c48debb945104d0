/*
 * Runs one-time startup setup, which here is only EmojiUtils initialisation.
 */
package app.startup;

import app.media3.EmojiUtils;

public class AppInitializer {
    public static void init() {
        EmojiUtils.init();
    }
}
