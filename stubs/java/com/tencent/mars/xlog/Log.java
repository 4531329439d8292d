// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Log: the library is not on Maven Central and its
// appender is a native library. Lines go to the LogImp set by the app (com.galtator.utils.VMOSLog) and,
// while the console is open, to android.util.Log.
package com.tencent.mars.xlog;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /** Where the lines are written once appenderOpen has been called (file appender of the app). */
    public interface LogImp {
        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void setConsoleLogOpen(boolean open);

        void log(int level, String tag, String msg);
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleLogOpen = true;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getLogImp() {
        return logImp;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
        LogImp imp = logImp;
        if (imp != null) {
            imp.setConsoleLogOpen(open);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        write(LEVEL_VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        write(LEVEL_DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        write(LEVEL_INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        write(LEVEL_WARNING, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        write(LEVEL_ERROR, tag, msg, args);
    }

    // Callers pass a Throwable after the message to have its stack trace logged; other arguments are appended.
    private static void write(int level, String tag, String msg, Object... args) {
        StringBuilder line = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            line.append('\n');
            if (arg instanceof Throwable) {
                StringWriter trace = new StringWriter();
                ((Throwable) arg).printStackTrace(new PrintWriter(trace));
                line.append(trace);
            } else {
                line.append(arg);
            }
        }
        String text = line.toString();
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, text);
        }
        if (consoleLogOpen || imp == null) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, text);
        }
    }
}
