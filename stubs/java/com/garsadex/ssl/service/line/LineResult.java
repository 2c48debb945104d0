/* Stand-in for the SSL VPN SDK's line selection result (the SDK is served by no registry). */
package com.garsadex.ssl.service.line;

public class LineResult {
    public final String selectedUrl;
    public final int type;
    public final String ipUrl;
    public final String[] candidates;

    public LineResult(String selectedUrl, int type, String ipUrl, String[] candidates) {
        this.selectedUrl = selectedUrl;
        this.type = type;
        this.ipUrl = ipUrl;
        this.candidates = candidates;
    }
}
