/*
 * Lazily created singleton that owns one single-thread executor, so submitted tasks run one at a
 * time, in submission order, on one background thread.
 */
package com.eric.xiaoqingxin.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationThreadHelper {
    private ExecutorService executor;

    private LocationThreadHelper() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 单例
     */
    private static LocationThreadHelper instance;

    public static LocationThreadHelper getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LocationThreadHelper.class) {
                if (instance == null) {
                    instance = new LocationThreadHelper();
                }
            }
        }
        return instance;
    }

    public void submit(Runnable runnable) {
        // A null task is dropped without error.
        if (runnable != null) {
            executor.execute(runnable);
        }
    }


}
