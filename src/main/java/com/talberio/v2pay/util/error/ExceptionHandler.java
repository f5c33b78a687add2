package com.talberio.v2pay.util.error;

import android.app.Activity;

import com.talberio.v2pay.util.L;

/**
 * Logs an uncaught exception, then hands it on to the default handler that was there before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mPreviousHandler;

    private ExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
        mPreviousHandler = previousHandler;
    }

    /**
     * Installs the handler once; later calls keep the one already installed.
     */
    public static synchronized void register(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // This check keeps a second register call from wrapping our own handler, which would log
        // every crash twice.
        if (!(current instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        L.e("uncaught exception in thread " + thread.getName(), ex);
        // If there was no earlier handler, the crash is only logged and the thread then ends.
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, ex);
        }
    }
}
