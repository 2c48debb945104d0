/*
 * Sink for log lines, each given as level, tag and message, with a separate flush call.
 */
package app.common;

public interface LogWriter {
    void write(final int level, final String tag, final String msg);
    void flush();
}
