package co.belvodex.core.constants;

/**
 * Mode and error codes of the core service. Error codes travel in CoreServiceState's error field
 * and are compared with == only.
 */
public class CoreStates {

    public static final int MODE_DEFAULT = 0;

    public static final int NO_ERROR = 0;
    public static final int ERROR_SERVER_NULL = 1;
    public static final int ERROR_SERVER_BUSY = 2;
    public static final int ERROR_PROFILE_NOT_RESOLVED = 3;
    public static final int ERROR_IO = 4;
    public static final int ERROR_SECURITY = 5;
    public static final int ERROR_ESTABLISH = 6;
    public static final int ERROR_ESTABLISH_NULL = 7;
    public static final int ERROR_SEND_FD_FAILED = 8;
    public static final int ERROR_LOCAL_PORT = 9;
    public static final int ERROR_PROCESS_EXIT = 10;
}
