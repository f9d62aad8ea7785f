package objectcreation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Creates instances without running any constructor, through the runtime's sun.misc.Unsafe. */
public final class UnsafeFactory {
    public static final UnsafeFactory INSTANCE = new UnsafeFactory();

    private UnsafeFactory() {
    }

    public Object newInstance(Class cls) throws Exception {
        int modifiers = cls.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Interfaces can't be instantiated: " + cls.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Abstract classes can't be instantiated: " + cls.getName());
        }
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
        return allocate.invoke(field.get(null), cls);
    }
}
