package l1;

import android.accounts.Account;

/** The settings a client is built with: account, scopes, the real client's package and class, sign-in options. */
public final class c_2 {
    public final Account account;
    public final S.c_2 scopes;
    public final String realClientPackageName;
    public final String realClientClassName;
    public final w1.a_2 signInOptions;

    public c_2(Account account, S.c_2 scopes, String realClientPackageName, String realClientClassName, w1.a_2 signInOptions) {
        this.account = account;
        this.scopes = scopes;
        this.realClientPackageName = realClientPackageName;
        this.realClientClassName = realClientClassName;
        this.signInOptions = signInOptions;
    }
}
