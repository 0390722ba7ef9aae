package app.base.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of listeners. A subclass that also implements the listener interface passes each of
 * its calls on to every registered listener through notifyListeners.
 */
public class ListenerRegistry<L> {
    public final List<L> listeners = new CopyOnWriteArrayList<>();

    public interface Callback<L> {
        void invoke(L listener);
    }

    public void addListener(L listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(List<L> listeners, Callback<L> callback) {
        for (L listener : listeners) {
            callback.invoke(listener);
        }
    }
}
