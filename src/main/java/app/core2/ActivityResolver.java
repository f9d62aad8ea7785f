/*
 * Static helpers for the payment bridge. They cover a permission check that combines the runtime
 * permission with its app-op mode, parsing and morph checks for vector path strings, drawable
 * tinting, colour-state-list loading through a shared cache keyed by resources and theme, and
 * theme rebasing. There are also small utilities for intents, bundles, events and package lookups.
 * The path helpers form a pipeline: parsePathData splits the string with nextStart, then getFloats
 * reads each command's numbers through extract and a reused ExtractFloatResult, trimming with
 * copyOfFloats. Package-manager helpers read the static EmptyParcelable.context, so it must be set
 * before they are called.
 */
package app.core2;

import text.Strings;

import io.flutter.plugin.common.MethodChannel;

import androidx.core.content.ContextCompat;

import sdk.bridge.SdkController;

import util.Logger;
import kotlin.Pair;
import kotlin.UninitializedPropertyAccessException;

import kotlin.collections.MapsKt;

import permission.AppOpsCompat;
import permission.PermissionCompat;

import resources.CacheEntry;
import resources.ColorResources;
import resources.ColorStateListCache;
import resources.ResourcesKey;
import androidx.core.content.res.ResourcesCompat.ThemeCompat;
import resources.ThemeRebase;

import vector.PathDataNode;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import events.EmptyParcelable;
import events.EventManager;

import app.core.TimedEvent;

import androidx.activity.result.ActivityResult;

import androidx.core.os.BundleCompat;

import sdk.PaymentSdk;

import model.SdkNotInitializedException;

import config.EnvironmentConfig;
import network.phonepe.EnumSwitchMap;

import env.MerchantEnv;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Objects;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ActivityResolver {
    public static Context appContext;
    public static Boolean enabled;

    /**
     * Returns 0 when the permission is granted and its app op, if one is mapped, is allowed.
     * Returns -1 when checkPermission denies the permission or no package name can be found for
     * the uid. Returns -2 when the permission is granted but the op mode is not MODE_ALLOWED. For
     * example, a granted permission with no mapped op returns 0 without consulting AppOpsManager.
     */
    public static int checkPermissionAndAppOp(
            final Context context, final String permission) {
        final int pid = android.os.Process.myPid();
        final int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();

        int permissionType = context.checkPermission(permission, pid, uid);
        int result = -1;

        if (permissionType != -1) {
            final String permissionToOp = PermissionCompat.permissionToOp(permission);
            if (permissionToOp != null) {
                // When the context reports no package name, the first package registered for this
                // uid is used; if there is none, -1 is returned even though the permission itself
                // was granted.
                if (packageName == null) {
                    final String[] packagesForUid = context.getPackageManager()
                            .getPackagesForUid(uid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return result;
                    }
                    packageName = packagesForUid[0];
                }
                final int myUid = android.os.Process.myUid();
                final String myPackageName = context.getPackageName();
                int mode;
                // For our own uid and package, check the op for the calling uid and then for our own.
                if (myUid == uid && Objects.equals(myPackageName, packageName)) {
                    // From Q on, the op is only checked, not noted, and both the binder calling
                    // uid and our own uid with the op package name must be allowed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AppOpsManager appOpsManager = AppOpsCompat.getAppOpsManager(context);
                        mode = AppOpsCompat.checkOpNoThrow(appOpsManager, permissionToOp,
                                Binder.getCallingUid(), packageName);
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            mode = AppOpsCompat.checkOpNoThrow(appOpsManager, permissionToOp, uid,
                                    AppOpsCompat.getOpPackageName(context));
                        }
                    } else {
                        // Before Q, and for any other uid or package, the op is noted as a proxy
                        // operation for the package instead.
                        mode = PermissionCompat.noteProxyOpNoThrow(
                                PermissionCompat.getSystemService(context, AppOpsManager.class),
                                permissionToOp, packageName);
                    }
                } else {
                    mode = PermissionCompat.noteProxyOpNoThrow(
                            PermissionCompat.getSystemService(context, AppOpsManager.class),
                            permissionToOp, packageName);
                }
                // Any app-op mode other than MODE_ALLOWED is reported as -2, not -1, so callers can
                // tell the two denials apart.
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return -2;
                }
            }
            result = 0;
        }

        return result;
    }
    /**
     * Builds a new array of the same length in which each element is a new PathDataNode
     * constructed from the source node at that index; a null array throws NullPointerException.
     */
    public static PathDataNode[] deepCopyPathData(PathDataNode[] sourceNodes) {
        PathDataNode[] copy = new PathDataNode[sourceNodes.length];
        for (int i = 0; i < sourceNodes.length; i++) {
            copy[i] = new PathDataNode(sourceNodes[i]);
        }
        return copy;
    }

    /**
     * These three tint helpers only delegate to DrawableCompat, which covers differences between
     * platform versions.
     */
    public static void setDrawableTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }

    public static void setDrawableTintList(Drawable drawable,
            ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    public static void setDrawableTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(drawable, tintMode);
    }

    /**
     * Behaves like Arrays.copyOf: returns an array of newLength, filled from original up to the
     * shorter length and zero-padded beyond it. A negative newLength throws
     * IllegalArgumentException. Example: {1,2,3} with newLength 2 gives {1,2}, and with newLength
     * 5 gives {1,2,3,0,0}.
     */
    public static float[] copyOfFloats(float[] original, int newLength) {
        if (newLength >= 0) {
            int length = original.length;
            if (length < 0) {
                throw new ArrayIndexOutOfBoundsException();
            }
            final float[] result = new float[newLength];
            System.arraycopy(original, 0, result, 0,
                    Math.min(newLength, length));
            return result;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Splits an SVG-style path string into nodes, one per command letter. Each segment runs from
     * one letter up to the next, is trimmed, and its first character becomes the node type while
     * the rest is parsed into floats. Example: "M1,2L3 4" gives M with {1,2} and L with {3,4}.
     */
    public static PathDataNode[] parsePathData(String pathData) {

        ArrayList<PathDataNode> list = new ArrayList();
        int start = 0;
        int end = 1;

        while (end < pathData.length()) {

            end = nextStart(pathData, end);
            String s = pathData.substring(start, end).trim();
            if (!s.isEmpty()) {
                float[] val = getFloats(s);
                list.add(new PathDataNode(s.charAt(0), val));
            }
            start = end;
            // Starting the next search one past the current command letter keeps nextStart from
            // stopping on that same letter again.
            end++;
        }
        // A final command letter with nothing after it is added with no parameters. Example: in
        // "M0 0Z" the loop ends with start 4 and end 5, so Z is added with an empty array.
        if ((end - start) == 1 && start < pathData.length()) {
            float[] val = new float[0];

            list.add(new PathDataNode(pathData.charAt(start), val));
        }

        return list.toArray(new PathDataNode[0]);
    }

    /**
     * Reads every number after the command letter. results is sized to the segment length, which
     * bounds the count because each number needs at least one character, and it is trimmed to
     * count at the end. A close command (z or Z) has no numbers, and a malformed number becomes a
     * RuntimeException naming the segment.
     */
    private static float[] getFloats(String s) {
        if (s.charAt(0) == 'z' || s.charAt(0) == 'Z') {
            return new float[0];
        }
        try {
            float[] results = new float[s.length()];
            int count = 0;
            int startPosition = 1;
            int endPosition = 0;

            ExtractFloatResult result = new ExtractFloatResult();
            int totalLength = s.length();

            // The startPosition should always be the first character of the
            // current number, and endPosition is the character after the current
            // number.
            while (startPosition < totalLength) {
                extract(s, startPosition, result);
                endPosition = result.mEndPosition;

                // Two separators in a row give an empty span, which is skipped rather than parsed.
                // Example: in "L1, 2" the space after the comma yields nothing, then 2 is read.
                if (startPosition < endPosition) {
                    results[count++] = Float.parseFloat(
                            s.substring(startPosition, endPosition));
                }

                if (result.mEndWithNegOrDot) {
                    // Keep the '-' or '.' sign with next number.
                    startPosition = endPosition;
                } else {
                    // A space or comma separator is stepped over, because it belongs to neither
                    // number.
                    startPosition = endPosition + 1;
                }
            }
            return copyOfFloats(results, count);
        } catch (NumberFormatException e) {
            throw new RuntimeException(Strings.concat("error in parsing \"", s, "\""), e);
        }
    }

    /**
     * Returns the index of the next ASCII letter at or after end, ignoring e and E, or the string
     * length if there is none. (c - 'A') * (c - 'Z') <= 0 holds only for characters from 'A' to
     * 'Z', and likewise for lowercase.
     */
    private static int nextStart(String s, int end) {
        char c;

        while (end < s.length()) {
            c = s.charAt(end);
            // Note that 'e' or 'E' are not valid path commands, but could be
            // used for floating point numbers' scientific notation.
            // Therefore, when searching for next command, we should ignore 'e'
            // and 'E'.
            if ((((c - 'A') * (c - 'Z') <= 0) || ((c - 'a') * (c - 'z') <= 0))
                    && c != 'e' && c != 'E') {
                return end;
            }
            end++;
        }
        return end;
    }

    /**
     * Out-parameter for extract, so one instance is reused for every number in a segment.
     */
    private static class ExtractFloatResult {
        // We need to return the position of the next separator and whether the
        // next float starts with a '-' or a '.'.
        int mEndPosition;
        boolean mEndWithNegOrDot;

        ExtractFloatResult() {
        }
    }

    /**
     * Finds the position where the number starting at start ends.
     */
    private static void extract(String s, int start, ExtractFloatResult result) {
        // Now looking for  ' ', ',', '.' or '-' from the start.
        int currentIndex = start;
        // isExponential records that the previous character was e or E, so that a '-' right after
        // it is read as an exponent sign and not as the start of a new number.
        boolean isExponential = false;
        boolean foundDot = false;

        result.mEndWithNegOrDot = false;
        while (currentIndex < s.length()) {
            final boolean isPrevExponential = isExponential;

            isExponential = false;
            final char currentChar = s.charAt(currentIndex);
            boolean isSeparator = false;

            switch (currentChar) {
                case ' ':
                case ',':
                    isSeparator = true;
                    break;
                case '-':
                    // A '-' ends the current number unless it is this number's first character or
                    // follows an exponent marker. Example: in "1e-5-2" the first '-' stays in 1e-5
                    // and the second starts -2.
                    isSeparator = (currentIndex != start && !isPrevExponential);
                    if (isSeparator) {
                        result.mEndWithNegOrDot = true;
                    }
                    break;

                case '.':
                    // A second dot ends the number and begins the next, so "0.5.3" reads as 0.5
                    // and .3. foundDot starts false on every call, so the leading dot of .3 is
                    // accepted.
                    isSeparator = foundDot;
                    if (isSeparator) {
                        result.mEndWithNegOrDot = true;
                    }
                    foundDot = true;
                    break;

                case 'E':
                case 'e':
                    isExponential = true;
                    break;
            }
            if (isSeparator) {
                break;
            }
            currentIndex++;
        }

        // Either the index of the separator that stopped the scan, or the string length if none
        // was found.
        result.mEndPosition = currentIndex;
    }

    /**
     * True only when both arrays are non-null, have the same length, and every pair of nodes at
     * the same index shares its command type and its number of parameters.
     */
    public static boolean canMorphPathData(PathDataNode[] source,
            PathDataNode[] target) {
        boolean canMorph = true;

        if (source == null || target == null) {
            return false;
        }

        if (source.length != target.length) {
            return false;
        }
        for (int i = 0; i < source.length; i++) {
            if (source[i].type != target[i].type
                    || source[i].params.length != target[i].params.length) {
                return false;
            }
        }
        return canMorph;
    }

    /**
     * Only null counts: a non-null value, an empty string included, returns false without logging.
     */
    public static boolean logIfNull(String tag, String key, Object value) {
        if (value != null) return false;

        Logger.w(tag, "{" + key + "} is null or empty");
        return true;
    }

    /**
     * Reads the int flag written before a nullable parcelable: zero means null, and any other
     * value means the object follows and is built by creator.
     */
    public static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    /**
     * Lists each extra as key:value on its own line; a null intent, or one without extras, gives
     * an empty string.
     */
    public static String dumpIntentExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        String s = "";

        if (extras != null) {
            if (intent.getExtras().keySet().size() > 0) {
                for (String key : intent.getExtras().keySet()) {
                    s = s + key + ":" + intent.getExtras().get(key) + "\n";
                }
            }
        }
        return s;
    }

    /**
     * From API 34 the typed BundleCompat lookup is used; earlier, the untyped value is returned
     * only if it is an ActivityResult, and null otherwise.
     */
    public static Object getParcelableFromBundle(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return BundleCompat.getParcelable(bundle, key, ActivityResult.class);
        } else {
            Parcelable info = bundle.getParcelable(key);
            if (!ActivityResult.class.isInstance(info)) {
                return null;
            }
            return info;
        }
    }

    public static Drawable loadDrawable(Context applicationContext, int res) {
        return ContextCompat.getDrawable(applicationContext, res);
    }

    /**
     * Checks the shared cache under ColorStateListCache.LOCK first. An entry is reused only if its
     * configuration equals the current one and its theme hash matches, with 0 standing for no
     * theme; otherwise the entry is removed. On a miss, the list is inflated from XML and cached,
     * or resolved through ColorResources without caching.
     */
    public static ColorStateList loadColorStateList(Context context, int res) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ResourcesKey key = new ResourcesKey(resources, theme);
        ColorStateList inflated = null;
        ColorStateList cached = null;
        synchronized (ColorStateListCache.LOCK) {
            SparseArray entries = (SparseArray) ColorStateListCache.caches.get(key);
            if (entries != null && entries.size() > 0) {
                CacheEntry entry = (CacheEntry) entries.get(res);
                if (entry != null) {
                    if (entry.configuration.equals(resources.getConfiguration())
                            && (theme == null && entry.themeHash == 0
                                    || theme != null && entry.themeHash == theme.hashCode())) {
                        cached = entry.value;
                    } else {
                        entries.remove(res);
                    }
                }
            }
        }
        if (cached == null) {
            // A per-thread TypedValue is reused, so the lookup needs no lock and allocates only on
            // a thread's first call.
            ThreadLocal typedValues = ColorStateListCache.tempTypedValue;
            TypedValue value = (TypedValue) typedValues.get();
            if (value == null) {
                value = new TypedValue();
                typedValues.set(value);
            }
            // Passing true resolves references, so the type check below sees the final value's
            // type.
            resources.getValue(res, value, true);
            int type = value.type;
            // Plain color values are left to the framework; only other resources are inflated from XML.
            if (type < 28 || type > 31) {
                XmlResourceParser xml = resources.getXml(res);
                try {
                    inflated = ColorStateList.createFromXml(resources, xml, theme);
                } catch (Exception e) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }
            if (inflated != null) {
                ColorStateListCache.addToCache(key, res, inflated, theme);
                cached = inflated;
            } else {
                cached = ColorResources.getColorStateList(resources, res, theme);
            }
        }
        return cached;
    }

    /**
     * Maps codes 1, 2 and 3 to their names; any other code throws a NullPointerException.
     */
    public static String describeErrorCode(int errorCode) {
        if (errorCode == 1) {
            return "APP_NOT_RESPONDING";
        }
        if (errorCode == 2) {
            return "BIND_SERVICE_EXCEPTION";
        }
        if (errorCode == 3) {
            return "PACKAGE_SIGNATURE_MISMATCHED";
        }
        throw null;
    }

    /**
     * Chooses the target app package from the merchant environment mapped through EnumSwitchMap.
     * Case 1 gives the simulator, 2 the debug app, 3 the simulator debug build, and anything else
     * the release app. Every branch first requires an EnvironmentConfig in the container and
     * throws NullPointerException if it is absent.
     */
    public static String getPackageNameForEnvironment(EmptyParcelable emptyParcelable) {
        MerchantEnv merchantEnv = SdkController.getMerchantEnv(emptyParcelable);
        int envCase = EnumSwitchMap.MODE_SWITCH_MAP[merchantEnv.ordinal()];
        if (envCase == 1) {
            Objects.requireNonNull((EnvironmentConfig) emptyParcelable.get(EnvironmentConfig.class));
            return "com.phonepe.simulator";
        } else if (envCase == 2) {
            Objects.requireNonNull((EnvironmentConfig) emptyParcelable.get(EnvironmentConfig.class));
            return "com.phonepe.app.debug";
        } else {
            Objects.requireNonNull((EnvironmentConfig) emptyParcelable.get(EnvironmentConfig.class));
            if (envCase == 3) {
                return "com.phonepe.simulator.debug";
            }
            return "com.phonepe.app";
        }
    }

    /**
     * From Q on, ThemeCompat.rebase is used. Earlier versions look up the hidden Theme.rebase
     * method by reflection under ThemeRebase.LOCK.
     */
    public static void rebaseTheme(Resources.Theme theme) {
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.Q) {
            ThemeCompat.rebase(theme);
        } else {
            synchronized (ThemeRebase.LOCK) {
                if (!ThemeRebase.sRebaseAttempted) {
                    try {
                        Method method = Resources.Theme.class.getDeclaredMethod("rebase");
                        ThemeRebase.sRebaseMethod = method;
                        method.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                        Log.i("ResourcesCompat", "Failed to retrieve rebase() method", e);
                    }
                    // Set outside the try, so a missing method is also remembered and the lookup
                    // is never repeated.
                    ThemeRebase.sRebaseAttempted = true;
                }
                Method method2 = ThemeRebase.sRebaseMethod;
                if (method2 != null) {
                    try {
                        method2.invoke(theme);
                    } catch (IllegalAccessException | InvocationTargetException e2) {
                        Log.i("ResourcesCompat", "Failed to invoke rebase() method via reflection", e2);
                        // Clearing the cached method after an invocation failure stops later calls
                        // from trying again.
                        ThemeRebase.sRebaseMethod = null;
                    }
                }
            }
        }
    }
    /**
     * Both not-initialized exceptions, and IllegalArgumentException, go to the channel's error
     * callback with code FAILURE. Any other exception is sent as a successful result map holding
     * status FAILURE and the message, so callers must inspect the map.
     */
    public static void reportException(MethodChannel.Result resultCallback, Exception e) {
        String str = "handleException: " + e.getLocalizedMessage();
        if (PaymentSdk.isLoggingEnabled()) {
            Log.i("phonepe_payment_sdk", str);
        }
        if (e instanceof SdkNotInitializedException) {
            resultCallback.error("FAILURE", "Please, Initialize PhonePe SDK!", null);
        } else if (e instanceof UninitializedPropertyAccessException) {
            resultCallback.error("FAILURE", "Please, Initialize PhonePe SDK!", null);
        } else if (e instanceof IllegalArgumentException) {
            resultCallback.error("FAILURE", e.getLocalizedMessage(), null);
        } else {
            Pair status = new Pair("status", "FAILURE");
            String localizedMessage = e.getLocalizedMessage();
            resultCallback.success(MapsKt.mapOf(status, new Pair("error", localizedMessage)));
        }
    }
    public static void initEditorInfoForView(View view, EditorInfo editorInfo, InputConnection inputConnection) {
        if (inputConnection != null && editorInfo.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            }
        }
    }

    public static String formatWebViewMessage(String str, Integer lineNumber, String sourceId) {
        return "WV: Message : " + str + ", LineNumber : " + lineNumber + ", SourceId : " + sourceId;
    }
    /**
     * A VISIBLE view with alpha 0 is treated like an INVISIBLE one, and both return 4. GONE
     * returns 3, a visible view with nonzero alpha returns 2, and any other visibility value
     * throws.
     */
    public static int getViewVisibilityMode(View view) {
        if (view.getAlpha() == 0.0f && view.getVisibility() == 0) {
            return 4;
        }
        int visibility = view.getVisibility();
        if (visibility != 0) {
            if (visibility == 4) {
                return 4;
            }
            if (visibility == 8) {
                return 3;
            }
            throw new IllegalArgumentException(Strings.appendNumber("Unknown visibility ", visibility));
        }
        return 2;
    }
    /**
     * Returns an empty list both for a null intent and when the query throws, so an empty result
     * can mean either failure or no matching activity.
     */
    public static List<ResolveInfo> resolveActivities(EmptyParcelable emptyParcelable, Intent intent) {
        try {
            if (logIfNull("Utils", "implicitIntent", intent)) {
                Logger.log("Utils", "implicitIntent is null");
                return new ArrayList();
            }
            Objects.requireNonNull(emptyParcelable);
            PackageManager packageManager = EmptyParcelable.context.getPackageManager();
            // Only activities that accept CATEGORY_DEFAULT are returned.
            return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Records one event with result and response fields, where a null response is stored as an
     * empty string. Any failure while getting the event manager or saving the event is logged and
     * not rethrown.
     */
    public static final void sendIntentResponseEvent(String stringExtra, String stringExtra2) {
        Pair[] pairArr = new Pair[2];
        pairArr[0] = new Pair("result", stringExtra);
        if (stringExtra2 == null) {
            stringExtra2 = "";
        }
        pairArr[1] = new Pair("response", stringExtra2);
        Map mapOf = MapsKt.mapOf(pairArr);
        try {
            EventManager eventManager = (EventManager) SdkController.getObjectFactory().get(EventManager.class);
            TimedEvent createEvent = eventManager.createEvent("BRIDGE_INVOKE_APP_INTENT_RESPONSE_RETURNED");
            Iterator iterator = mapOf.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // putEventField takes the value first and the key second.
                createEvent.putEventField(entry.getValue(), (String) entry.getKey());
            }
            eventManager.saveEvent(createEvent);
        } catch (Exception e) {
            Logger.logError("EventDebug", "error in send event");
        }
    }

    /**
     * Returns the installed versionCode of packageName, or -1 when it is not installed or the
     * lookup throws.
     */
    public static int getPackageVersionCode(EmptyParcelable emptyParcelable, String packageName) {
        Context context = EmptyParcelable.context;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            Logger.logError("Utils", "Exception app name not found, exception message = {" + e.getMessage() + "}");
            return -1;
        }
    }

}
