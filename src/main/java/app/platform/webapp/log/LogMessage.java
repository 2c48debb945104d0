package app.platform.webapp.log;

import kotlin.jvm.functions.Function0;

/** A page's log line (runtime.logPanel), in the message form LogTags takes. */
public class LogMessage implements Function0<String> {

    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    @Override
    public String invoke() {
        return text;
    }
}
