/*
 * Parcels a version, an account, another int and the signed-in account in the Play services
 * safe-parcelable layout, with field ids 1 to 4 following constructor order, so a reader matching
 * those ids can take them back; reading goes through ParcelCreator with type code 26.
 */
package parcels;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import events.ParcelCreator;

/**
 * An account with its signed-in profile, safe-parcelled as fields 1 to 4 in constructor order.
 */
public final class AccountStatusRecord implements Parcelable {

    private final int version;
    private final Account account;
    private final int intValue;
    private final GoogleSignInAccount signInAccount;

    public AccountStatusRecord(int version, Account account, int intValue, GoogleSignInAccount signInAccount) {
        this.version = version;
        this.account = account;
        this.intValue = intValue;
        this.signInAccount = signInAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader reserves the object header and returns its position, and
        // finishObjectHeader later fills in the size, so every field write must sit between the
        // two calls.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, version);
        // With writeNull false, a null account or sign-in account is left out rather than written.
        SafeParcelWriter.writeParcelable(dest, 2, account, flags, false);
        SafeParcelWriter.writeInt(dest, 3, intValue);
        SafeParcelWriter.writeParcelable(dest, 4, signInAccount, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public static final Creator<AccountStatusRecord> CREATOR = new ParcelCreator(26);
}
