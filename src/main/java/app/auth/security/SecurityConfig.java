package app.auth.security;

import com.quaralia.core.util.security.SecurityParam;

/**
 * 接口安全配置。默认配置不加密（securityType 0）。
 */
public final class SecurityConfig {
    private static final SecurityConfig DEFAULT = new SecurityConfig(new SecurityParam());

    private final SecurityParam param;

    private SecurityConfig(SecurityParam param) {
        this.param = param;
    }

    public static SecurityConfig getDefault() {
        return DEFAULT;
    }
}
