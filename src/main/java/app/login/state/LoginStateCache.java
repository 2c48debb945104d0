package app.login.state;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The login state handed from one login page to the next; the account login page clears it once
 * it has tried the automatic login.
 */
public final class LoginStateCache {

    @NotNull
    public static final LoginStateCache INSTANCE = new LoginStateCache();

    @Nullable
    private String loginState;

    private LoginStateCache() {
    }

    public void setLoginState(@Nullable String loginState) {
        this.loginState = loginState;
    }
}
