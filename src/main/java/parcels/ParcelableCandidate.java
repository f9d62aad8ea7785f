/*
 * Flattens nine values into one safe-parcelable object: five ints, two longs and two strings, with
 * field ids 1 to 9 following constructor order. ParcelableResultList writes a list of these
 * records, and reading goes through ParcelCreator with type code 25.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import events.ParcelCreator;

/**
 * One record of the result list, safe-parcelled as fields 1 to 9 in constructor order.
 */
public final class ParcelableCandidate implements Parcelable {

    private final int firstInt;
    private final int secondInt;
    private final int thirdInt;
    private final long firstLong;
    private final long secondLong;
    private final String firstString;
    private final String secondString;
    private final int fourthInt;
    private final int lastInt;

    public ParcelableCandidate(int firstInt, int secondInt, int thirdInt, long firstLong, long secondLong,
                               String firstString, String secondString, int fourthInt, int lastInt) {
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.thirdInt = thirdInt;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
        this.firstString = firstString;
        this.secondString = secondString;
        this.fourthInt = fourthInt;
        this.lastInt = lastInt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // finishObjectHeader later completes the header reserved here with the object's byte
        // length, which lets a reader find where the object ends.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, firstInt);
        SafeParcelWriter.writeInt(dest, 2, secondInt);
        SafeParcelWriter.writeInt(dest, 3, thirdInt);
        SafeParcelWriter.writeLong(dest, 4, firstLong);
        SafeParcelWriter.writeLong(dest, 5, secondLong);
        // With writeNull false, a null string is left out, so a reader sees field 6 or 7 missing
        // rather than an empty value.
        SafeParcelWriter.writeString(dest, 6, firstString, false);
        SafeParcelWriter.writeString(dest, 7, secondString, false);
        SafeParcelWriter.writeInt(dest, 8, fourthInt);
        SafeParcelWriter.writeInt(dest, 9, lastInt);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public static final Creator<ParcelableCandidate> CREATOR = new ParcelCreator(25);
}
