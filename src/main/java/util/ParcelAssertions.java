package util;

/**
 * The null checks that the SDK's Java code makes on parameters and on values it gets back, and
 * the message builder that puts a value after its label.
 */
public final class ParcelAssertions {

    private ParcelAssertions() {}

    public static void checkParameterNotNull(Object value, String parameterName) {
        if (value == null) {
            // Frame 0 is this method, so frame 1 is the caller whose parameter was null, and the
            // message names that caller rather than this class.
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            throw new NullPointerException("Parameter specified as non-null is null: method "
                    + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + parameterName);
        }
    }

    public static void checkValueNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /**
     * The prefix followed by the value, e.g. concat(3, "code: ") gives "code: 3".
     */
    public static String concat(Object value, String prefix) {
        // A null value or a null prefix prints as "null", so this never throws.
        return prefix + value;
    }
}
