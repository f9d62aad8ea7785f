package reflection;

import java.lang.reflect.Constructor;

import accessfilter.AccessFilter;

/** Helpers for creating objects by reflection. */
public final class ReflectionHelper {
    // The filter in force for reflective access; null when none is set.
    public static AccessFilter accessFilter;

    private ReflectionHelper() {
    }

    /** The constructor as "DeclaringClass(ParamType, ...)". */
    public static String describe(Constructor constructor) {
        // The declaring class uses its full name, while the parameters below use simple names.
        StringBuilder text = new StringBuilder(constructor.getDeclaringClass().getName()).append('(');
        Class[] parameters = constructor.getParameterTypes();
        for (int i = 0; i < parameters.length; i++) {
            // Simple names only, so same-named types from different packages print alike. Example:
            // "java.util.ArrayList(int)".
            text.append(i == 0 ? "" : ", ").append(parameters[i].getSimpleName());
        }
        return text.append(')').toString();
    }
}
