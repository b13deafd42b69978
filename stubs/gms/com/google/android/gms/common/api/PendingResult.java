/*
 * Stand-in for Google Play services' PendingResult. The work runs on a worker thread and the
 * callback gets its result on the main thread; await runs it on the caller's (worker) thread.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    private final Callable<R> work;

    public PendingResult(Callable<R> work) {
        this.work = work;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final R result = compute();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * The stand-in's requests carry their own socket timeouts, so the time given is not used.
     */
    public R await(long time, TimeUnit unit) {
        return compute();
    }

    private R compute() {
        try {
            return work.call();
        } catch (Exception e) {
            // Failure throws here, whereas the real class reports it through the result's Status.
            throw new IllegalStateException(e);
        }
    }
}
