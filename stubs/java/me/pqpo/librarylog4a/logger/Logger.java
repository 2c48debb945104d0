/*
 * Stand-in for the Log4a logging library (see me.pqpo.librarylog4a.Log4a).
 */
package me.pqpo.librarylog4a.logger;

public interface Logger {

    void println(int level, String tag, String msg);

    void flush();

    void release();
}
