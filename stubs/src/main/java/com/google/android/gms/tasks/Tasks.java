package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

/**
 * Stand-in for Google Play services' Tasks: await returns the result of a completed task or
 * throws its failure.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
