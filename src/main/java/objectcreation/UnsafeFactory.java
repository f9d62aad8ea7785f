/*
 * Allocates an object of a given class without running any of its constructors, by reaching
 * sun.misc.Unsafe through reflection, so its fields keep their default values; one shared instance
 * serves all callers.
 */
package objectcreation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Creates instances without running any constructor, through the runtime's sun.misc.Unsafe. */
public final class UnsafeFactory {
    public static final UnsafeFactory INSTANCE = new UnsafeFactory();

    private UnsafeFactory() {
    }

    public Object newInstance(Class cls) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
        return allocate.invoke(field.get(null), cls);
    }
}
