/*
 * Holds one lazily created registry of FloatingGiftListener objects and is itself such a listener.
 * Calling enterPip on it passes the call on to the listeners held in listeners through
 * notifyListeners. FloatingViewManager calls it each time the search panel is shown.
 */
package app.floating.tool;

import app.base.core.event.ListenerRegistry;
import app.floating.tool.listener.FloatingGiftListener;

public class PipFloatingManager extends ListenerRegistry<FloatingGiftListener> implements FloatingGiftListener {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile PipFloatingManager instance;

    public static final PipFloatingManager getInstance() {
        if (instance == null) {
            synchronized (PipFloatingManager.class) {
                if (instance == null) {
                    instance = new PipFloatingManager();
                }
            }
        }
        return instance;
    }

    private PipFloatingManager() {
    }

    @Override
    public void enterPip() {
        notifyListeners(listeners, new ListenerRegistry.Callback<FloatingGiftListener>() {
            @Override
            public void invoke(FloatingGiftListener enterPipListener) {
                enterPipListener.enterPip();
            }
        });
    }

}
