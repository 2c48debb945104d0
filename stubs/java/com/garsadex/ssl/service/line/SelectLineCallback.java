/* Stand-in for the SSL VPN SDK's line selection callback (the SDK is served by no registry). */
package com.garsadex.ssl.service.line;

public interface SelectLineCallback {
    void onSelectLineSuccess(LineResult result, boolean isNetChanged);

    void onSelectLineFailed(int error);
}
