/*
 * Turns an HTTP response into a callback result. A successful body is Base64-encoded, decrypted
 * with the IV from the Enciv header, parsed by Gson into the given response class, and reported
 * with the result's own code plus the raw Base64 and IV. Each failure along the way maps to its
 * own negative code, or to the HTTP status for a non-successful response. Every outcome goes
 * through notifyResult, which posts to the main thread.
 */
package cloud.zentetro.common.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cloud.zentetro.base.utils.ThreadUtils;
import cloud.zentetro.common.init.CryptoUtils;
import cloud.zentetro.common.network.model.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Response;

public class ResponseHandler {
    public static final String encivHeader = "Enciv";
    public static final String pkgHeader = "Pkg";

    public static <T extends BaseResponse> void handleResponse(Context context,
                                                               String realUrl,
                                                               ResultCallback<T> callback,
                                                               Response response,
                                                               Class<T> responseCls) {
        // response
        if (context == null) {
            notifyResult(callback, false, -12, null, null, null);
        } else {
            if (response == null) {
                notifyResult(callback, false, -13, null, null, null);
            } else {
                if (response.isSuccessful()) {
                    try {
                        String respBase64 = Base64.encodeToString(response.body().bytes(), Base64.NO_WRAP);
                        String iv = response.header(encivHeader);
                        final String plainText = CryptoUtils.decrypt(context, respBase64, iv);
                        if (TextUtils.isEmpty(plainText)) {
                            notifyResult(callback, false, -14, null, null, null);
                        } else {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            T result = gson.fromJson(plainText, responseCls);
                            if (result == null) {
                                notifyResult(callback, false, -15, null, null, null);
                            } else {
                                // Success here only means the body decoded; the server's own
                                // status is the code taken from result.getCode().
                                notifyResult(callback, true, result.getCode(), result, respBase64, iv);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyResult(callback, false, -16, null, null, null);
                    }
                } else {
                    notifyResult(callback, false, response.code(), null, null, null);
                }
            }
        }
    }

    public static <T extends BaseResponse> void notifyResult(ResultCallback<T> callback, boolean success, int code, T result, String rawResp, String iv) {
        // A null callback drops the result silently.
        if (callback == null) {
            return;
        }
        // The callback always runs on the main thread, although handleResponse is called from the
        // request thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onGetResult(success, code, result, rawResp, iv);
            }
        });
    }
}
