// Stand-in for Google Play services Tasks' Task: a result-or-exception holder that completes once;
// listeners added before or after completion are called on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final List<Runnable> mPending = new ArrayList<>();
    private boolean mComplete;
    private TResult mResult;
    private Exception mException;

    /** Completes the task with a result (stand-in side; callers in the stubs use this). */
    public void setResult(TResult result) {
        // Completing through a public setter on the task itself is specific to this stub; in Play
        // services the Task exposes no such setter and results are set through
        // TaskCompletionSource.
        complete(result, null);
    }

    /** Completes the task with a failure (stand-in side; callers in the stubs use this). */
    public void setException(Exception exception) {
        complete(null, exception);
    }

    private void complete(TResult result, Exception exception) {
        List<Runnable> toRun;
        synchronized (this) {
            if (mComplete) throw new IllegalStateException("Task is already complete");
            mComplete = true;
            mResult = result;
            mException = exception;
            toRun = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (Runnable r : toRun) post(r);
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized TResult getResult() {
        if (!mComplete) throw new IllegalStateException("Task is not yet complete");
        // Wraps the failure in a plain RuntimeException, whereas Play services throws
        // RuntimeExecutionException, so code catching that type will not catch it here.
        if (mException != null) throw new RuntimeException(mException);
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) listener.onSuccess(getResult());
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                Exception e = getException();
                if (e != null) listener.onFailure(e);
            }
        });
    }

    private Task<TResult> whenComplete(Runnable r) {
        boolean now;
        synchronized (this) {
            now = mComplete;
            if (!now) mPending.add(r);
        }
        if (now) post(r);
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
