package clientsettings;

/** Sign-in options of a client; {@link #DEFAULT} is the default set, with no option chosen. */
public final class SignInOptions {
    public static final SignInOptions DEFAULT = new SignInOptions();

    /**
     * The constructor is private, so DEFAULT is the only instance and comparing by identity is
     * enough.
     */
    private SignInOptions() {
    }
}
