// Stand-in for the NoHttp library (com.yanzhenjie.nohttp, not served here): runs requests on worker
// threads and delivers each listener's callbacks on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RequestQueue(int threads) {
        executor = Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "nohttp");
            t.setDaemon(true);
            return t;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        main.post(() -> listener.onStart(what));
        executor.execute(() -> {
            final Response<T> response = request.execute();
            main.post(() -> {
                if (request.isCanceled()) {
                    return;
                }
                if (response.getException() == null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    /** Stops the workers; requests in flight deliver nothing more. */
    public void stop() {
        executor.shutdownNow();
    }
}
