/*
 * Drives a login screen. It loads the remembered account and server-address histories from
 * preferences, sends a login request through the SDK auth service, and on a successful result
 * moves the account and address used to the front of their histories. A 40-second timer runs
 * beside each login, and the relay subject is what stops it; the relay fires when a result
 * arrives, on cancel and on destroy. The constructor copies older global-preference histories into
 * the list store once and then loads both lists, which login3 later edits in place.
 */
package app.presenter;

import android.text.TextUtils;

import app.common.LocaleUtils;
import app.common.LoggingMapper;
import app.notify.NotifyPrefs;
import app.recall.FeatureSwitches;
import app.ui.contract.LoginView;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.model.LoginInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;
import com.zallavo.util.PreferenceManager;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LoginPresenter2 {
    /**
     * Most recent first. A login that pushes the list past 10 entries trims it back by one. It is
     * replaced as a whole by saveAccounts.
     */
    public List<String> accounts;
    public String savedAccount;
    /**
     * Handled the same way as accounts but not kept index-aligned with it, because each list is
     * deduplicated and trimmed on its own.
     */
    public List<String> addresses;
    public String savedAddress;
    public LoginView view;
    /**
     * Copies of the last login3 arguments, read again when its result arrives.
     */
    public String account;
    public String address;
    /**
     * Each emission on this relay ends a running timeout timer through takeUntil; the object it
     * carries is only a signal.
     */
    public PublishRelay<Object> subject = PublishRelay.create();

    public LoginPresenter2(LoginView view) {
        this.view = view;
        // A last_version of 0, the default when the key is absent, means the histories still sit
        // in global string sets. They are copied into lists and the old keys removed, so the
        // migrated lists come out in hash-set order, not recency order.
        int version = PreferenceManager.getGlobal("last_version", 0);
        if (version == 0) {
            // 转存全局SP
            Set<String> addrs = PreferenceManager.getGlobal("login_account_addrs", new HashSet<>());
            Set<String> accounts = PreferenceManager.getGlobal("login_accounts", new HashSet<>());
            PreferenceManager.removeGlobal("login_account_addrs");
            PreferenceManager.removeGlobal("login_accounts");
            saveAddresses(new ArrayList<>(addrs));
            saveAccounts(new ArrayList<>(accounts));
        }
        // Written on every construction, so the migration above runs at most once.
        PreferenceManager.saveGlobal("last_version", 1);
        loadAccounts();
        loadAddresses();
    }

    /**
     * The SDK cancel is called only while a login is marked in progress, but the relay always
     * fires, so the timeout timer stops even when no login is running.
     */
    public void cancelLogin() {
        if (loggingIn) {
            KKClient.getService(AuthService.class).cancel();
            loggingIn = false;
        }
        subject.accept(new Object());
    }

    public void onDestroy() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
        // Fires the relay so a pending login timeout cannot reach the view after the screen is
        // gone.
        subject.accept(new Object());
    }

    public void onPause() {

    }

    public String loadSavedAccount() {
        savedAccount = PreferenceManager.getGlobal("login_account", "");
        return savedAccount;
    }

    /**
     * With the IP-config switch on, the caller's default is returned and savedAddress is left
     * alone; otherwise the stored address wins and the default is the fallback.
     */
    public String loadSavedAddress(String defaultHost) {
        if (FeatureSwitches.isShowIpConfig()) {
            return defaultHost;
        } else {
            savedAddress = PreferenceManager.getGlobal("login_account_addr", defaultHost);
            return savedAddress;
        }
    }

    public List<String> loadAccounts() {
        // The history lists come from the NotifyPrefs file, not from the global store that holds
        // the single last-used account.
        accounts = PreferenceManager.getList(NotifyPrefs.spFileName, "login_accounts", String.class);
        return accounts;
    }

    public List<String> loadAddresses() {
        addresses = PreferenceManager.getList(NotifyPrefs.spFileName, "login_account_addrs", String.class);
        return addresses;
    }

    /**
     * True from the start of a login until its result or a cancel; cancelLogin checks it to decide
     * whether to call the SDK cancel.
     */
    public boolean loggingIn;

    public Disposable loginDisposable;
    public Disposable timeoutDisposable;

    public void login3(final String account, String password, final String address, final boolean sslVerify) {
        this.account = account;
        this.address = address;

        //登录参数
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount(account).setPassword(password);

        loginInfo.setLanguage(LocaleUtils.getLanguageCode());
        // A non-empty address is parsed into an IP list and port. A parse failure shows an error
        // with code 0 and returns before any timer or request starts. A null or empty address
        // skips parsing.
        if (!TextUtils.isEmpty(address)) {
            try {
                loginInfo.paserSetIpListAndPort(address);
            } catch (Exception e) {
                view.showLoginError("IP地址错误", 0);
                return;
            }
        }

        loggingIn = true;
        // give up the login after 40 seconds unless it finished or was cancelled
        Observable.timer(40, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(subject)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        // On timeout the login is cancelled and the view then gets onLoginSuccess
                        // with a null result, so view code has to accept null there.
                        cancelLogin();
                        view.onLoginSuccess(null);
                    }
                });

        // Only the newest request is kept: a previous login stream is disposed, so its result
        // cannot arrive after the new one starts.
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
        loginDisposable = KKClient.getService(AuthService.class).login(loginInfo, sslVerify)
                .compose(view.bindToLifecycle())
                .map(new LoggingMapper<LoginResult>("LoginPresenter, onGetLoginResult:"))
                .subscribe(new Consumer<LoginResult>() {
                    @Override
                    public void accept(LoginResult result) {
                        // Error code 0 reorders the histories. Removing and then inserting at
                        // index 0 keeps each entry once; for example, accounts [b, a] after
                        // logging in as a become [a, b]. With 10 entries and a new account c, the
                        // list grows to 11 and the last one is dropped.
                        if (result.getLoginErr() == 0) {
                            accounts.remove(LoginPresenter2.this.account);
                            addresses.remove(LoginPresenter2.this.address);
                            accounts.add(0, LoginPresenter2.this.account);
                            addresses.add(0, LoginPresenter2.this.address);
                            if (accounts.size() > 10) {
                                accounts.remove(accounts.size() - 1);
                            }
                            if (addresses.size() > 10) {
                                addresses.remove(addresses.size() - 1);
                            }
                            saveAddress(LoginPresenter2.this.address);
                            saveAccount(LoginPresenter2.this.account);
                            saveAccounts(accounts);
                            saveAddresses(addresses);
                        }
                        // Codes 125 and 10000017 go to showLoginError with an empty message. Every
                        // other code, success or not, reaches onLoginSuccess with the full result
                        // for the view to inspect.
                        if (result.getLoginErr() == 125) {
                            view.showLoginError("", 125);
                        } else if (result.getLoginErr() == 10000017) {
                            view.showLoginError("",10000017);
                        } else {
                            view.onLoginSuccess(result);
                        }
                        // Clears the in-progress flag and fires the relay so the 40-second timer
                        // stops.
                        loggingIn = false;
                        subject.accept(new Object());
                    }
                });
    }

    public void saveAccounts(List<String> list) {
        // Keeps the given list object itself, so later in-place edits change this field but reach
        // storage only on the next save.
        this.accounts = list;
        PreferenceManager.saveList(NotifyPrefs.spFileName, "login_accounts", list);
    }

    public void saveAddresses(List<String> list) {
        this.addresses = list;
        PreferenceManager.saveList(NotifyPrefs.spFileName, "login_account_addrs", list);
    }

    public void saveAccount(String account) {
        // Single last-used values live in the global store, unlike the history lists.
        this.savedAccount = account;
        PreferenceManager.saveGlobal("login_account", account);
    }

    public void saveAddress(String address) {
        this.savedAddress = address;
        PreferenceManager.saveGlobal("login_account_addr", address);
    }

}
