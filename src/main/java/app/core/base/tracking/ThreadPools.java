/*
 * Lazily creates one shared holder of four executors and runs each submitted task on the executor
 * the caller picks. Each executor is built on its first use under the instance lock, and no method
 * here shuts any of them down.
 */
package app.core.base.tracking;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ThreadPools instance;
    private ExecutorService cachedExecutor;
    private ExecutorService fixedExecutor;
    private ExecutorService scheduledExecutor;
    private ExecutorService singleExecutor;

    private ThreadPools() {
    }

    public static ThreadPools getInstance() {
        if (instance == null) {
            synchronized (ThreadPools.class) {
                if (instance == null) {
                    instance = new ThreadPools();
                }
            }
        }
        return instance;
    }

    /**
     * Tasks run one at a time, in submission order, on a single worker thread.
     */
    public synchronized void executeSingle(Runnable runnable) {
        if (this.singleExecutor == null) {
            this.singleExecutor = Executors.newSingleThreadExecutor();
        }
        this.singleExecutor.execute(runnable);
    }

    /**
     * execute runs the task without delay, so the five-core-thread scheduled pool acts here as a
     * plain pool.
     */
    public synchronized void executeScheduled(Runnable runnable) {
        if (this.scheduledExecutor == null) {
            this.scheduledExecutor = Executors.newScheduledThreadPool(5);
        }
        this.scheduledExecutor.execute(runnable);
    }

    /**
     * Creates threads as needed and reuses idle ones, so a burst of tasks can start many threads.
     */
    public synchronized void executeCached(Runnable runnable) {
        if (this.cachedExecutor == null) {
            this.cachedExecutor = Executors.newCachedThreadPool();
        }
        this.cachedExecutor.execute(runnable);
    }

    /**
     * At most five tasks run at once; the rest wait in the executor's queue.
     */
    public synchronized void executeFixed(Runnable runnable) {
        if (this.fixedExecutor == null) {
            this.fixedExecutor = Executors.newFixedThreadPool(5);
        }
        this.fixedExecutor.execute(runnable);
    }
}
