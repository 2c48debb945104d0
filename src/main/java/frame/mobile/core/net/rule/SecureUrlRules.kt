package frame.mobile.core.net.rule

import app.net.client.NetworkConfig

/**
 * Addresses whose "params" are always encrypted the fixed way (SM2 with the plug-in's own key),
 * whatever the caller's SecurityParam: the start-parameter requests.
 */
class SecureUrlRules {
    companion object {
        fun isSecureUrl(url: String): Boolean = NetworkConfig.instance.isStartupParamsUrl(url)
    }
}
