package com.quaralia.ec.business.businessapi;

import com.quaralia.ec.api.ECAppletUtilApi;

/**
 * The business module's utility API: the applet utility API (scan, clipboard, ... and the scan
 * result handling that the host's ECUtilApi narrows), as ECBusinessIOApi is for the IO API.
 */
public class ECBusinessUtilApi extends ECAppletUtilApi {
}
