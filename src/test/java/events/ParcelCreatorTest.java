/*
 * Round-trips Parcelables through ParcelCreator, which picks a reader by an integer code, and
 * checks that each reader restores the object and uses exactly its own bytes. read appends a
 * marker int, rewinds, creates the object and then requires the marker to be the next int, so a
 * reader that reads too little or too much fails. assertRestores also writes the original and the
 * restored object again and compares the bytes. Cases cover plain field readers, saved states that
 * begin with a super state, a media description, and SafeParcel readers, including skipping
 * unknown fields and rejecting bad sizes.
 */
package events;

import static org.junit.Assert.*;

import android.accounts.Account;
import android.content.Intent;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;
import android.view.AbsSavedState;
import android.view.View;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

import parcels.AccountStatusRecord;
import parcels.ParcelableBinderHolder;
import parcels.ParcelableCandidate;
import parcels.ParcelableCounter;
import parcels.ParcelableFlagHolder;
import parcels.ParcelableResult;
import parcels.ParcelableResultList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {

    /** A marker written after the object must be read next. */
    private static Object read(Parcel parcel, int code) {
        parcel.writeInt(0x5afe);
        parcel.setDataPosition(0);
        ParcelCreator creator = new ParcelCreator(code);
        Object back = creator.createFromParcel(parcel);
        assertEquals(0x5afe, parcel.readInt());
        // The array from newArray must be able to hold the object, so each code and its array
        // element class have to agree.
        assertTrue(creator.newArray(1).getClass().getComponentType().isInstance(back));
        return back;
    }

    private static Parcel written(Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        return parcel;
    }

    private static Object roundTrip(Parcelable p, int code) {
        return read(written(p), code);
    }

    private static void assertRestores(Parcelable p, int code) {
        Parcelable back = (Parcelable) roundTrip(p, code);
        assertEquals(p.getClass(), back.getClass());
        // Equal bytes on a second write show that every field was restored, without needing equals
        // on each class.
        assertArrayEquals(written(p).marshall(), written(back).marshall());
    }

    @Test
    public void rawFieldReaders() {
        // Code 13 reads an ActivityResult: result code -1 and an intent with action pay come back,
        // and a null intent stays null.
        ActivityResult result = (ActivityResult) roundTrip(new ActivityResult(-1, new Intent("pay")), 13);
        assertEquals(-1, result.getResultCode());
        assertEquals("pay", result.getData().getAction());
        assertNull(((ActivityResult) roundTrip(new ActivityResult(0, null), 13)).getData());
        Binder binder = new Binder();
        // The same Binder object comes back, since a binder written to a parcel and read in the
        // same process resolves to the local object.
        assertSame(binder, ((ParcelableBinderHolder) roundTrip(new ParcelableBinderHolder(binder), 21)).binder);
    }

    @Test
    public void savedStatesReadAfterSuperState() {
        Parcel parcel = Parcel.obtain();
        // The parcel holds a BaseSavedState built on the empty state, and the counter and the flag
        // holder are constructed from it. The readers for codes 16 and 15 must read this super
        // state before their own field.
        new View.BaseSavedState(AbsSavedState.EMPTY_STATE).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParcelableCounter counter = new ParcelableCounter(parcel);
        counter.count = 42;
        assertEquals(42, ((ParcelableCounter) roundTrip(counter, 16)).count);
        // The parcel is rewound so the second holder reads the same super state.
        parcel.setDataPosition(0);
        ParcelableFlagHolder holder = new ParcelableFlagHolder(parcel);
        holder.flag = true;
        assertTrue(((ParcelableFlagHolder) roundTrip(holder, 15)).flag);
    }

    @Test
    public void mediaDescriptionTakesTheUriOutOfItsExtras() {
        Bundle extras = new Bundle();
        // The uri sits only in the extras, and the null bundle flag makes the compat object drop
        // those extras. Conversion through code 4 must lift the uri out and leave getExtras null.
        extras.putParcelable("android.support.v4.media.description.MEDIA_URI", Uri.parse("m://1"));
        extras.putBoolean("android.support.v4.media.description.NULL_BUNDLE_FLAG", true);
        MediaDescriptionCompat back = (MediaDescriptionCompat) roundTrip(new MediaDescription.Builder().setExtras(extras).build(), 4);
        assertEquals(Uri.parse("m://1"), back.getMediaUri());
        assertNull(back.getExtras());
    }

    @Test
    public void safeParcelReaders() {
        GoogleSignInAccount account = new GoogleSignInAccount(3, "id", null, "a@b.c", "A", Uri.parse("p://1"), null, 99L, "o",
                List.of(new Scope("email"), new Scope("profile")), "G", "F");
        // Codes 26, 24, 23 and -1 read SafeParcel objects with nested ones: an account inside the
        // record, candidates inside the list, and a connection result inside the status.
        assertRestores(new AccountStatusRecord(2, new Account("a", "t"), 7, account), 26);
        assertRestores(new ParcelableResultList(1, List.of(new ParcelableCandidate(1, 2, 3, 4L, 5L, "a", null, 8, 9))), 24);
        assertRestores(new Status(new ConnectionResult(4), "m", 13), 23);
        ParcelableResult info = new ParcelableResult();
        info.bundle = new Bundle();
        info.bundle.putString("k", "v");
        info.subInfos = new Feature[] {new Feature("f", 2L)};
        info.number = 6;
        assertRestores(info, -1);
    }

    @Test
    public void safeParcelSkipsUnknownAndChecksSizes() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 99 is unknown to the Scope reader, which must skip it by its size and still read
        // field 2 as the scope uri.
        SafeParcelWriter.writeInt(parcel, 99, 5);
        SafeParcelWriter.writeString(parcel, 2, "email", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        assertEquals("email", ((Scope) read(parcel, 22)).getScopeUri());
        Parcel badLong = Parcel.obtain();
        header = SafeParcelWriter.beginObjectHeader(badLong);
        // Field 4 holds a long in the overrun case below. Here it holds an int, so a long read of
        // it must fail its size check.
        SafeParcelWriter.writeInt(badLong, 4, 7);
        SafeParcelWriter.finishObjectHeader(badLong, header);
        badLong.setDataPosition(0);
        assertThrows(SafeParcelReader.ParseException.class, () -> new ParcelCreator(25).createFromParcel(badLong));
        Parcel overrun = Parcel.obtain();
        // A header is written by hand whose second int declares the object's size as 4. The long
        // field that follows is bigger than that, so reading must throw rather than go past the
        // object.
        overrun.writeInt(0xFFFF0000 | 20293);
        overrun.writeInt(4);
        SafeParcelWriter.writeLong(overrun, 4, 1L);
        overrun.setDataPosition(0);
        assertThrows(SafeParcelReader.ParseException.class, () -> new ParcelCreator(25).createFromParcel(overrun));
    }
}
