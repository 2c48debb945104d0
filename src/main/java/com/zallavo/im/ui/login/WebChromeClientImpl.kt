/*
 * WebChromeClient subclass with no overrides; it behaves exactly like its base class.
 */
package com.zallavo.im.ui.login

import com.tencent.smtt.sdk.WebChromeClient

class WebChromeClientImpl : WebChromeClient()
