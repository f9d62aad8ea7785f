package W0;

/** An event payload: its bytes and the encoding they are in. */
public final class l_2 {
    public final T0.c_2 a;
    public final byte[] b;

    public l_2(T0.c_2 encoding, byte[] bytes) {
        this.a = encoding;
        this.b = bytes;
    }
}
