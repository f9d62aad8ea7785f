package persistence;

/**
 * A function over the event store: transaction functions get the {@link android.database.sqlite.SQLiteDatabase},
 * cursor functions get the {@link android.database.Cursor} they read.
 */
public interface StoreFunction {
    /**
     * Implementations cast input to what they expect; a different type throws ClassCastException.
     */
    Object apply(Object input);
}
