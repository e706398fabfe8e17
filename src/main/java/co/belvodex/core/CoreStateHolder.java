package co.belvodex.core;

import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.mvvm.ConnectedServerRepository;
import co.belvodex.core.mvvm.CoreServiceStateRepository;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core service's current state. Each update makes a new CoreServiceState and posts it to the
 * service's view model, to the app-wide state repository and to the listeners. It also posts the
 * connected server when the state becomes 4 (connected) and clears it at 6 (disconnected), and
 * keeps the time the connection was made.
 */
public class CoreStateHolder {

    private final CoreService service;
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    private volatile CoreServiceState state = new CoreServiceState();
    private volatile long connectedAt = 0L;

    public CoreStateHolder(CoreService service) {
        this.service = service;
    }

    public CoreServiceState getState() {
        return state;
    }

    /**
     * @param state   the new state, 1 to 6
     * @param error   a CoreStates error code
     * @param percent the progress of the state, e.g. the share of servers probed while testing
     */
    public void update(int state, int error, int percent) {
        CoreServiceState newState = new CoreServiceState();
        newState.setState(state);
        newState.setError(error);
        newState.setProgress(percent);

        if (state == 4) {
            connectedAt = System.currentTimeMillis();
        } else if (state != 5) {
            // The time is kept through 5 (disconnecting), so the report can still read it.
            connectedAt = 0L;
        }
        this.state = newState;

        // The server goes first, so a screen that sees the connected state finds it there.
        if (state == 4) {
            ConnectedServerRepository.getInstance(service).postConnectedServer(service.getSelectedServer());
        } else if (state == 6) {
            ConnectedServerRepository.getInstance(service).postConnectedServer(null);
        }
        service.getViewModel().postState(newState);
        CoreServiceStateRepository.getInstance(service).postState(newState);

        for (StateListener listener : listeners) {
            listener.onStateChanged(newState);
        }
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Milliseconds since the connection was made, or 0 when it never was.
     */
    public long getConnectedMillis() {
        long at = connectedAt;
        return at == 0L ? 0L : System.currentTimeMillis() - at;
    }
}
