package W0;

import I.e_2;
import T0.d_2;

/** A transport context: the backend that events go to, with its extras and upload priority. */
public final class i_2 {
    public final String a;
    public final byte[] b;
    public final d_2 c;

    public i_2(String backendName, byte[] extras, d_2 priority) {
        this.a = backendName;
        this.b = extras;
        this.c = priority;
    }

    public static e_2 a() {
        return new e_2();
    }
}
