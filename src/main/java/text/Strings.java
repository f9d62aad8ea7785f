package text;

/**
 * Builds the messages of the SDK's helpers from their parts.
 */
public final class Strings {

    private Strings() {}

    /**
     * A null part becomes the text "null", as in Java string concatenation.
     */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendNumber(String prefix, int number) {
        // For example, appendNumber("id", 7) gives "id7".
        return prefix + number;
    }
}
