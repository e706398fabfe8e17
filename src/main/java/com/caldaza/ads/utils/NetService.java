/*
 * Builds Retrofit services for GET, POST and PUT calls against the ad server. createService
 * assembles an OkHttp client whose HeaderInterceptor adds device and SDK headers to each request
 * and can append a "sign" query parameter. On signed calls, the interceptor also decrypts response
 * bodies that do not parse as a JSON object. setSignRequests must be called before createService,
 * because the flag is copied into the interceptor when the client is built. In debug mode a
 * body-level logging interceptor is added after the header one, so it sees the modified request
 * and the raw, undecrypted response.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.caldaza.ads.AdConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class NetService {

    interface BaseService {
        @GET
        Call<ResponseBody> get(@Url String url);

        @POST
        Call<ResponseBody> post(@Url String url);

        @POST
        Call<ResponseBody> post(@Url String url, @QueryMap HashMap<String, String> params);

        @PUT
        Call<ResponseBody> put(@Url String url, @QueryMap HashMap<String, String> params);
    }


    private static NetService instance;
    private final Context context;

    public NetService(Context context) {
        this.context = context;
    }

    // The instance field is never assigned, so a new service is returned on each call.
    public static NetService getInstance(Context context) {
        if (instance == null) {
            return new NetService(context);
        }
        return instance;
    }

    public BaseService createService() {
        try {
            // Read timeout is 20 seconds and connect timeout is 30 seconds.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .readTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS);
            HeaderInterceptor headerInterceptor = new HeaderInterceptor(context);
            headerInterceptor.signRequests = signRequests;
            okHttpClientBuilder.addInterceptor(headerInterceptor);
            if (AppConfig.isDebug(context)) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                okHttpClientBuilder.addInterceptor(logging);
            }
            OkHttpClient okHttpClient = okHttpClientBuilder.build();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(okHttpClient);

            Retrofit retrofit = builder.build();
            return retrofit.create(BaseService.class);
        } catch (Exception e) {
            e.printStackTrace();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL);
            Retrofit retrofit = builder.build();
            return retrofit.create(BaseService.class);
        }

    }

    private boolean signRequests = false;

    /**
     * Returns this for chaining, for example
     * getInstance(ctx).setSignRequests(true).createService().
     */
    public NetService setSignRequests(boolean signRequests) {
        this.signRequests = signRequests;
        return NetService.this;
    }

    static class HeaderInterceptor implements Interceptor {
        private static final String TAG = "HttpInterceptor";
        private Context context;
        /**
         * Copied from the owning NetService when createService runs.
         */
        private boolean signRequests = false;

        public HeaderInterceptor(Context context) {
            this.context = context;
        }

        /**
         * Adds headers and an optional signature to a copy of the request, sends it, then rebuilds
         * the response from its body text, decrypting that text first when signing is on and the
         * body is not a JSON object.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            try {
                String advertisingId = AppUtils.getAdvertisingId(context);
                // Null advertising and ad unit ids are left out rather than sent as empty headers.
                if (advertisingId != null)
                    builder.addHeader(Constants.HEADER_ADVERTISING_ID, AppUtils.normalizeString(advertisingId));
                if (AdConfig.getAdUnitId() != null)
                    builder.addHeader(Constants.HEADER_API_KEY, AppUtils.normalizeString(AdConfig.getAdUnitId()));
                builder.addHeader(Constants.HEADER_OS, AppUtils.normalizeString(AppUtils.getOsVersion(context)));
                builder.addHeader(Constants.HEADER_NETWORK_TYPE, AppUtils.normalizeString(AppUtils.getNetworkType(context)));
                builder.addHeader(Constants.HEADER_LANG, AppUtils.normalizeString(AppUtils.getDeviceLanguage(context)));
                String resolution = AdSettings.getResolution(context);
                Log.d(TAG, "resolution : " + resolution);


                builder.addHeader(Constants.HEADER_RESOLUTION, AppUtils.normalizeString(resolution));
                builder.addHeader(Constants.HEADER_SDK_VERSION, AppUtils.normalizeString(Constants.SDK_VERSION));

                if (AdConfig.getChannelId() != null)
                    builder.addHeader(Constants.HEADER_USER_ID, AppUtils.normalizeString(AdConfig.getChannelId()));
                // For POST requests with a channel id and package name, header() replaces the
                // user-id value added above so only one remains, and the package-name header is
                // added.
                if ("post".equalsIgnoreCase(request.method()) && AdConfig.getChannelId() != null && AppUtils.getPackageName(context) != null) {
                    builder.header(Constants.HEADER_USER_ID, AppUtils.normalizeString(AdConfig.getChannelId()));
                    builder.addHeader(Constants.HEADER_PACKAGE_NAME, AppUtils.normalizeString(AppUtils.getPackageName(context)));
                }
                // The signature is appended only when the URL has no "sign" parameter, so an
                // already signed URL keeps its value.
                if (signRequests) {
                    String path = chain.request().url().toString();
                    Uri uri = Uri.parse(path);
                    builder.url(uri.getQueryParameter("sign") == null
                            ? uri.buildUpon().appendQueryParameter("sign", SignUtils.buildSignature(context)).build().toString()
                            : path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            request = builder.build();
            Log.i(TAG, "Request URL: " + request.url());
            Response response = chain.proceed(request);
            try {
                // string() reads the whole body, which is why a new body is built from ret before
                // returning.
                String ret = response.body().string();
                final MediaType contentType = response.body().contentType();

                // Signed responses that are not JSON arrive as hex-encoded, Base64, Blowfish-encrypted text.
                if (!TextUtils.isEmpty(ret) && signRequests && !isJson(ret)) {
                    try {
                        // hexToString turns each hex pair into one char, and that text is
                        // Base64-decoded and decrypted. A failed decryption sets ret to null,
                        // which skips the rebuild below.
                        byte[] data = Base64.decode(SignUtils.hexToString(ret), Base64.DEFAULT);
                        ret = SignUtils.decryptBlowfish(data);
                    } catch (NumberFormatException e) {
                        LogUtils.logException(context, e);
                    } catch (Exception e) {
                        LogUtils.logException(context, e);
                    }
                }
                // A non-empty body is rewrapped with the original content type; an empty one
                // leaves the response as received.
                if (!TextUtils.isEmpty(ret)) {
                    ResponseBody body = ResponseBody.create(contentType, ret);
                    return response.newBuilder().body(body).build();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return response;
            }

            return response;
        }

        /**
         * Only a JSON object passes, so a JSON array body fails this check and goes through
         * decryption when signing is on.
         */
        private boolean isJson(String body) {
            try {
                new JSONObject(body);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

}
