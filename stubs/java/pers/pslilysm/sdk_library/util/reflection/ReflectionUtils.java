// Stand-in for ReflectionUtils of pers.pslilysm.sdk_library, a private library that is on no public registry.
package pers.pslilysm.sdk_library.util.reflection;

import java.lang.reflect.Constructor;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /** A new instance through the class's no-argument constructor, even a private one. */
    public static <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
