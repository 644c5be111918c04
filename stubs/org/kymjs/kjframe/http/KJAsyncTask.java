// Small stand-in for KJFrame's KJAsyncTask, written from the app's calls.
package org.kymjs.kjframe.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main
 * thread, unless cancel was called first.
 */
public abstract class KJAsyncTask<Params, Progress, Result> {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "KJAsyncTask");
        t.setDaemon(true);
        return t;
    });
    private static volatile Handler mainHandler;

    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile FutureTask<Result> future;

    /**
     * An empty stub body: a subclass that does not override it finishes with a null result, and
     * onPostExecute is still called with null. In Android's AsyncTask, doInBackground is abstract
     * and must be overridden.
     */
    public Result doInBackground(Params... params) {
        return null;
    }

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final KJAsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("The task has already been executed");
        }
        future = new FutureTask<Result>(() -> doInBackground(params)) {
            @Override
            protected void done() {
                // A cancelled task ends here with no callback at all, since this stub has no
                // onCancelled. Android's AsyncTask calls onCancelled instead of onPostExecute.
                if (isCancelled() || cancelled.get()) {
                    return;
                }
                try {
                    final Result result = get();
                    main().post(() -> {
                        if (!cancelled.get()) {
                            onPostExecute(result);
                        }
                    });
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    final Throwable cause = e.getCause();
                    // In this stub, an exception thrown by doInBackground is rethrown on the main
                    // thread, so it stops the app there rather than on the worker thread.
                    main().post(() -> {
                        throw new RuntimeException("An error occurred while executing doInBackground()", cause);
                    });
                }
            }
        };
        EXECUTOR.execute(future);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        FutureTask<Result> f = future;
        return f != null && f.cancel(mayInterruptIfRunning);
    }

    private static Handler main() {
        if (mainHandler == null) {
            synchronized (KJAsyncTask.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
