/*
 * Stand-in for the Log4a logging library (see me.pqpo.librarylog4a.Log4a).
 */
package me.pqpo.librarylog4a.formatter;

public interface Formatter {

    String format(int level, String tag, String msg);
}
