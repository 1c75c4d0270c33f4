// Stand-in for com.google.android.play.core.tasks.Task from the legacy Play Core library
// (com.google.android.play:core), which Maven Central does not serve. Only the members that the
// app calls. A task here is already complete; success listeners are called on the main thread.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {

    private final ResultT result;

    private Task(ResultT result) {
        this.result = result;
    }

    /** A task that has already succeeded with the given result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    /** Like the library, the listener runs later on the main thread, never inside this call. */
    public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
