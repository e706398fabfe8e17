/*
 * Holds the SDK version, the server base address and API endpoint URLs derived from it, a
 * broadcast action string, HTTP header names and a preference key. The base address is read from a
 * system property once, when the class initializes, so changing the property later leaves all
 * derived URLs unchanged.
 */
package com.caldaza.ads.utils;

public class Constants {
    public static final String SDK_VERSION = "2.4.9.b";

    /**
     * The ad server; the system property "caldaza.ads.base_url" points runs at another one.
     */
    public static final String BASE_URL = System.getProperty("caldaza.ads.base_url", "http://ads.example");

    public static final String ACTION_BROADCAST = "com.caldaza.ads.broadcast";

    public static final String API_PATH = "/api";
    /**
     * This and the endpoint URLs below are concatenated from BASE_URL at class initialization, so
     * they also follow the property override.
     */
    public static final String API_URL = BASE_URL + API_PATH;
    public static final String HEADER_ADVERTISING_ID = "mars-advertising-id";
    public static final String HEADER_API_KEY = "mars-api-key";
    public static final String HEADER_USER_ID = "mars-user-id";
    public static final String HEADER_OS = "mars-os";
    public static final String HEADER_NETWORK_TYPE = "mars-network-type";
    public static final String HEADER_LANG = "mars-lang";
    public static final String HEADER_RESOLUTION = "mars-resolution";
    public static final String HEADER_SDK_VERSION = "mars-sdk-version";
    public static final String HEADER_PACKAGE_NAME = "mars-package-name";
    /**
     * Has the same header name as HEADER_USER_ID.
     */
    public static final String HEADER_USER_ID_COPY = "mars-user-id";

    public static final String POPUP_URL = API_URL + "/weckrj4vzep";
    public static final String OFFERWALL_URL = API_URL + "/kelc5ol9cv";
    public static final String INSTALL_REFERRER_URL = API_URL + "/mnzx0jfo8c/114j5ni";
    public static final String FIRST_LAUNCH_URL = API_URL + "/mnzx0jfo8c/ts1_locjwl40";

    public static final String PREF_KEY_RESOLUTION = "save_value_resolution";

}
