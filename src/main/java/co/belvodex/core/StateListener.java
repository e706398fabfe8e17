package co.belvodex.core;

import co.belvodex.core.bean.CoreServiceState;

/**
 * Told of every new state of the core service, on the thread that changed it.
 */
public interface StateListener {

    void onStateChanged(CoreServiceState state);
}
