package co.belvodex.core;

/**
 * Told when a part of the core (a native process, the traffic tracker) fails. The code is one of
 * the CoreStates error codes.
 */
public interface CoreStateListener {

    void onError(int error, String message);
}
