package events;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.JsonBaseModel;
import app.core.JsonModel;

import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's object factory. It builds the SDK's classes by type and keeps the services that ask
 * to be kept; the application context, the session id and the key/value store are process-wide,
 * so a factory that comes back from a Parcel (which carries nothing) sees the same state.
 */
public class EmptyParcelable implements Parcelable {

    public static Context context;
    public static String sessionId;

    private static final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());

    /**
     * Kept services belong to each instance. A factory restored from a Parcel starts with none and
     * builds new ones.
     */
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public EmptyParcelable() {}

    public static Object read(String key) {
        return values.get(key);
    }

    /**
     * A null value removes the key.
     */
    public static void write(Object value, String key) {
        // Null is removed rather than stored, so a null from read always means the key is absent.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * The application's manifest meta-data under the key, as text, or null when it is absent.
     */
    public static Object getMetaData(String key) {
        try {
            // context must be set before this is called. A null context throws, is caught, and the
            // result is null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public <T> T get(Class<T> type) {
        return get(type, new ValueMap());
    }

    /**
     * Models are new on every call; a strategy is initialised with the data and kept only when it
     * asks to be; any other class is kept once made.
     */
    public <T> T get(Class<T> type, ValueMap initData) {
        synchronized (instances) {
            Object kept = instances.get(type);
            // A kept instance is returned as it is, and initData is ignored for it.
            if (kept != null) {
                return type.cast(kept);
            }
        }
        T object;
        try {
            // The class needs a constructor with no arguments. A private one throws here as
            // inaccessible and becomes an IllegalStateException.
            object = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
        ValueMap data = initData == null ? new ValueMap() : initData;
        // Models are checked first and never kept, even a model that is also a strategy asking to
        // be kept.
        if (object instanceof JsonModel) {
            ((JsonModel) object).init(this, data);
            return object;
        }
        if (object instanceof ObjectFactoryInitializationStrategy) {
            ObjectFactoryInitializationStrategy strategy = (ObjectFactoryInitializationStrategy) object;
            strategy.init(this, data);
            if (!strategy.isSingleton()) {
                return object;
            }
        }
        // Objects are built outside the lock, so two threads may both build and init one. The
        // first instance put wins, and the other is dropped.
        synchronized (instances) {
            Object kept = instances.get(type);
            if (kept == null) {
                instances.put(type, object);
                kept = object;
            }
            return type.cast(kept);
        }
    }

    /**
     * A JSON model holding only the given status.
     */
    public JsonModel createStatus(String status) {
        JsonModel model = get(JsonBaseModel.class);
        model.putField(status, "status");
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing to write: ParcelCreator(0) restores a factory without reading the parcel.
    }

    public static final Creator<EmptyParcelable> CREATOR = new ParcelCreator(0);
}
