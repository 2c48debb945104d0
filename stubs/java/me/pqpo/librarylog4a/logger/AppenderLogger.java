/*
 * Stand-in for the Log4a logging library (see me.pqpo.librarylog4a.Log4a): hands each record to its
 * appenders.
 */
package me.pqpo.librarylog4a.logger;

import java.util.ArrayList;
import java.util.List;

import me.pqpo.librarylog4a.appender.Appender;

public class AppenderLogger implements Logger {

    private final List<Appender> appenders;

    private AppenderLogger(List<Appender> appenders) {
        this.appenders = appenders;
    }

    @Override
    public void println(int level, String tag, String msg) {
        for (Appender a : appenders) {
            a.append(level, tag, msg);
        }
    }

    @Override
    public void flush() {
        for (Appender a : appenders) {
            a.flush();
        }
    }

    @Override
    public void release() {
        for (Appender a : appenders) {
            a.release();
        }
    }

    public static class Builder {
        private final List<Appender> appenders = new ArrayList<>();

        public Builder addAppender(Appender appender) {
            appenders.add(appender);
            return this;
        }

        public AppenderLogger create() {
            return new AppenderLogger(new ArrayList<>(appenders));
        }
    }
}
