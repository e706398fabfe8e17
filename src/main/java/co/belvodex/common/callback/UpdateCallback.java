package co.belvodex.common.callback;

/**
 * The end of an update: it succeeded, failed, or was not run because one was already running.
 */
public interface UpdateCallback {
    void onSuccess();

    void onFailure();

    void onCancel();
}
