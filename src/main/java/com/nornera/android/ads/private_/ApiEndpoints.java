/*
 * Builds each HTTP request the ads SDK uses once, in a static initializer, and its getters always
 * hand out those same objects. Every host except the two tracking hosts can be replaced through
 * the nornera.base_url system property. That property is read only while the class loads, so
 * setting it afterwards has no effect.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.communication.util.HttpRequest;

public class ApiEndpoints
{
    private static String baseUrl;

    private final static HttpRequest installUrl;
    private final static HttpRequest foTrackingUrl;

    private final static HttpRequest adsConfigUrl;
    private final static HttpRequest analyticsUrl;
    private final static HttpRequest adForUrl;

    static
    {
        // The switch is on a constant and both branches assign the same value, so baseUrl is
        // always the resolved host plus /api/v3.
        switch (2)
        {
            case 1:
            case 2:
                baseUrl = host("https://ads.sample-adnetwork.example") + "/api/v3";
                break;
            default:
                baseUrl = host("https://ads.sample-adnetwork.example") + "/api/v3";
                break;
        }

        installUrl = HttpRequest.get("https://tracking.sample-sdk.example/install");
        foTrackingUrl = HttpRequest.get("https://tracking.sample-sdk.example/fo");
        adsConfigUrl = HttpRequest.get(host("https://sdk.sample-sdk.example") + "/v3/ads_config");
        analyticsUrl = HttpRequest.post(host("https://sdk-analytics.sample-sdk.example") + "/ads/v1");
        // adForUrl is built from baseUrl, so the switch above must run before this line.
        adForUrl = HttpRequest.post(baseUrl + "/ad_for");
    }

    /**
     * The system property nornera.base_url points the requests at another server (the tests' stand-in).
     */
    private static String host(String fixedHost)
    {
        // A set property replaces the whole host, and callers append their path to it. For
        // example, if the property is set, the ads config request goes to the property value plus
        // /v3/ads_config.
        return System.getProperty("nornera.base_url", fixedHost);
    }

    public static HttpRequest getInstallUrl()
    {
        return installUrl;
    }

    public static HttpRequest getFoTrackingUrl()
    {
        return foTrackingUrl;
    }

    public static HttpRequest getAdsConfigUrl()
    {
        return adsConfigUrl;
    }

    public static HttpRequest getAnalyticsUrl()
    {
        return analyticsUrl;
    }

    public static HttpRequest getAdForUrl()
    {
        return adForUrl;
    }
}
