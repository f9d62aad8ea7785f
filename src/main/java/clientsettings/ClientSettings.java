package clientsettings;

import android.accounts.Account;

/** The settings a client is built with: account, scopes, the real client's package and class, sign-in options. */
public final class ClientSettings {
    public final Account account;
    public final ScopeSet scopes;
    public final String realClientPackageName;
    public final String realClientClassName;
    public final SignInOptions signInOptions;

    /**
     * The arguments are stored as given, unchecked and uncopied. A later change to the passed
     * ScopeSet shows up here.
     */
    public ClientSettings(Account account, ScopeSet scopes, String realClientPackageName, String realClientClassName, SignInOptions signInOptions) {
        this.account = account;
        this.scopes = scopes;
        this.realClientPackageName = realClientPackageName;
        this.realClientClassName = realClientClassName;
        this.signInOptions = signInOptions;
    }
}
