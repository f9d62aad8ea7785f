/*
 * Rebuilds objects from a Parcel for one type code fixed at construction, and allocates arrays
 * whose element class matches each code. createFromParcel switches on that code. Some codes hand
 * the parcel to an existing CREATOR or to a class's Parcel constructor. Some read a few raw values
 * in a fixed order. The rest walk a bounded run of tagged fields through ParcelReader, keeping
 * defaults for absent fields and skipping unknown ones, then build the object. newArray uses the
 * same code-to-class mapping, so both methods of one instance agree on the element class.
 */
package events;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import transport.ApiTransport;

import app.core.AbstractJsonParcelable;
import app.core.ParcelableItem;

import java.util.ArrayList;
import java.util.Objects;

import parcels.AccountStatusRecord;
import parcels.ParcelReader;
import parcels.ParcelableBinderHolder;
import parcels.ParcelableCandidate;
import parcels.ParcelableConnection;
import parcels.ParcelableCounter;
import parcels.ParcelableFlagHolder;
import parcels.ParcelableIntentHolder;
import parcels.ParcelableResult;
import parcels.ParcelableResultList;
import parcels.ParcelableWrapper;

public final class ParcelCreator implements Parcelable.Creator {
   /**
    * Chosen once and never changed. Codes 0 to 28 each have their own branch in both methods; any
    * other value, negative ones included, takes the default branch, which builds or allocates
    * ParcelableResult.
    */
   public final int type;

   public ParcelCreator(int type) {
      this.type = type;
   }

   /**
    * Reads the layout that the stored code expects, starting at the parcel's current position. For
    * the tagged-field codes, the loop stops once the position reaches the end offset returned by
    * validateObjectHeader, so the bytes of the next object in the parcel are left unread.
    */
   public Object createFromParcel(Parcel parcel) {
      Object value;
      switch(this.type) {
      case 12:
         value = new ParcelableWrapper(parcel);
         break;
      case 13: {
         // The Intent is optional. An int flag comes after the result code, and a flag of 0 means
         // no Intent was written, which leaves data null.
         int resultCode = parcel.readInt();
         Intent data = null;
         if (parcel.readInt() != 0) {
            data = Intent.CREATOR.createFromParcel(parcel);
         }

         value = new ActivityResult(resultCode, data);
         break;
      }
      case 14: {
         Parcelable senderParcelable = parcel.readParcelable(IntentSender.class.getClassLoader());
         // The sender is required: if it is missing, requireNonNull throws NullPointerException.
         // The fill-in Intent may be null, and the two int flags that follow are read mask first,
         // then values.
         Objects.requireNonNull(senderParcelable);
         IntentSender sender = (IntentSender)senderParcelable;
         Intent fillInIntent = (Intent)parcel.readParcelable(Intent.class.getClassLoader());
         int flagsMask = parcel.readInt();
         int flagsValues = parcel.readInt();
         value = new IntentSenderRequest(sender, fillInIntent, flagsMask, flagsValues);
         break;
      }
      case 15: {
         // The holder's constructor reads its own fields first, so the trailing byte is read only
         // after that; any nonzero byte becomes true.
         ParcelableFlagHolder holder = new ParcelableFlagHolder(parcel);
         boolean flag;
         if (parcel.readByte() != 0) {
            flag = true;
         } else {
            flag = false;
         }

         holder.flag = flag;
         value = holder;
         break;
      }
      case 16: {
         ParcelableCounter counter = new ParcelableCounter(parcel);
         // Same order as the flag holder: the count int sits after whatever the constructor
         // consumed.
         counter.count = parcel.readInt();
         value = counter;
         break;
      }
      case 17:
         value = new androidx.swiperefreshlayout.widget.SwipeRefreshSavedState(parcel);
         break;
      case 18:
         value = ParcelImpl.CREATOR.createFromParcel(parcel);
         break;
      case 19: {
         // Tagged-field layout. validateObjectHeader gives the offset where this object's data
         // ends. Each loop pass reads one header int, and the char cast keeps its low 16 bits as
         // the field id; for example, header 0x00080003 becomes id 3. Fields that never appear
         // keep the defaults set below: 0 for numbers and null for references.
         int end = ParcelReader.validateObjectHeader(parcel);
         long expiration = 0L;
         int versionCode = 0;
         String id = null;
         String idToken = null;
         String email = null;
         String displayName = null;
         Uri photoUrl = null;
         String serverAuthCode = null;
         String obfuscatedId = null;
         ArrayList scopes = null;
         String givenName = null;
         String familyName = null;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Each field id goes to one local; a repeated id simply overwrites the earlier value.
            switch((char)header) {
            case 1:
               versionCode = ParcelReader.readInt(parcel, header);
               break;
            case 2:
               id = ParcelReader.createString(parcel, header);
               break;
            case 3:
               idToken = ParcelReader.createString(parcel, header);
               break;
            case 4:
               email = ParcelReader.createString(parcel, header);
               break;
            case 5:
               displayName = ParcelReader.createString(parcel, header);
               break;
            case 6:
               photoUrl = (Uri)ParcelReader.createParcelable(parcel, header, Uri.CREATOR);
               break;
            case 7:
               serverAuthCode = ParcelReader.createString(parcel, header);
               break;
            case 8:
               // checkSize is given 8, the byte length of a long, before the raw readLong.
               ParcelReader.checkSize(parcel, header, 8);
               expiration = parcel.readLong();
               break;
            case 9:
               obfuscatedId = ParcelReader.createString(parcel, header);
               break;
            case 10: {
               // A field of size zero leaves scopes null. Otherwise the list is read and the
               // position is set to start + size, so with start 200 and size 48 reading resumes at
               // 248, however many bytes the list itself consumed.
               int size = ParcelReader.readSize(parcel, header);
               int start = parcel.dataPosition();
               if (size == 0) {
                  scopes = null;
               } else {
                  scopes = parcel.createTypedArrayList(Scope.CREATOR);
                  parcel.setDataPosition(start + size);
               }
               break;
            }
            case 11:
               givenName = ParcelReader.createString(parcel, header);
               break;
            case 12:
               familyName = ParcelReader.createString(parcel, header);
               break;
            default:
               // Unknown ids are skipped instead of rejected, so a parcel with extra fields still
               // decodes.
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         // The loop exits once the position is at or past end; ensureAtEnd then checks the
         // position against that same end.
         ParcelReader.ensureAtEnd(parcel, end);
         // Arguments are passed in field-id order, 1 through 12.
         value = new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expiration, obfuscatedId, scopes, givenName, familyName);
         break;
      }
      case 20: {
         int end = ParcelReader.validateObjectHeader(parcel);
         Intent intent = null;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only field 1 carries data here; every other id is skipped.
            if ((char)header == 1) {
               intent = (Intent)ParcelReader.createParcelable(parcel, header, Intent.CREATOR);
            } else {
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         ParcelReader.ensureAtEnd(parcel, end);
         value = new ParcelableIntentHolder(intent);
         break;
      }
      case 21:
         // The strong binder is read raw, with no object header and no presence flag in front of
         // it.
         value = new ParcelableBinderHolder(parcel.readStrongBinder());
         break;
      case 22: {
         int end = ParcelReader.validateObjectHeader(parcel);
         String scopeUri = null;
         int version = 0;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Same tagged loop as above, with two known ids: 1 for the version and 2 for the scope
            // URI string.
            switch((char)header) {
            case 1:
               version = ParcelReader.readInt(parcel, header);
               break;
            case 2:
               scopeUri = ParcelReader.createString(parcel, header);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         ParcelReader.ensureAtEnd(parcel, end);
         value = new Scope(scopeUri);
         break;
      }
      case 23: {
         int end = ParcelReader.validateObjectHeader(parcel);
         String message = null;
         PendingIntent pendingIntent = null;
         ConnectionResult resolution = null;
         int statusCode = 0;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
            case 1:
               statusCode = ParcelReader.readInt(parcel, header);
               break;
            case 2:
               message = ParcelReader.createString(parcel, header);
               break;
            case 3:
               pendingIntent = (PendingIntent)ParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
               break;
            case 4:
               resolution = (ConnectionResult)ParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         ParcelReader.ensureAtEnd(parcel, end);
         // A ConnectionResult takes precedence. When field 4 was present, the resolution
         // constructor is used and pendingIntent is not passed on. Otherwise the status code,
         // message and pendingIntent go to the other constructor.
         value = resolution == null ? new Status(statusCode, message, pendingIntent) : new Status(resolution, message, statusCode);
         break;
      }
      case 24: {
         int end = ParcelReader.validateObjectHeader(parcel);
         ArrayList candidates = null;
         int version = 0;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
            case 1:
               version = ParcelReader.readInt(parcel, header);
               break;
            case 2: {
               // Handled like the scopes list above, reading ParcelableCandidate elements and
               // moving the position to start + size afterwards.
               int size = ParcelReader.readSize(parcel, header);
               int start = parcel.dataPosition();
               if (size == 0) {
                  candidates = null;
               } else {
                  candidates = parcel.createTypedArrayList(ParcelableCandidate.CREATOR);
                  parcel.setDataPosition(start + size);
               }
               break;
            }
            default:
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         ParcelReader.ensureAtEnd(parcel, end);
         value = new ParcelableResultList(version, candidates);
         break;
      }
      case 25: {
         int end = ParcelReader.validateObjectHeader(parcel);
         int firstInt = 0;
         int secondInt = 0;
         int thirdInt = 0;
         long firstLong = 0L;
         long secondLong = 0L;
         String firstString = null;
         String secondString = null;
         int fourthInt = 0;
         // Unlike the other fields, field 9 defaults to -1 when it is absent, not to 0.
         int lastInt = -1;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
            case 1:
               firstInt = ParcelReader.readInt(parcel, header);
               break;
            case 2:
               secondInt = ParcelReader.readInt(parcel, header);
               break;
            case 3:
               thirdInt = ParcelReader.readInt(parcel, header);
               break;
            case 4:
               ParcelReader.checkSize(parcel, header, 8);
               firstLong = parcel.readLong();
               break;
            case 5:
               ParcelReader.checkSize(parcel, header, 8);
               secondLong = parcel.readLong();
               break;
            case 6:
               firstString = ParcelReader.createString(parcel, header);
               break;
            case 7:
               secondString = ParcelReader.createString(parcel, header);
               break;
            case 8:
               fourthInt = ParcelReader.readInt(parcel, header);
               break;
            case 9:
               lastInt = ParcelReader.readInt(parcel, header);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         ParcelReader.ensureAtEnd(parcel, end);
         // Arguments follow field ids 1 to 9 in order, so the -1 default reaches the last
         // parameter.
         value = new ParcelableCandidate(firstInt, secondInt, thirdInt, firstLong, secondLong, firstString, secondString, fourthInt, lastInt);
         break;
      }
      case 26: {
         int end = ParcelReader.validateObjectHeader(parcel);
         int version = 0;
         Account account = null;
         int intValue = 0;
         GoogleSignInAccount signInAccount = null;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
            case 1:
               version = ParcelReader.readInt(parcel, header);
               break;
            case 2:
               account = (Account)ParcelReader.createParcelable(parcel, header, Account.CREATOR);
               break;
            case 3:
               intValue = ParcelReader.readInt(parcel, header);
               break;
            case 4:
               signInAccount = (GoogleSignInAccount)ParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         ParcelReader.ensureAtEnd(parcel, end);
         value = new AccountStatusRecord(version, account, intValue, signInAccount);
         break;
      }
      case 27: {
         int end = ParcelReader.validateObjectHeader(parcel);
         IBinder binder = null;
         ConnectionResult resolution = null;
         boolean firstFlag = false;
         boolean secondFlag = false;
         int version = 0;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
            case 1:
               version = ParcelReader.readInt(parcel, header);
               break;
            case 2:
               // The binder field is size-bounded. A size of zero means no binder. Otherwise one
               // strong binder is read and the position jumps to start + size, past the whole
               // field.
               int size = ParcelReader.readSize(parcel, header);
               int start = parcel.dataPosition();
               if (size == 0) {
                  binder = null;
               } else {
                  IBinder strongBinder = parcel.readStrongBinder();
                  parcel.setDataPosition(start + size);
                  binder = strongBinder;
               }
               break;
            case 3:
               resolution = (ConnectionResult)ParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
               break;
            case 4:
               // Fields 4 and 5 are booleans read through ParcelReader, each defaulting to false
               // when absent.
               firstFlag = ParcelReader.readBoolean(parcel, header);
               break;
            case 5:
               secondFlag = ParcelReader.readBoolean(parcel, header);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         ParcelReader.ensureAtEnd(parcel, end);
         value = new ParcelableConnection(version, binder, resolution, firstFlag, secondFlag);
         break;
      }
      case 28: {
         int end = ParcelReader.validateObjectHeader(parcel);
         boolean firstFlag = false;
         int version = 0;
         boolean secondFlag = false;
         int firstInt = 0;
         int secondInt = 0;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
            case 1:
               version = ParcelReader.readInt(parcel, header);
               break;
            case 2:
               firstFlag = ParcelReader.readBoolean(parcel, header);
               break;
            case 3:
               secondFlag = ParcelReader.readBoolean(parcel, header);
               break;
            case 4:
               firstInt = ParcelReader.readInt(parcel, header);
               break;
            case 5:
               secondInt = ParcelReader.readInt(parcel, header);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         ParcelReader.ensureAtEnd(parcel, end);
         // Arguments follow field ids 1 to 5 in order, even though the locals above are declared
         // in a different order.
         value = new RootTelemetryConfiguration(version, firstFlag, secondFlag, firstInt, secondInt);
         break;
      }
      // Reached only when no case label matches, that is for any code outside 0 to 28. Although
      // this label sits among the cases, the codes 0 to 11 below are still matched by their own
      // labels.
      default: {
         int end = ParcelReader.validateObjectHeader(parcel);
         Bundle bundle = null;
         Feature[] subInfos = null;
         int number = 0;
         ConnectionTelemetryConfiguration detail = null;

         while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
            case 1:
               bundle = ParcelReader.createBundle(parcel, header);
               break;
            case 2:
               // Field 2 holds a typed array of Feature that ParcelReader builds with
               // Feature.CREATOR; if the field is absent, subInfos stays null.
               subInfos = (Feature[])ParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
               break;
            case 3:
               number = ParcelReader.readInt(parcel, header);
               break;
            case 4:
               detail = (ConnectionTelemetryConfiguration)ParcelReader.createParcelable(parcel, header, ConnectionTelemetryConfiguration.CREATOR);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, header);
            }
         }

         ParcelReader.ensureAtEnd(parcel, end);
         // The result is filled field by field, so any field missing from the parcel keeps its
         // default of null or 0.
         ParcelableResult result = new ParcelableResult();
         result.bundle = bundle;
         result.subInfos = subInfos;
         result.number = number;
         result.detail = detail;
         value = result;
         break;
      }
      case 0:
         // EmptyParcelable is built without touching the parcel, so this code consumes no bytes.
         value = new EmptyParcelable();
         break;
      case 1:
         value = new AbstractJsonParcelable(parcel);
         break;
      case 2:
         value = new ParcelableItem(parcel);
         break;
      case 3:
         value = MediaBrowserCompat.MediaItem.CREATOR.createFromParcel(parcel);
         break;
      case 4: {
         // The framework MediaDescription is read first and then converted into a
         // MediaDescriptionCompat; if it reads as null, the result is null.
         MediaDescription description = MediaDescription.CREATOR.createFromParcel(parcel);
         if (description == null) {
            value = null;
         } else {
            String mediaId = description.getMediaId();
            CharSequence title = description.getTitle();
            CharSequence subtitle = description.getSubtitle();
            CharSequence descriptionText = description.getDescription();
            Bitmap iconBitmap = description.getIconBitmap();
            Uri iconUri = description.getIconUri();
            Bundle extras = description.getExtras();
            Uri extrasMediaUri;
            if (extras != null) {
               // The class loader is set on the extras before the lookup so the bundle unpacks its
               // values with that loader when getParcelable runs.
               extras.setClassLoader(ApiTransport.class.getClassLoader());
               extrasMediaUri = (Uri)extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
            } else {
               extrasMediaUri = null;
            }

            // A media URI carried in the extras is taken out again, together with its marker key.
            if (extrasMediaUri != null) {
               // If the extras hold only the URI and the flag, for example the two keys MEDIA_URI
               // and NULL_BUNDLE_FLAG giving size 2, the extras become null instead of an empty
               // bundle. With a third key present, only the two marker keys are removed and the
               // rest are kept.
               if (extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                  extras = null;
               } else {
                  extras.remove("android.support.v4.media.description.MEDIA_URI");
                  extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
               }
            }

            Uri mediaUri;
            // A URI taken from the extras wins over the description's own media URI.
            if (extrasMediaUri != null) {
               mediaUri = extrasMediaUri;
            } else {
               mediaUri = description.getMediaUri();
            }

            MediaDescriptionCompat compat = new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title).setSubtitle(subtitle)
                  .setDescription(descriptionText).setIconBitmap(iconBitmap).setIconUri(iconUri).setExtras(extras).setMediaUri(mediaUri).build();
            value = compat;
         }
         break;
      }
      case 5:
         value = MediaMetadataCompat.CREATOR.createFromParcel(parcel);
         break;
      case 6:
         value = RatingCompat.CREATOR.createFromParcel(parcel);
         break;
      case 7:
         value = android.support.v4.media.session.MediaSessionCompat.QueueItem.CREATOR.createFromParcel(parcel);
         break;
      case 8: {
         // Only the wrapped receiver is stored in the parcel; the media session's wrapper class is
         // not public, so the receiver itself is restored.
         value = ResultReceiver.CREATOR.createFromParcel(parcel);
         break;
      }
      case 9:
         value = android.support.v4.media.session.MediaSessionCompat.Token.CREATOR.createFromParcel(parcel);
         break;
      case 10: {
         ParcelableVolumeInfo info = new ParcelableVolumeInfo(parcel);
         value = info;
         break;
      }
      case 11:
         // As the last case it needs no break, since control reaches the return next.
         value = PlaybackStateCompat.CREATOR.createFromParcel(parcel);
      }

      return value;
   }

   /**
    * Returns an array of length size whose element class matches what createFromParcel builds for
    * the same code. A negative size makes the array creation throw NegativeArraySizeException.
    */
   public Object[] newArray(int size) {
      Object[] array;
      switch(this.type) {
      case 12:
         array = new ParcelableWrapper[size];
         break;
      case 13:
         array = new ActivityResult[size];
         break;
      case 14:
         array = new IntentSenderRequest[size];
         break;
      case 15:
         array = new ParcelableFlagHolder[size];
         break;
      case 16:
         array = new ParcelableCounter[size];
         break;
      case 17:
         array = new androidx.swiperefreshlayout.widget.SwipeRefreshSavedState[size];
         break;
      case 18:
         array = new ParcelImpl[size];
         break;
      case 19:
         array = new GoogleSignInAccount[size];
         break;
      case 20:
         array = new ParcelableIntentHolder[size];
         break;
      case 21:
         array = new ParcelableBinderHolder[size];
         break;
      case 22:
         array = new Scope[size];
         break;
      case 23:
         array = new Status[size];
         break;
      case 24:
         array = new ParcelableResultList[size];
         break;
      case 25:
         array = new ParcelableCandidate[size];
         break;
      case 26:
         array = new AccountStatusRecord[size];
         break;
      case 27:
         array = new ParcelableConnection[size];
         break;
      case 28:
         array = new RootTelemetryConfiguration[size];
         break;
      case 0:
         array = new EmptyParcelable[size];
         break;
      case 1:
         array = new AbstractJsonParcelable[size];
         break;
      case 2:
         array = new ParcelableItem[size];
         break;
      case 3:
         array = new MediaBrowserCompat.MediaItem[size];
         break;
      case 4:
         array = new MediaDescriptionCompat[size];
         break;
      case 5:
         array = new MediaMetadataCompat[size];
         break;
      case 6:
         array = new RatingCompat[size];
         break;
      case 7:
         array = new android.support.v4.media.session.MediaSessionCompat.QueueItem[size];
         break;
      case 8:
         array = new ResultReceiver[size];
         break;
      case 9:
         array = new android.support.v4.media.session.MediaSessionCompat.Token[size];
         break;
      case 10:
         array = new ParcelableVolumeInfo[size];
         break;
      case 11:
         array = new PlaybackStateCompat[size];
         break;
      default:
         // Matches the default branch of createFromParcel, so unknown codes still get a
         // ParcelableResult array.
         array = new ParcelableResult[size];
      }

      return array;
   }
}
