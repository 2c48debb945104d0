package logging.core;

import timber.log.Timber;

/**
 * Tagged logging through Timber: {@code LogManager.tag("EC_Js").debug(msg)}.
 */
public final class LogManager {

    private LogManager() {
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void verbose(String message) {
            Timber.tag(tag).v(message);
        }

        public void debug(String message) {
            Timber.tag(tag).d(message);
        }

        public void info(String message) {
            Timber.tag(tag).i(message);
        }

        public void warn(String message) {
            Timber.tag(tag).w(message);
        }

        public void error(String message) {
            Timber.tag(tag).e(message);
        }
    }
}
