// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, not served by any registry): only the
// members the app calls. The recognised text of a session (plain text, as the app asks for).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text == null ? "" : text;
    }

    public String getResultString() {
        return text;
    }
}
