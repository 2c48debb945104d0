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

    /** The same tagged logger, under the names the applet code asks for it by. */
    public static Logger tagged(String tag) {
        return new Logger(tag);
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    /** A logger for one tag. */
    public static class TaggedLogger {
        final String tag;

        TaggedLogger(String tag) {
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

        /** Logs at the default level (debug). */
        public void log(String message) {
            debug(message);
        }
    }

    public static final class Logger extends TaggedLogger {
        Logger(String tag) {
            super(tag);
        }
    }
}
