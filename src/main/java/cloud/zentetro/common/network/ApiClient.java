/*
 * Sends GET and encrypted POST requests on a new thread each, adding common client fields.
 * requestWithQuery puts app version, channel, package, device id, mcc, mnc and language into the
 * query string; requestEncrypted puts them plus a timestamp into JSON, appends an MD5 signature,
 * and encrypts the text with a random 16-character IV sent in a header. Both hand the response to
 * ResponseHandler, which reports to the callback on the main thread. pollPair and createPair turn
 * host strings into host/port pairs for UrlBuilder.
 */
package cloud.zentetro.common.network;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import cloud.zentetro.base.crypto.digest.Md5Utils;
import cloud.zentetro.base.network.http.HttpClient;
import cloud.zentetro.base.network.http.HttpClientConfig;
import cloud.zentetro.base.utils.AppInfo;
import cloud.zentetro.base.utils.RandomUtils;
import cloud.zentetro.base.utils.TestModeUtils;
import cloud.zentetro.common.init.CryptoUtils;
import cloud.zentetro.common.network.model.BaseResponse;
import cloud.zentetro.common.utils.ChannelUtils;
import cloud.zentetro.common.utils.DeviceUtils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class ApiClient {
    /**
     * Lazily created singleton holding the application context, so an activity context passed in
     * is not retained.
     */
    private static ApiClient instance;
    private HttpClient httpClient = null;
    private Context context;

    private ApiClient(Context context) {
        this.context = context;
        this.initHttpClient();
    }

    /**
     * One client with these timeouts is built once and reused for every request.
     */
    private void initHttpClient() {
        HttpClientConfig httpConfig = new HttpClientConfig();
        httpConfig.connectTimeout = 8000L;
        httpConfig.readTimeout = 30000L;
        httpConfig.writeTimeout = 30000L;
        httpConfig.options = null;
        this.httpClient = new HttpClient(httpConfig);
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized ApiClient getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    public <T extends BaseResponse> void requestWithQuery(@NonNull String url,
                                                          ResultCallback<T> callback,
                                                          Class<T> responseCls,
                                                          Map<String, String> keysValues) {
        // Runs on a fresh thread because call.execute blocks; results reach the callback through
        // ResponseHandler on the main thread.
        new Thread(() -> sendQueryRequest(url, keysValues, callback, responseCls)).start();
    }

    private void sendQueryRequest(@NonNull String url, Map keysValues, ResultCallback callback, Class responseCls) {
        // build url
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();

        // query params
        builder.addEncodedQueryParameter("cv", AppInfo.getInstance().getClientVersion());
        builder.addEncodedQueryParameter("cnl", ChannelUtils.getInstance().getChannel());
        builder.addEncodedQueryParameter("pkg", AppInfo.getInstance().getPackageName());
        builder.addEncodedQueryParameter("did", DeviceUtils.getDeviceId(context));
        // In test mode, fixed mcc, mnc and language replace the device values, so requests are the
        // same on any device.
        if (TestModeUtils.isTestMode()) {
            builder.addEncodedQueryParameter("mcc", "510");
            builder.addEncodedQueryParameter("mnc", "0");
            builder.addEncodedQueryParameter("lang", "en");
        } else {
            builder.addEncodedQueryParameter("mcc", DeviceUtils.getMcc(context));
            builder.addEncodedQueryParameter("mnc", DeviceUtils.getMnc(context));
            builder.addEncodedQueryParameter("lang", DeviceUtils.getLanguage(context));
        }

        // query params, self settings
        for (Iterator iterator = keysValues.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            builder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
        }

        // request
        Call call = httpClient.newGetCall(builder.build().toString(), null);
        try {
            Response response = call.execute();
            ResponseHandler.handleResponse(context, url, callback, response, responseCls);
        } catch (IOException e) {
            e.printStackTrace();
            // A network failure reports code -11 with no result.
            ResponseHandler.notifyResult(callback, false, -11, null, null, null);
        }
    }

    public <T extends BaseResponse> void requestEncrypted(@NonNull String url,
                                                          ResultCallback<T> callback,
                                                          Class<T> responseCls,
                                                          Map<String, String> keysValues) {
        new Thread(() -> sendEncryptedRequest(url, keysValues, callback, responseCls)).start();
    }

    private static final String signSalt = "SIGN_SALT_PLACEHOLDER";

    private void sendEncryptedRequest(@NonNull String url, Map keysValues, ResultCallback callback, Class responseCls) {
        //build url
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();

        // build json
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cv", AppInfo.getInstance().getClientVersion());
        jsonObject.addProperty("cnl", ChannelUtils.getInstance().getChannel());
        jsonObject.addProperty("pkg", AppInfo.getInstance().getPackageName());
        jsonObject.addProperty("did", DeviceUtils.getDeviceId(context));
        jsonObject.addProperty("ts", DeviceUtils.getTimestamp());
        if (TestModeUtils.isTestMode()) {
            jsonObject.addProperty("mcc", "510");
            jsonObject.addProperty("mnc", "0");
            jsonObject.addProperty("lang", "en");
        } else {
            jsonObject.addProperty("mcc", DeviceUtils.getMcc(context));
            jsonObject.addProperty("mnc", DeviceUtils.getMnc(context));
            jsonObject.addProperty("lang", DeviceUtils.getLanguage(context));
        }

        // json params, self settings
        for (Iterator iterator = keysValues.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        }

        // header params
        String md5Str = Md5Utils.md5(signSalt + jsonObject.toString() + "Encrypt");
        Map<String, String> headers = new HashMap<>();
        // A new IV for each request, sent in the Enciv header together with the body it encrypts;
        // the package name goes in the Pkg header.
        String iv = RandomUtils.randomString(16);
        headers.put(ResponseHandler.encivHeader, iv);
        headers.put(ResponseHandler.pkgHeader, AppInfo.getInstance().getPackageName());

        // body is the json followed by its signature, encrypted with the iv
        byte[] requestBytes = CryptoUtils.encrypt(context, jsonObject.toString() + md5Str, iv);

        // request
        Call call = httpClient.newPostCall(builder.build().toString(), headers, requestBytes);
        try {
            Response response = call.execute();
            ResponseHandler.handleResponse(context, url, callback, response, responseCls);
        } catch (IOException e) {
            e.printStackTrace();
            ResponseHandler.notifyResult(callback, false, -11, null, null, null);
        }
    }

    /**
     * Removes and returns the first host from the caller's list, so repeated calls walk through
     * it; a null or empty list gives null. Example: ["a", "b"] returns (a, NO_PORT) and leaves
     * ["b"].
     */
    public static Pair<String, Integer> pollPair(List<String> originHosts) {
        if (originHosts != null && originHosts.size() > 0) {
            String url = originHosts.get(0);
            originHosts.remove(0);
            return createPair(url);
        }
        return null;
    }

    /**
     * NO_PORT makes UrlBuilder leave the port out, so the scheme's default port is used.
     */
    public static Pair<String, Integer> createPair(String url) {
        return new Pair<>(url, UrlBuilder.NO_PORT);
    }
}
