package w1;

/** Sign-in options of a client; {@link #a} is the default set, with no option chosen. */
public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }
}
