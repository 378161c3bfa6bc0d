package com.beltedor.sdk_android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the caller's thread: on one worker (SingleThread, tasks in order) or on a pool
 * that keeps size idle workers and adds more as needed (CachedThread).
 */
public class TaskExecutor {

    public enum ThreadMode {SingleThread, CachedThread}

    private final ExecutorService executor;

    public TaskExecutor(ThreadMode mode, int size) {
        executor = mode == ThreadMode.SingleThread ? Executors.newSingleThreadExecutor()
                : new ThreadPoolExecutor(size, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
