package transportruntime;

import encoding.EventEncoding;

/** An event payload: its bytes and the encoding they are in. */
public final class EncodedPayload {
    public final EventEncoding encoding;
    /**
     * The array is held as given, not copied, so later changes to it change the payload.
     */
    public final byte[] bytes;

    public EncodedPayload(EventEncoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
