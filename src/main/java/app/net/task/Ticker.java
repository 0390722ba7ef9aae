/*
 * Interface for tickable objects: running check, tick and timed onTick callback.
 */
package app.net.task;

public interface Ticker {
    public boolean isRunning();

    public void tick();

    public void onTick(long currentTime, long delayTime, boolean force);
}
