package cloud.zentetro.common.network;

/**
 * The result of an ApiClient request, delivered on the main thread. On success the answer comes
 * parsed, and also as received: base64 of the encrypted body with the IV it was encrypted with.
 */
public interface ResultCallback<T> {
    void onGetResult(boolean success, int code, T result, String rawBase64, String iv);
}
