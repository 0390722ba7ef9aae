/*
 * Runs PriorityTask objects on a fixed pool of worker threads fed from one shared priority queue.
 * getInstance lazily creates the single instance, whose constructor starts MAX_THREADS workers at
 * once. add and remove change the queue while holding its monitor and wake waiting workers. Each
 * worker waits on that monitor while the queue is empty, takes the highest-priority task and runs
 * it outside the lock.
 */
package app.download.broadcast;

import java.util.concurrent.PriorityBlockingQueue;

public final class TaskQueue {
    private static TaskQueue instance;
    /**
     * Read only in the constructor, so it must be set before the first getInstance call to change
     * the pool size.
     */
    public static int MAX_THREADS = 3;
    private static final String EMPTY = "";
    public TaskWorker[] workers;
    private final PriorityBlockingQueue<PriorityTask> queue = new PriorityBlockingQueue<>();


    private TaskQueue() {
        workers = new TaskWorker[getThreadCount()];

        for (int i = 0; i < workers.length; i++) {
            workers[i] = new TaskWorker();
        }
    }

    public static TaskQueue getInstance() {
        synchronized (TaskQueue.class) {
            if (instance == null) {
                instance = new TaskQueue();
            }
        }

        return instance;
    }

    public static PriorityBlockingQueue getQueue(TaskQueue taskQueue) {
        return taskQueue.queue;
    }

    public void add(PriorityTask task) {
        synchronized (queue) {
            queue.add(task);
            // Wakes the workers blocked in queue.wait so that one of them can take the new task.
            queue.notifyAll();
        }
    }

    public void remove(PriorityTask task) {
        synchronized (queue) {
            queue.remove(task);
            queue.notifyAll();
        }
    }

    public int getThreadCount() {
        return MAX_THREADS;
    }

    public void clear() {
        queue.clear();
    }

    public class TaskWorker extends Thread {
        public TaskWorker() {
            // The thread starts as soon as the worker is built, so the pool is live before
            // getInstance returns.
            start();
        }

        @Override
        public void run() {
            // A failing task is logged and the worker keeps serving the queue
            while (true) {
                try {
                    while (true) {
                        PriorityTask task;

                        synchronized (queue) {
                            while (queue.isEmpty()) {
                                try {
                                    queue.wait();
                                } catch (Exception ignored) {
                                }
                            }

                            // The queue was checked non-empty while this monitor was held, and add
                            // and remove also hold it, so take has a task ready.
                            task = queue.take();
                        }

                        if (task != null) {
                            // Runs outside the lock so the other workers can take tasks meanwhile;
                            // the boolean result is ignored.
                            task.execute();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
