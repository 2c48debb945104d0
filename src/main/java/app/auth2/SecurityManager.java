/*
 * Process-wide holder that returns the default SecurityConfig. A static block asks the common info
 * provider for the security parameters once, at class initialization, and discards the result.
 * getSecurity always returns SecurityConfig.getDefault(). getInstance creates the single instance
 * lazily with double-checked locking.
 */
package app.auth2;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.auth.security.SecurityConfig;
import app.provider.ServiceLocator;

public class SecurityManager {
    // 类加载时读取一次安全参数
    static {
        ServiceLocator
                .getService(ICommonInfoProvider.class)
                .getSecurityParam();
    }

    public static SecurityManager securityManager = null;

    public SecurityConfig getSecurity() {
        return SecurityConfig.getDefault();
    }

    public static SecurityManager getInstance() {
        if (securityManager == null) {
            synchronized (SecurityManager.class) {
                if (securityManager == null) {
                    securityManager = new SecurityManager();
                }
            }
        }
        return securityManager;
    }
}
