package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import events.ParcelCreator;

import java.util.List;

/**
 * Stand-in for the sign-in service's signed-in account (play-services-auth is not a dependency of
 * the SDK): it holds the profile fields and parcels them in the safe-parcelable layout, fields 1
 * to 12 in constructor order, which ParcelCreator(19) reads back.
 */
public class GoogleSignInAccount implements Parcelable {

    /**
     * These profile fields can leave this stub only through writeToParcel. The stub has no
     * getters, unlike the public GoogleSignInAccount, which offers getId, getEmail,
     * getDisplayName, getIdToken and others.
     */
    private final int versionCode;
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final String serverAuthCode;
    private final long expiration;
    private final String obfuscatedId;
    private final List<Scope> scopes;
    private final String givenName;
    private final String familyName;

    public GoogleSignInAccount(int versionCode, String id, String idToken, String email, String displayName,
                               Uri photoUrl, String serverAuthCode, long expiration, String obfuscatedId,
                               List<Scope> scopes, String givenName, String familyName) {
        this.versionCode = versionCode;
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
        this.expiration = expiration;
        this.obfuscatedId = obfuscatedId;
        this.scopes = scopes;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, versionCode);
        SafeParcelWriter.writeString(dest, 2, id, false);
        SafeParcelWriter.writeString(dest, 3, idToken, false);
        SafeParcelWriter.writeString(dest, 4, email, false);
        SafeParcelWriter.writeString(dest, 5, displayName, false);
        SafeParcelWriter.writeParcelable(dest, 6, photoUrl, flags, false);
        SafeParcelWriter.writeString(dest, 7, serverAuthCode, false);
        SafeParcelWriter.writeLong(dest, 8, expiration);
        SafeParcelWriter.writeString(dest, 9, obfuscatedId, false);
        SafeParcelWriter.writeTypedList(dest, 10, scopes, false);
        SafeParcelWriter.writeString(dest, 11, givenName, false);
        SafeParcelWriter.writeString(dest, 12, familyName, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new ParcelCreator(19);
}
