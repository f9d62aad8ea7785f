package T0;

/** An event handed to a transport: its payload, which the transport's transformer turns into bytes. */
public final class a_2 {
    public final Object a;

    public a_2(Object payload) {
        this.a = payload;
    }
}
