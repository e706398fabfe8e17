/*
 * Groups string key names into nested interfaces, one per topic such as request logs, device info,
 * authentication, error logs and job parameters. Every field is an implicitly public static final
 * String, so each value is a compile-time constant copied into the classes that use it, and those
 * classes must be rebuilt after a value changes. Several groups repeat the same value under their
 * own name, for example "app_id", "os_version" and "ts".
 */
package com.nornera.android.core.communication;

public interface CommunicationKeys
{
    /**
     * Keys for one request's log record; they match what RequestOverview exposes: start time, URL,
     * duration, body sizes, error flag and error message.
     */
    interface RequestLogKeys
    {
        String TS = "ts";
        String SERVICE_URL = "service_url";
        String REQUEST_DURATION = "request_duration";
        String REQUEST_BODY_SIZE = "request_body_size";
        String RESPONSE_BODY_SIZE = "response_body_size";
        String REQUEST_ERROR = "request_error";
        String REQUEST_ERROR_MESSAGE = "request_error_message";
    }

    interface ViewKeys
    {
        String AD_VIEW_TIME = "ad_view_time";
        String VIDEO_TIME = "video_time";
        String VIEW_RATIO = "view_ratio";
    }

    interface CacheLimitKeys
    {
        String MAX_TRANSF_3G = "max_transf_3g";
        String TT_INTERVAL = "tt_interval";
        String MIN_SPACE_REQ = "min_space_req";
        String MAX_MEM_SIZE = "max_mem_size";
        String MAX_FILE_SIZE = "max_file_size";
        String MAX_DB_ROWS = "max_db_rows";
        String ENABLED = "enabled";
    }

    interface ErrorKeys
    {
        String ERRORS = "errors";
    }

    interface SessionUpdateKeys
    {
        String SU_TIME = "su_time";
        String LST_UP_TS = "lst_up_ts";
    }

    interface CategoryKeys
    {
        String CATEGORIES = "categories";
        String ID = "id";
        String NAME = "name";
    }

    interface AuthKeys
    {
        /**
         * AuthKeys.APP_ID and AppIdKeys.APP_ID hold the same string, so either constant names the
         * same entry.
         */
        String APP_ID = "app_id";
        String APP_SECRET = "app_secret";
        String ACCESS_TOKEN = "access_token";
        String EXPIRES_IN = "expires_in";
    }

    interface AppIdKeys
    {
        String APP_ID = "app_id";
    }

    interface DeviceInfoKeys
    {
        String HOUR = "hour";
        String SDK_VERSION = "sdk_version";
        String SDK_CODE = "sdk_code";
        String SDK_CODE_VERSION = "sdk_code_version";
        String APP_PACKAGE_NAME = "app_package_name";
        String OS = "os";
        String ANDROID = "android";
        String OS_VERSION = "os_version";
        String MODEL = "model";
        String DEVICE = "device";
        String SIM_COUNTRY_ISO_LIST = "sim_country_iso_list";
        String NET_COUNTRY_ISO_LIST = "net_country_iso_list";
        String SIM_OPERATOR_LIST = "sim_operator_list";
        String NET_OPERATOR_LIST = "net_operator_list";
        String CON = "con";
        String MOB_CON_TYPE = "mob_con_type";
        String MANUFACTURER = "manufacturer";
        String DENSITY_RATIO = "density_ratio";
        String MAD_ID = "mad_id";
        String ILM_ID = "ilm_id";
        String GOOGLE_AID = "google_aid";
        String AD_TRACKING_ENABLED = "ad_tracking_enabled";
        String DEV = "dev";
        String TZ = "tz";
        String TS = "ts";
    }

    interface AppInfoKeys
    {
        String INSTALLED_PACKAGE_NAMES = "installed_package_names";
        String ADVERTISING_ID = "advertising_id";
        String APPLICATION_ID = "application_id";
    }

    interface PlatformKeys
    {
        /**
         * PlatformKeys repeats the values of DeviceInfoKeys.ANDROID and DeviceInfoKeys.OS_VERSION.
         */
        String ANDROID = "android";
        String OS_VERSION = "os_version";
        String OPAQUE_KEY = "zbAsYg5vOUMV3SWbst7A";
    }

    interface SdkIdentityKeys
    {
        /**
         * All three values here also appear in DeviceInfoKeys and ErrorLogKeys.
         */
        String SDK_CODE_VERSION = "sdk_code_version";
        String GOOGLE_AID = "google_aid";
        String ILM_ID = "ilm_id";
    }

    interface ErrorLogKeys
    {
        String TYPE = "type";
        String SDK_ERROR_LOG = "sdk_error_log";
        /**
         * Unlike the snake_case names around it, this value begins with "@". ANDROID_API below
         * also breaks the pattern with capitals and a hyphen, so neither value can be worked out
         * from its constant name.
         */
        String VERSION = "@version";
        String SDT = "sdt";
        String DEVICE_MODEL = "device_model";
        String DEVICE_MANUFACTURER = "device_manufacturer";
        String OS_VERSION = "os_version";
        String OS = "os";
        String SDK_VERSION_CODE = "sdk_version_code";
        String SDK_CODE_VERSION = "sdk_code_version";
        String DEV = "dev";
        String APP_PACKAGE_NAME = "app_package_name";
        String MODULE = "module";
        String SENDER_NAME = "sender_name";
        String ANDROID_API = "Android-API";
        String TAG = "tag";
        String APP_ID = "app_id";
        String MAD_ID = "mad_id";
        String GOOGLE_AID = "google_aid";
        String ILM_ID = "ilm_id";
        String ERROR_MSG = "error_msg";
        String STACKTRACE = "stacktrace";
        String ERROR_SDK_VERSION_CODE = "error_sdk_version_code";
        String TIMESTAMP = "timestamp";
    }

    interface SessionKeys
    {
        String SESSION_ID = "session_id";
    }

    interface RecordKeys
    {
        String RECORDS = "records";
    }

    interface LocaleKeys
    {
        String LOCALE = "locale";
    }

    interface KeySetKeys
    {
        String KEY_SET = "key_set";
    }

    interface JobParamKeys
    {
        /**
         * JobParamKeys.ID and CategoryKeys.ID share the value "id".
         */
        String ID = "id";
        String BACKOFF = "backoff";
        String INTERVAL = "interval";
        String MAX_DELAY = "max_delay";
        String MIN_LATENCY = "min_latency";
        String NETWORK = "network";
        String CHARGING = "charging";
        String LOCATION = "location";
        String JOB_CLASS = "job_class";
        String NEXT_ALARM = "next_alarm";
        String NUM_TRIES = "num_tries";
        String STATUS = "status";
        String DESC = "desc";
    }

    interface DurationKeys
    {
        String DURATION = "duration";
    }
}
