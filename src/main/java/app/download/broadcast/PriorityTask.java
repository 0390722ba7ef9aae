/*
 * Base for work run by TaskQueue workers, ordered by getPriority.
 */
package app.download.broadcast;

public abstract class PriorityTask implements Comparable<PriorityTask> {
    @Override
    public int compareTo(PriorityTask o) {
        // Reversed order, so priority 5 sorts before priority 1 and leaves the queue first.
        return getPriority() < o.getPriority() ? 1 : (getPriority() > o.getPriority() ? -1 : 0);
    }

    abstract public boolean execute() throws Exception;

    abstract public int getPriority();
}
