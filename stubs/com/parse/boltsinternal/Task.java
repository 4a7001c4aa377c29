// Stand-in for the Parse SDK's bolts Task: the in-memory server answers at once, so tasks are born completed.
package com.parse.boltsinternal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Task<TResult> {

    /** A real pool of daemon threads. */
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Task.BACKGROUND_EXECUTOR");
        thread.setDaemon(true);
        return thread;
    });

    private final TResult result;
    private final Exception error;

    private Task(TResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <TResult> Task<TResult> forResult(TResult value) {
        return new Task<>(value, null);
    }

    public static <TResult> Task<TResult> forError(Exception error) {
        return new Task<>(null, error);
    }

    public TResult getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    /** Always false: nothing here cancels a task. */
    public boolean isCancelled() {
        return false;
    }

    public boolean isFaulted() {
        return error != null;
    }

    /** Runs the continuation now, on the caller thread; what it throws faults the returned task. */
    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        try {
            return forResult(continuation.then(this));
        } catch (Exception e) {
            return forError(e);
        }
    }

    /** Returns at once: the task is already completed. */
    public void waitForCompletion() throws InterruptedException {
    }
}
