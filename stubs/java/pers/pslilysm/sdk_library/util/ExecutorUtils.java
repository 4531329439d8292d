// Stand-in for ExecutorUtils of pers.pslilysm.sdk_library, a private library that is on no public registry.
package pers.pslilysm.sdk_library.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ExecutorUtils() {
    }

    /** One shared pool for background work. */
    public static Executor getExecutor() {
        return executor;
    }
}
