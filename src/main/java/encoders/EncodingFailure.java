package encoders;

/** A value could not be encoded. */
public final class EncodingFailure extends RuntimeException {
    /**
     * Unchecked, so an encoder lambda can throw it through DataEncoder's signature.
     */
    public EncodingFailure(String message) {
        super(message);
    }
}
