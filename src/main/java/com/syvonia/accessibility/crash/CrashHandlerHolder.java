package com.syvonia.accessibility.crash;

/**
 * Where the accessibility part reports exceptions it catches; the app sets the reporter.
 */
public class CrashHandlerHolder {

    private static ExceptionListener exceptionListener;

    public static ExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public static void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }

    public interface ExceptionListener {
        void postCatchedException(Throwable throwable);
    }
}
